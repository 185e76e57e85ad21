/*
 * Binds the pager and loading views of AllContactsActivity through ButterKnife, and clears them
 * again. Both inject and reset handle DrawerActivity's fields first, then this activity's own
 * fields.
 */
package com.gartavia.app.screen.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class AllContactsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.activities.AllContactsActivity target, Object source) {
    DrawerActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing from the layout; the quoted field name goes into
    // that error.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.v_loading, "field 'vLoading'");
    target.vLoading = view;
  }

  public static void reset(com.gartavia.app.screen.activities.AllContactsActivity target) {
    DrawerActivity$$ViewInjector.reset(target);

    target.mPager = null;
    target.vLoading = null;
  }
}
