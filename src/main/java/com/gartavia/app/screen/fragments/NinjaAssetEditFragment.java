/*
 * Edit form for a user profile's number of children, number of cars and owned devices. It fills
 * its fields from UserProfileEvent messages on the bus and writes the entered values back into the
 * profile carried by EditingDoneUserProfileEvent. onCreate loads the device labels and keys.
 * onCreateView binds the rows and draws them through updateView. Bus registration follows onResume
 * and onPause, so handlers run only while the views exist. The device field opens a multi-choice
 * dialog. That dialog changes devicesOwn and devicesSelected in place, and updateView redraws from
 * them.
 */
package com.gartavia.app.screen.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.app.events.EditingDoneUserProfileEvent;
import com.gartavia.app.events.UserProfileEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ResourceHelper;
import com.gartavia.app.model.UserProfile;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class NinjaAssetEditFragment extends Fragment{
    //Picker dialog values and keys
    private String[] devicesKeys;
    private CharSequence[] devicesValues;

    //Values
    private Integer numChildren;
    private Integer numCars;
    /**
     * Null until a profile arrives or the dialog is first used.
     */
    private ArrayList<String> devicesOwn;

    //Select state
    private boolean[] devicesSelected;

    @InjectView(R.id.v_number_children)
    View vNumChildren;
    @InjectView(R.id.v_number_cars)
    View vNumCars;
    @InjectView(R.id.v_devices_own)
    View vDeviceOwn;

    ImageView ivStarNumChildren,ivStarNumCars,ivStarDevicesOwn;
    FloatLabelEditText etNumChildren,etNumCars,etDeviceOwn;

    public static NinjaAssetEditFragment newInstance() {

        NinjaAssetEditFragment fragment = new NinjaAssetEditFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices dialog init
        devicesValues = getResources().getStringArray(R.array.devices);
        devicesKeys = getResources().getStringArray(R.array.devices_key);
        devicesSelected = new boolean[devicesValues.length];
        for (int i = 0; i < devicesSelected.length; i++) {
            devicesSelected[i] = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_ninja_assets_edit, container, false);

        ButterKnife.inject(this, rootView);
        // Each row view holds its own icon and text field under shared ids, so the lookups are
        // scoped to the row rather than the root.
        ivStarNumChildren = ButterKnife.findById(vNumChildren,R.id.iv_icon);
        ivStarNumCars = ButterKnife.findById(vNumCars,R.id.iv_icon);
        ivStarDevicesOwn = ButterKnife.findById(vDeviceOwn,R.id.iv_icon);
        etNumChildren = ButterKnife.findById(vNumChildren,R.id.et_text);
        etNumCars = ButterKnife.findById(vNumCars,R.id.et_text);
        etDeviceOwn = ButterKnife.findById(vDeviceOwn,R.id.et_text);

        ivStarNumChildren.setImageResource(R.drawable.ic_small_child);
        ivStarNumCars.setImageResource(R.drawable.ic_small_car);
        ivStarDevicesOwn.setImageResource(R.drawable.ic_small_device);

        // Safe to call here because every view it touches has just been bound.
        updateView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means userProfileAvailable never runs before onCreateView
        // has bound the views that updateView uses.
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
            //Edit current values
            numChildren = profile.getNumChildren();
            numCars = profile.getNumCars();
            // Copies the profile's device keys into a list the fragment owns, so dialog clicks
            // change that copy and not the profile's list, until editing finishes.
            ArrayList<String > aux = new ArrayList<String>();
            for(String s: profile.getDevices()) {
                aux.add(s);
            }
            devicesOwn = aux;

            //Update Dialog values
            for(int i=0; i < devicesKeys.length; i++){
                // Rebuilds the dialog's checked states from the loaded keys, e.g. keys [a,b,c]
                // with devices [c] give {false,false,true}.
                devicesSelected[i] = devicesOwn.contains(devicesKeys[i]);
            }
            //Update Views
            updateView();

        }

    }

    @Subscribe
    public void editingDoneUserProfile(EditingDoneUserProfileEvent event) {
        if(event != null && event.getProfile() != null) {
            // The profile in the event is changed in place; nothing is returned.
            UserProfile profile = event.getProfile();
            // An empty field, or a number past the int range (input is digits only), leaves the
            // profile's value as it was.
            if(!TextUtils.isEmpty(etNumChildren.getText())) {
                try {
                    profile.setNumChildren(Integer.parseInt(etNumChildren.getText().toString()));
                } catch (NumberFormatException e) {
                }
            }
            if(!TextUtils.isEmpty(etNumCars.getText())) {
                try {
                    profile.setNumCars(Integer.parseInt(etNumCars.getText().toString()));
                } catch (NumberFormatException e) {
                }
            }
            // Hands over the fragment's own list, which may still be null if no profile was loaded
            // and the dialog was never used.
            profile.setDevices(devicesOwn);
        }
    }

    /**
     * Redraws all three rows from the fields. A row's icon is activated only when it has a value,
     * and an empty device list counts as no value.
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

        // With no loaded count, the field keeps whatever the user has typed instead of being
        // cleared.
        etNumChildren.setText(hasNumChildren ? numChildren+"" : etNumChildren.getText());
        etNumChildren.setHint(getString(R.string.label_number_of_children));
        etNumChildren.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        etNumCars.setText(hasNumCars ? numCars +"" : etNumCars.getText());
        etNumCars.setHint(getString(R.string.label_num_car));
        etDeviceOwn.setText(hasDevicesOwn ? getDevicesAsString(devicesOwn) : "");
        etDeviceOwn.setHint(getString(R.string.label_devices_i_own));
        etNumCars.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // The device field is not focusable, so it cannot be typed into. A click opens the choice
        // dialog instead, and the listener is set again on each redraw.
        etDeviceOwn.getEditText().setFocusable(false);
        etDeviceOwn.getEditText().setClickable(true);
        etDeviceOwn.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMultiChoiceItems(devicesValues, devicesSelected,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // Each toggle updates state at once, so closing the dialog without
                                // OK still keeps the changes; they only appear in the field at the
                                // next redraw.
                                devicesSelected[which] = isChecked;
                                // No profile loaded yet: start with an empty list
                                if(devicesOwn == null) {
                                    devicesOwn = new ArrayList<String>();
                                }
                                //Update the owned devices right away (remove & add)
                                devicesOwn.remove(devicesKeys[which]);
                                if(isChecked) {
                                    devicesOwn.add(devicesKeys[which]);
                                }
                            }
                        });
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Redraws so the device text and icon reflect the choices just
                                // made.
                                updateView();
                                dialog.cancel();
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                builder.show();
            }
        });

        //Activate icons if needed
        ivStarNumChildren.setActivated(hasNumChildren);
        ivStarNumCars.setActivated(hasNumCars);
        ivStarDevicesOwn.setActivated(hasDevicesOwn);
    }

    /**
     * Joins the display labels for the keys, e.g. keys [a,b] give "A, B, ". The last comma is then
     * removed, giving "A, B ". Callers pass only non-empty lists, so a comma is always present to
     * delete.
     */
    private String getDevicesAsString(ArrayList<String > devices) {

        StringBuilder sb = new StringBuilder();
        for(String key : devices) {
            sb.append(ResourceHelper.getStringFromKey(key,""));
            sb.append(", ");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

}
