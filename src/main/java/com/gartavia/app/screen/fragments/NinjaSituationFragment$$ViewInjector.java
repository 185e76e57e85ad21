/*
 * Binds the situation fragment's five row views and its loading view from the inflated source, and
 * clears those references again in reset. Each row gets a click listener that passes the clicked
 * view to the fragment's showEditMode, so all five rows share one handler that tells rows apart by
 * the view it receives. findRequiredView fails when an id is missing from the layout, so the
 * layout must hold every id listed here.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaSituationFragment$$ViewInjector {
  /**
   * target is final because each anonymous listener captures it and calls back into it long after
   * inject has returned.
   */
  public static void inject(ButterKnife.Finder finder, final NinjaSituationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_location, "field 'vLocation' and method 'showEditMode'");
    target.vLocation = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_marital_status, "field 'vMaritalStatus' and method 'showEditMode'");
    target.vMaritalStatus = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_tenure, "field 'vTenure' and method 'showEditMode'");
    target.vTenure = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_household_income, "field 'vHouseholdIncome' and method 'showEditMode'");
    target.vHouseholdIncome = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_occupation, "field 'vOccupation' and method 'showEditMode'");
    target.vOccupation = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showEditMode(p0);
        }
      });
    // The loading view is only stored in a field and gets no click listener.
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'vLoading'");
    target.vLoading = view;
  }

  /**
   * Nulls the same six fields that inject set, and leaves the listeners on the views untouched.
   */
  public static void reset(NinjaSituationFragment target) {
    target.vLocation = null;
    target.vMaritalStatus = null;
    target.vTenure = null;
    target.vHouseholdIncome = null;
    target.vOccupation = null;
    target.vLoading = null;
  }
}
