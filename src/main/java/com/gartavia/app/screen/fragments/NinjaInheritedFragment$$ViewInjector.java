/*
 * Binds the fragment's five profile rows and its loading view from a layout, and clears them
 * again. inject looks up each id in the source and stores the view in the matching package-visible
 * field. For the five rows it also attaches a listener that forwards the clicked view to
 * target.showEditMode. reset nulls the same six fields.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaInheritedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NinjaInheritedFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and this text names the field and method in
    // that error.
    view = finder.findRequiredView(source, R.id.v_age, "field 'vAge' and method 'showEditMode'");
    target.vAge = view;
    // Each row gets its own listener, but all of them call the same handler, which tells the rows
    // apart by the view passed in.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_gender, "field 'vGender' and method 'showEditMode'");
    target.vGender = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_native_language, "field 'vNativeLanguage' and method 'showEditMode'");
    target.vNativeLanguage = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_other_languages, "field 'vOtherLanguages' and method 'showEditMode'");
    target.vOtherLanguages = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_ethnic, "field 'vEthnic' and method 'showEditMode'");
    target.vEthnic = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.showEditMode(p0);
        }
      });
    // The loading view is only stored and gets no click handler.
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'vLoading'");
    target.vLoading = view;
  }

  /**
   * Drops the target's references to the six views; the listeners set in inject stay on the views.
   */
  public static void reset(NinjaInheritedFragment target) {
    target.vAge = null;
    target.vGender = null;
    target.vNativeLanguage = null;
    target.vOtherLanguages = null;
    target.vEthnic = null;
    target.vLoading = null;
  }
}
