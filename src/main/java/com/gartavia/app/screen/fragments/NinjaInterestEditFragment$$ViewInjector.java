/*
 * Binds the three row views of NinjaInterestEditFragment by id and clears them again. inject must
 * run on the inflated layout because each lookup is required, and reset drops the references so
 * the fragment stops holding its views.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaInterestEditFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.NinjaInterestEditFragment target, Object source) {
        View view;
        // The quoted text names the field in the error ButterKnife reports when this id is
        // missing.
        view = finder.findRequiredView(source, R.id.v_net_and_ent_services, "field 'vNetAndEntServices'");
        target.vNetAndEntServices = view;
        view = finder.findRequiredView(source, R.id.v_hobbies, "field 'vHobbies'");
        target.vHobbies = view;
        view = finder.findRequiredView(source, R.id.v_travel_frequency, "field 'vTravelFrequency'");
        target.vTravelFrequency = view;
    }

    public static void reset(com.gartavia.app.screen.fragments.NinjaInterestEditFragment target) {
        target.vNetAndEntServices = null;
        target.vHobbies = null;
        target.vTravelFrequency = null;
    }
}
