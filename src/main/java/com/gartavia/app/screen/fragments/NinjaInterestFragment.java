/*
 * Shows a read-only summary of the user's interests, where tapping a row leads to edit mode. Data
 * comes either from the arguments set by the three-value newInstance or, when there are no
 * arguments, from a UserProfileEvent on the bus, with the loading view shown until it arrives.
 * updateView turns the two key lists and the one key into text, falls back to each row's label,
 * and shows the check icon only for rows that have content.
 */
package com.gartavia.app.screen.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gartavia.app.R;
import com.gartavia.app.events.UserProfileEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ResourceHelper;
import com.gartavia.app.model.UserProfile;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class NinjaInterestFragment extends NinjaBaseFragment {

    @InjectView(R.id.v_net_and_ent_services) View vNetAndEntServices;
    @InjectView(R.id.v_hobbies) View vHobbies;
    @InjectView(R.id.v_travel_frequency) View vTravelFrequency;
    @InjectView(R.id.pb_loading) View vLoading;

    ImageView ivStarNetAndEntServices;
    ImageView ivStarHobbies;
    ImageView ivStarTravelFrequency;

    ImageView ivOkIconNetAndEntServices;
    ImageView ivOkIconHobbies;
    ImageView ivOkIconTravelFrequency;

    TextView tvNetAndEntServices;
    TextView tvHobbies;
    TextView tvTravelFrequency;

    /**
     * These argument keys are used only between newInstance and onCreate.
     */
    private static final String INTENT_EXTRA_NET_AND_ENT_SERVICES = "intent_extra_net_and_ent_services";
    private static final String INTENT_EXTRA_HOBBIES = "intent_extra_hobbies";
    private static final String INTENT_EXTRA_TRAVEL_FREQUENCY = "intent_extra_travel_frequency";

    private ArrayList<String> netAndEntServices;
    private ArrayList<String> hobbies;
    private String travelFrequency;

    /**
     * True only while neither arguments nor a profile have supplied data; updateView reads it for
     * the loading view.
     */
    private boolean isLoading;

    public static NinjaInterestFragment newInstance() {
        return new NinjaInterestFragment();
    }

    /**
     * The values go into the Bundle as given; a null list is allowed, and updateView treats it
     * like an empty one.
     */
    public static NinjaInterestFragment newInstance(ArrayList<String> netAndEntServices, ArrayList<String> hobbies,
                                                    String travelFrequency) {

        NinjaInterestFragment ninjaInterestFragment = new NinjaInterestFragment();

        Bundle args = new Bundle();
        args.putStringArrayList(INTENT_EXTRA_NET_AND_ENT_SERVICES, netAndEntServices);
        args.putStringArrayList(INTENT_EXTRA_HOBBIES, hobbies);
        args.putString(INTENT_EXTRA_TRAVEL_FREQUENCY, travelFrequency);

        ninjaInterestFragment.setArguments(args);

        return ninjaInterestFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Having arguments means the data is already known, even if the lists in them are null, so
        // no loading view is shown.
        if (args != null) {
            this.netAndEntServices = args.getStringArrayList(INTENT_EXTRA_NET_AND_ENT_SERVICES);
            this.hobbies = args.getStringArrayList(INTENT_EXTRA_HOBBIES);
            // A missing key falls back to the empty default, which TextUtils.isEmpty treats as
            // unset.
            this.travelFrequency = args.getString(INTENT_EXTRA_TRAVEL_FREQUENCY, "");

            this.isLoading = false;
        } else {
            this.isLoading = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_ninja_interests, container, false);

        ButterKnife.inject(this, rootView);

        // Items
        ivStarNetAndEntServices = ButterKnife.findById(vNetAndEntServices, R.id.iv_icon);
        ivStarHobbies = ButterKnife.findById(vHobbies, R.id.iv_icon);
        ivStarTravelFrequency = ButterKnife.findById(vTravelFrequency, R.id.iv_icon);

        tvNetAndEntServices = ButterKnife.findById(vNetAndEntServices, R.id.tv_text);
        tvHobbies = ButterKnife.findById(vHobbies, R.id.tv_text);
        tvTravelFrequency = ButterKnife.findById(vTravelFrequency, R.id.tv_text);

        ivOkIconNetAndEntServices = ButterKnife.findById(vNetAndEntServices, R.id.iv_icon_ok);
        ivOkIconHobbies = ButterKnife.findById(vHobbies, R.id.iv_icon_ok);
        ivOkIconTravelFrequency = ButterKnife.findById(vTravelFrequency, R.id.iv_icon_ok);

        // View items
        ivStarNetAndEntServices.setImageResource(R.drawable.ic_small_pad);
        ivStarHobbies.setImageResource(R.drawable.ic_small_hearth);
        ivStarTravelFrequency.setImageResource(R.drawable.ic_small_plane);

        updateView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusHelper.unregister(this);
    }

    @Subscribe
    public void userProfileAvailable(UserProfileEvent event) {
        if (event.getProfile() != null) {
            UserProfile profile = event.getProfile();

            // Unlike the edit fragment, nothing is copied here; the fields reference whatever
            // lists the profile returns.
            this.netAndEntServices = profile.getNetAndEntServices();
            this.hobbies = profile.getHobbies();
            this.travelFrequency = profile.getTravelFrequency();

            // Any profile ends loading, even one whose values are all empty.
            this.isLoading = false;

            updateView();
        }
    }

    /**
     * Empty or null values show the row's label instead of text, so hobbies [] shows
     * R.string.label_hobbies with its check icon gone.
     */
    private void updateView() {
        boolean hasNetAndEntServices = netAndEntServices != null && !netAndEntServices.isEmpty();
        boolean hasHobbies = hobbies != null && !hobbies.isEmpty();
        boolean hasTravelFrequency = !TextUtils.isEmpty(travelFrequency);
        
        tvNetAndEntServices.setText(hasNetAndEntServices ? getNetAndEntServicesAsString(netAndEntServices) : getString(R.string.label_net_and_ent_services));
        tvHobbies.setText(hasHobbies ? getHobbiesAsString(hobbies) : getString(R.string.label_hobbies));
        tvTravelFrequency.setText(hasTravelFrequency ? ResourceHelper.getStringFromKey(travelFrequency, "") : getString(R.string.label_travel_frequency));

        ivOkIconNetAndEntServices.setVisibility(hasNetAndEntServices ? View.VISIBLE : View.GONE);
        ivOkIconHobbies.setVisibility(hasHobbies ? View.VISIBLE : View.GONE);
        ivOkIconTravelFrequency.setVisibility(hasTravelFrequency ? View.VISIBLE : View.GONE);

        // Shown until a profile has arrived or was passed in as arguments.
        vLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Reached only with a non-empty list; keys [a, b] resolving to "X" and "Y" give "X, Y " once
     * the last comma is removed.
     */
    private String getNetAndEntServicesAsString(ArrayList<String> netAndEntServices) {
        StringBuilder sb = new StringBuilder();
        for (String netAndEnt : netAndEntServices) {
            sb.append(ResourceHelper.getStringFromKey(netAndEnt, ""));
            sb.append(", ");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * Joins hobby keys the same way, with the same non-empty precondition.
     */
    private String getHobbiesAsString(ArrayList<String> hobbies) {
        StringBuilder sb = new StringBuilder();
        for (String hobby : hobbies) {
            sb.append(ResourceHelper.getStringFromKey(hobby, ""));
            sb.append(", ");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    // ********************************************************
    // ------------------------ Clicks ----------------------
    // ********************************************************

    @OnClick({ R.id.v_net_and_ent_services, R.id.v_hobbies, R.id.v_travel_frequency })
    public void showEditMode(View view) {
        // Forwards the tapped row view to onEditTextViewClicked; the @OnClick ids and the
        // injector's listeners both send all three rows here.
        onEditTextViewClicked.showEditMode(view);
    }
}
