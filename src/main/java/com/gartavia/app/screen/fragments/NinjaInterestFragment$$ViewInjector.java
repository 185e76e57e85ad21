/*
 * Binds the three rows and the loading view of NinjaInterestFragment, and gives each row a click
 * listener that calls showEditMode with the clicked view, so the receiver can tell the rows apart
 * by the view it gets. reset nulls the four fields but leaves the listeners on the views.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class NinjaInterestFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.NinjaInterestFragment target, Object source) {
        View view;
        // Each findRequiredView call fails with its quoted description when the id is missing, so
        // all four ids must exist in the layout passed as source.
        view = finder.findRequiredView(source, R.id.v_net_and_ent_services, "field 'vNetAndEntServices' and method 'showEditMode'");
        target.vNetAndEntServices = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.showEditMode(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.v_hobbies, "field 'vHobbies' and method 'showEditMode'");
        target.vHobbies = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.showEditMode(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.v_travel_frequency, "field 'vTravelFrequency' and method 'showEditMode'");
        target.vTravelFrequency = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.showEditMode(p0);
                    }
                }
        );
        // The loading view gets no listener; only the three rows lead to edit mode.
        view = finder.findRequiredView(source, R.id.pb_loading, "field 'vLoading'");
        target.vLoading = view;
    }

    public static void reset(com.gartavia.app.screen.fragments.NinjaInterestFragment target) {
        target.vNetAndEntServices = null;
        target.vHobbies = null;
        target.vTravelFrequency = null;
        target.vLoading = null;
    }
}
