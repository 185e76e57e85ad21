/*
 * Read-only summary of a user profile's children count, car count and owned devices. Values come
 * either from arguments given to newInstance or from UserProfileEvent messages on the bus while
 * the fragment is resumed. updateView draws each row as the value or a label, shows a check mark
 * when set, and shows the loading indicator until data arrives. Tapping a row goes through
 * showEditMode to the host activity's OnEditTextViewClicked.
 */
package com.gartavia.app.screen.fragments;

import android.os.Bundle;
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

public class NinjaAssetFragment  extends NinjaBaseFragment {

    /**
     * Bundle keys, used both to write arguments in newInstance and to read them back in onCreate.
     */
    private static final String INTENT_EXTRA_NUM_CHILDREN = "intent_extra_num_children",
                                INTENT_EXTRA_NUM_CARS = "intent_extra_num_cars",
                                INTENT_EXTRA_DEVICES_OWN = "intent_extra_devicesOwn";

    //Values
    private Integer numChildren;
    private Integer numCars;
    private ArrayList<String> devicesOwn;
    /**
     * True only when the fragment was created without arguments and no profile has arrived yet.
     */
    private boolean isLoading;

    @InjectView(R.id.v_number_children)
    View vNumChildren;
    @InjectView(R.id.v_number_cars)
    View vNumCars;
    @InjectView(R.id.v_devices_own)
    View vDeviceOwn;
    @InjectView(R.id.pb_loading)
    View vLoading;

    ImageView ivStarNumChildren,ivStarNumCars,ivStarDevicesOwn;
    TextView tvNumChildren,tvNumCars,tvDeviceOwn;
    ImageView ivOkIconNumChildren, ivOkIconNumCars, ivOkIconDevicesOwn;

    public static NinjaAssetFragment newInstance() {

        NinjaAssetFragment fragment = new NinjaAssetFragment();
        return fragment;
    }

    /**
     * The counts are stored as ints, so when read back they are never null and their check marks
     * always show. A null device list stays null and shows the devices label.
     */
    public static NinjaAssetFragment newInstance(int numChildren, int numCars, ArrayList<String> devicesOwn) {

        NinjaAssetFragment fragment = new NinjaAssetFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(INTENT_EXTRA_NUM_CHILDREN, numChildren);
        arguments.putInt(INTENT_EXTRA_NUM_CARS, numCars);
        arguments.putStringArrayList(INTENT_EXTRA_DEVICES_OWN, devicesOwn);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The -1 default applies only if the key is absent; the argument-taking newInstance
            // always writes both counts.
            this.numChildren = arguments.getInt(INTENT_EXTRA_NUM_CHILDREN, -1);
            this.numCars = arguments.getInt(INTENT_EXTRA_NUM_CARS, -1);
            // Having arguments counts as having data, so the loading indicator is hidden from the
            // start.
            this.devicesOwn = arguments.getStringArrayList(INTENT_EXTRA_DEVICES_OWN);
            isLoading = false;
        }else{
            isLoading = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_ninja_assets, container, false);

        ButterKnife.inject(this, rootView);

        ivStarNumChildren = ButterKnife.findById(vNumChildren,R.id.iv_icon);
        ivStarNumCars = ButterKnife.findById(vNumCars,R.id.iv_icon);
        ivStarDevicesOwn = ButterKnife.findById(vDeviceOwn,R.id.iv_icon);

        tvNumChildren = ButterKnife.findById(vNumChildren, R.id.tv_text);
        tvNumCars = ButterKnife.findById(vNumCars, R.id.tv_text);
        tvDeviceOwn = ButterKnife.findById(vDeviceOwn,R.id.tv_text);
        ivOkIconNumChildren = ButterKnife.findById(vNumChildren,R.id.iv_icon_ok);
        ivOkIconNumCars = ButterKnife.findById(vNumCars,R.id.iv_icon_ok);
        ivOkIconDevicesOwn = ButterKnife.findById(vDeviceOwn,R.id.iv_icon_ok);

        ivStarNumChildren.setImageResource(R.drawable.ic_small_child);
        ivStarNumCars.setImageResource(R.drawable.ic_small_car);
        ivStarDevicesOwn.setImageResource(R.drawable.ic_small_device);

        updateView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means events never reach updateView before the views are
        // bound in onCreateView.
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this);
    }

    @Subscribe
    public void userProfileAvailable(UserProfileEvent event) {
        if(event.getProfile() != null){
            UserProfile profile = event.getProfile();
            numChildren = profile.getNumChildren();
            numCars = profile.getNumCars();
            // Keeps the profile's own list, unlike the edit form, which copies it; this screen
            // only reads it.
            devicesOwn = profile.getDevices();
            isLoading = false;
            updateView();
        }

    }

    /**
     * Each row is set independently: it shows a value and a check mark, or its label with the
     * check mark removed from layout. An empty device list is treated like a missing one.
     */
    private void updateView() {
        boolean hasNumChildren = false;
        boolean hasNumCars = false;
        boolean hasDevicesOwn = false;

        if (numChildren != null) {
            hasNumChildren = true;
        }
        if (numCars != null) {
            hasNumCars = true;
        }
        if (devicesOwn != null && !devicesOwn.isEmpty()) {
            hasDevicesOwn = true;
        }

        // The value is converted to text by concatenation, e.g. 2 becomes "2", because setText
        // with an int would be read as a resource id.
        tvNumChildren.setText(hasNumChildren ? numChildren+"" : getString(R.string.label_number_of_children));
        tvNumCars.setText(hasNumCars ? numCars +"" : getString(R.string.label_num_car));
        tvDeviceOwn.setText(hasDevicesOwn ? getDevicesAsString(devicesOwn) : getString(R.string.label_devices_i_own));

        if(hasNumChildren) {
            ivOkIconNumChildren.setVisibility(View.VISIBLE);
        }else {
            ivOkIconNumChildren.setVisibility(View.GONE);
        }
        if(hasNumCars) {
            ivOkIconNumCars.setVisibility(View.VISIBLE);
        }else {
            ivOkIconNumCars.setVisibility(View.GONE);
        }
        if(hasDevicesOwn) {
            ivOkIconDevicesOwn.setVisibility(View.VISIBLE);
        }else {
            ivOkIconDevicesOwn.setVisibility(View.GONE);
        }

        // Shown until a profile has arrived or was passed in as arguments.
        vLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private String getDevicesAsString(ArrayList<String > devices) {

        StringBuilder sb = new StringBuilder();
        for(String key : devices) {
            sb.append(ResourceHelper.getStringFromKey(key,""));
            sb.append(", ");
        }
        // Turns "A, B, " into "A, B ". A comma is always present here, because updateView calls
        // this only for a non-empty list.
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    @OnClick({R.id.v_number_children, R.id.v_number_cars, R.id.v_devices_own})
    public void showEditMode(View view){
        // The listener is set in onAttach, which runs before the rows can exist and be clicked.
        onEditTextViewClicked.showEditMode(view);
    }
}
