/*
 * Binds the tour page's one text view from the inflated source and clears it in reset; the layout
 * must contain tv_tour_page or the lookup fails.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TourPagerFragmentCommon$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TourPagerFragmentCommon target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_tour_page, "field 'mMainText'");
    target.mMainText = (TextView) view;
  }

  public static void reset(TourPagerFragmentCommon target) {
    target.mMainText = null;
  }
}
