/*
 * Binds the five row views of NinjaSituationEditFragment to its fields by looking up each layout
 * ID through the ButterKnife finder, and reset clears them again. inject has to run on the
 * inflated layout before the fragment reads those fields.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaSituationEditFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.NinjaSituationEditFragment target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this ID; the quoted field name only
    // labels that error.
    view = finder.findRequiredView(source, R.id.v_location, "field 'vLocation'");
    target.vLocation = view;
    view = finder.findRequiredView(source, R.id.v_marital_status, "field 'vMaritalStatus'");
    target.vMaritalStatus = view;
    view = finder.findRequiredView(source, R.id.v_tenure, "field 'vTenure'");
    target.vTenure = view;
    view = finder.findRequiredView(source, R.id.v_household_income, "field 'vHouseholdIncome'");
    target.vHouseholdIncome = view;
    view = finder.findRequiredView(source, R.id.v_occupation, "field 'vOccupation'");
    target.vOccupation = view;
  }

  /**
   * Nulls every bound field so the fragment keeps no reference to views of a layout it has
   * dropped.
   */
  public static void reset(com.gartavia.app.screen.fragments.NinjaSituationEditFragment target) {
    target.vLocation = null;
    target.vMaritalStatus = null;
    target.vTenure = null;
    target.vHouseholdIncome = null;
    target.vOccupation = null;
  }
}
