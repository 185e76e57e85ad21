/*
 * Binds HomePagerFragment's title text view from the inflated layout into its tvTitle field on
 * inject, and clears that field on reset.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class HomePagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.HomePagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
  }
  public static void reset(com.gartavia.app.screen.fragments.HomePagerFragment target) {
    target.tvTitle = null;
  }
}
