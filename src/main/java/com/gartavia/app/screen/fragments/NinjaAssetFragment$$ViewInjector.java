/*
 * Connects the three rows and the loading indicator of a profile summary fragment to its fields.
 * Each row also gets a click listener that calls showEditMode with the clicked view. reset nulls
 * all four fields.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaAssetFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.NinjaAssetFragment target, Object source) {
    View view;
    // The three rows share one handler, and the clicked view passed to it tells them apart.
    view = finder.findRequiredView(source, R.id.v_number_children, "field 'vNumChildren' and method 'showEditMode'");
    target.vNumChildren = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_number_cars, "field 'vNumCars' and method 'showEditMode'");
    target.vNumCars = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_devices_own, "field 'vDeviceOwn' and method 'showEditMode'");
    target.vDeviceOwn = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    // The loading indicator is bound but has no click listener.
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'vLoading'");
    target.vLoading = view;
  }

  /**
   * Drops the references to the rows and the loading indicator.
   */
  public static void reset(com.gartavia.app.screen.fragments.NinjaAssetFragment target) {
    target.vNumChildren = null;
    target.vNumCars = null;
    target.vDeviceOwn = null;
    target.vLoading = null;
  }
}
