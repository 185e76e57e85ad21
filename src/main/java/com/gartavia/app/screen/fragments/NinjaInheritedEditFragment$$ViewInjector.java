/*
 * Binds the five row containers of the inherited-profile edit layout to the fragment's fields, and
 * clears them again. inject looks up each required view by id in the given source and assigns it.
 * reset nulls those same five fields so the fragment no longer holds the views.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaInheritedEditFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.NinjaInheritedEditFragment target, Object source) {
    View view;
    // The description string names the field in ButterKnife's error when the id is missing from
    // the source.
    view = finder.findRequiredView(source, R.id.v_age, "field 'vAge'");
    target.vAge = view;
    view = finder.findRequiredView(source, R.id.v_gender, "field 'vGender'");
    target.vGender = view;
    view = finder.findRequiredView(source, R.id.v_native_language, "field 'vNativeLanguage'");
    target.vNativeLanguage = view;
    view = finder.findRequiredView(source, R.id.v_other_languages, "field 'vOtherLanguages'");
    target.vOtherLanguages = view;
    view = finder.findRequiredView(source, R.id.v_ethnic, "field 'vEthnic'");
    target.vEthnic = view;
  }

  public static void reset(com.gartavia.app.screen.fragments.NinjaInheritedEditFragment target) {
    target.vAge = null;
    target.vGender = null;
    target.vNativeLanguage = null;
    target.vOtherLanguages = null;
    target.vEthnic = null;
  }
}
