/*
 * Binds TourActivity's pager and video fields to views found in source, and wires the register and
 * login buttons to the activity's click methods. reset clears the two fields again.
 */
package com.gartavia.app.screen.activities;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.gartavia.app.R;
import com.gartavia.app.customViews.ParallaxViewPager;

public class TourActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TourActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source. The description string names the
    // member that needed the view.
    view = finder.findRequiredView(source, R.id.pvp_tour, "field 'tourViewPager'");
    target.tourViewPager = (ParallaxViewPager) view;
    view = finder.findRequiredView(source, R.id.vvTour, "field 'vvTour'");
    target.vvTour = (VideoView) view;
    view = finder.findRequiredView(source, R.id.b_register, "method 'onClickRegister'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickRegister();
        }
      });
    view = finder.findRequiredView(source, R.id.b_login, "method 'onClickLogin'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickLogin();
        }
      });
  }

  /**
   * Only the two fields are nulled; the click listeners set on the buttons stay attached.
   */
  public static void reset(TourActivity target) {
    target.tourViewPager = null;
    target.vvTour = null;
  }
}
