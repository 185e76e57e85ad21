/*
 * Binds the pager activity's views by first running the drawer activity's binder for the inherited
 * fields, then finding the ViewPager by id; reset clears them in the same order.
 */
package com.gartavia.app.screen.quest;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;
import com.gartavia.app.screen.activities.DrawerActivity$$ViewInjector;

public class QuestsPagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestsPagerActivity target, Object source) {
    DrawerActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
  }

  public static void reset(QuestsPagerActivity target) {
    DrawerActivity$$ViewInjector.reset(target);
    target.mPager = null;
  }
}
