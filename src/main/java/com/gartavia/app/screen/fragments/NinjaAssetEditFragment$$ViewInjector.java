/*
 * Connects the three row views of an edit fragment to its fields. inject looks each row up by id
 * in the given source and assigns it to the matching field. reset sets the same fields back to
 * null.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaAssetEditFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.NinjaAssetEditFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_number_children, "field 'vNumChildren'");
    target.vNumChildren = view;
    view = finder.findRequiredView(source, R.id.v_number_cars, "field 'vNumCars'");
    target.vNumCars = view;
    view = finder.findRequiredView(source, R.id.v_devices_own, "field 'vDeviceOwn'");
    target.vDeviceOwn = view;
  }

  /**
   * Clears the fields inject assigned, so the fragment no longer holds the row views.
   */
  public static void reset(com.gartavia.app.screen.fragments.NinjaAssetEditFragment target) {
    target.vNumChildren = null;
    target.vNumCars = null;
    target.vDeviceOwn = null;
  }
}
