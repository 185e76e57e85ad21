/*
 * Binds the profile pager screen's views to a ProfilePagerActivity after first binding the
 * drawer's own views. It stores the pager and the user-name text view in their fields and routes
 * clicks on the profile entry to onClickProfile. reset clears both fields, again after the
 * drawer's reset.
 */
package com.gartavia.app.screen.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class ProfilePagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfilePagerActivity target, Object source) {
    DrawerActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    // Only the listener keeps this view; the clicked view is ignored and the call carries no
    // arguments.
    view = finder.findRequiredView(source, R.id.tv_profile, "method 'onClickProfile'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickProfile();
        }
      });
  }

  public static void reset(ProfilePagerActivity target) {
    DrawerActivity$$ViewInjector.reset(target);
    target.mPager = null;
    target.tvUserName = null;
  }
}
