/*
 * Edits the user's interests: two multi-choice lists of keys and one single-choice key, each
 * picked in an AlertDialog opened by tapping a read-only text field. onCreate loads parallel
 * arrays of display values and keys. A UserProfileEvent from the bus fills the lists and rebuilds
 * the checked flags, and dialog taps change the lists directly. updateView redraws the texts and
 * star icons, and an EditingDoneUserProfileEvent writes the current choices into the event's
 * profile. Both subscribers fire only between onResume and onPause, while the fragment is
 * registered on the bus.
 */
package com.gartavia.app.screen.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class NinjaInterestEditFragment extends Fragment {

    @InjectView(R.id.v_net_and_ent_services) View vNetAndEntServices;
    @InjectView(R.id.v_hobbies) View vHobbies;
    @InjectView(R.id.v_travel_frequency) View vTravelFrequency;

    ImageView ivStarNetAndEntServices;
    ImageView ivStarHobbies;
    ImageView ivStarTravelFrequency;

    FloatLabelEditText etNetAndEntServices;
    FloatLabelEditText etHobbies;
    FloatLabelEditText etTravelFrequency;

    /**
     * Selected keys, not display labels, in the order they were received or checked; these lists
     * are what editingDoneUserProfile hands back.
     */
    private ArrayList<String> netAndEntServices = new ArrayList<String>();
    private ArrayList<String> hobbies = new ArrayList<String>();
    private String travelFrequency;

    /**
     * Keys and values are parallel arrays: checking label i in the dialog adds key i to the list,
     * and the selected array records whether label i is checked.
     */
    private String[] netAndEndServicesKeys;
    private CharSequence[] netAndEndServicesValues;
    private boolean[] netAndEndServicesSelected;

    private String[] hobbiesKeys;
    private CharSequence[] hobbiesValues;
    private boolean[] hobbiesSelected;

    private String[] travelFrequencyKeys;
    private CharSequence[] travelFrequencyValues;
    /**
     * Index into both travel arrays of the checked item, or -1 so the single-choice dialog opens
     * with nothing checked.
     */
    private int travelFrequencySelected;

    /**
     * Takes no arguments; all data arrives later through UserProfileEvent.
     */
    public static NinjaInterestEditFragment newInstance() {
        return new NinjaInterestEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.netAndEndServicesValues = getResources().getStringArray(R.array.net_and_ent_services);
        this.netAndEndServicesKeys = getResources().getStringArray(R.array.net_and_ent_services_key);
        // The selected flags are sized from the value arrays, but later loops index them by key
        // position, so each key array must be no longer than its value array.
        this.netAndEndServicesSelected = new boolean[netAndEndServicesValues.length];
        for (int i = 0; i < netAndEndServicesSelected.length; i++) {
            netAndEndServicesSelected[i] = false;
        }

        this.hobbiesValues = getResources().getStringArray(R.array.hobbies);
        this.hobbiesKeys = getResources().getStringArray(R.array.hobbies_key);
        this.hobbiesSelected = new boolean[hobbiesValues.length];
        for (int i = 0; i < hobbiesSelected.length; i++) {
            hobbiesSelected[i] = false;
        }

        this.travelFrequencyValues = getResources().getStringArray(R.array.travel_frecuency);
        this.travelFrequencyKeys = getResources().getStringArray(R.array.travel_frecuency_key);
        this.travelFrequencySelected = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_ninja_interests_edit, container, false);

        // inject fills the three row views first; the icon and text lookups below search inside
        // those rows, so they must come after it.
        ButterKnife.inject(this, rootView);

        // Items
        ivStarNetAndEntServices = ButterKnife.findById(vNetAndEntServices, R.id.iv_icon);
        ivStarHobbies = ButterKnife.findById(vHobbies, R.id.iv_icon);
        ivStarTravelFrequency = ButterKnife.findById(vTravelFrequency, R.id.iv_icon);

        // Every row has children with the same ids, so each lookup is scoped to its row view
        // rather than to rootView.
        etNetAndEntServices = ButterKnife.findById(vNetAndEntServices, R.id.et_text);
        etHobbies = ButterKnife.findById(vHobbies, R.id.et_text);
        etTravelFrequency = ButterKnife.findById(vTravelFrequency, R.id.et_text);

        // View items
        ivStarNetAndEntServices.setImageResource(R.drawable.ic_small_pad);
        ivStarHobbies.setImageResource(R.drawable.ic_small_hearth);
        ivStarTravelFrequency.setImageResource(R.drawable.ic_small_plane);

        // The lists may still be empty here, and updateView shows them as an empty field.
        updateView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration follows the resumed state, so profile events posted while the fragment is
        // not resumed never reach it.
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusHelper.unregister(this);
    }

    @Subscribe
    public void userProfileAvailable(UserProfileEvent event) {
        // A null profile leaves the lists, flags and display untouched.
        if (event.getProfile() != null) {
            UserProfile profile = event.getProfile();

            // The values are copied into new lists owned by the fragment, so the dialogs' remove
            // and add calls change these copies and not the lists the profile returned.
            ArrayList<String> temp = new ArrayList<String>();
            for (String netAndEnt : profile.getNetAndEntServices()) {
                temp.add(netAndEnt);
            }
            netAndEntServices = temp;

            temp = new ArrayList<String>();
            for (String hobby : profile.getHobbies()) {
                temp.add(hobby);
            }
            hobbies = temp;

            travelFrequency = profile.getTravelFrequency();

            // The flags are rebuilt from the keys: with hobbies_key {a, b, c} and profile hobbies
            // [c, a], hobbiesSelected becomes {true, false, true}.
            for (int i = 0; i < hobbiesKeys.length; i++) {
                hobbiesSelected[i] = hobbies.contains(hobbiesKeys[i]);
            }

            for (int i = 0; i < netAndEndServicesKeys.length; i++) {
                netAndEndServicesSelected[i] = netAndEntServices.contains(netAndEndServicesKeys[i]);
            }

            // If several keys match, the last index wins; if none matches, as with a null or
            // unknown travelFrequency, travelFrequencySelected keeps whatever value it already
            // had.
            for (int i = 0; i < travelFrequencyKeys.length; i++) {
                if (TextUtils.equals(travelFrequency, travelFrequencyKeys[i])) {
                    travelFrequencySelected = i;
                }
            }

            updateView();
        }
    }

    @Subscribe
    public void editingDoneUserProfile(EditingDoneUserProfileEvent event) {
        // The fragment's own list objects are passed to the profile setters, along with the
        // current travel frequency key.
        if (event != null && event.getProfile() != null) {

            UserProfile profile = event.getProfile();

            profile.setTravelFrequency(travelFrequency);
            profile.setNetAndEntServices(netAndEntServices);
            profile.setHobbies(hobbies);
        }
    }

    /**
     * Recomputes the texts, hints and stars from the current lists and key, and is the single
     * refresh point: it runs from onCreateView, after a profile event, and after OK in any dialog.
     * Each call also reattaches the three click listeners, replacing the earlier ones.
     */
    private void updateView() {
        // These flags drive both the text and the star; an empty or null value leaves the field
        // blank with only its label as hint.
        boolean hasNetAndEntServices = netAndEntServices != null && !netAndEntServices.isEmpty();
        boolean hasHobbies = hobbies != null && !hobbies.isEmpty();
        boolean hasTravelFrequency = !TextUtils.isEmpty(travelFrequency);

        etNetAndEntServices.setText(hasNetAndEntServices ? getNetAndEntServicesAsString(netAndEntServices) : "");
        etNetAndEntServices.setHint(getString(R.string.label_net_and_ent_services));

        etHobbies.setText(hasHobbies ? getHobbiesAsString(hobbies) : "");
        etHobbies.setHint(getString(R.string.label_hobbies));

        // The travel text comes from the stored key through ResourceHelper, not from
        // travelFrequencyValues.
        etTravelFrequency.setText(hasTravelFrequency ? ResourceHelper.getStringFromKey(travelFrequency, "") : "");
        etTravelFrequency.setHint(getString(R.string.label_travel_frequency));

        // Hobbies Popup
        etHobbies.getEditText().setFocusable(false);
        // With the inner EditText unfocusable the keyboard does not open, so a tap reaches only
        // the click listener that shows the dialog.
        etHobbies.getEditText().setClickable(true);
        etHobbies.getEditText().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        // The dialog starts from hobbiesSelected, so it shows the flags as last
                        // set by the profile event or earlier taps.
                        builder.setMultiChoiceItems(hobbiesValues, hobbiesSelected,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        NinjaInterestEditFragment.this.hobbiesSelected[which] = isChecked;

                                        // Removing before adding keeps at most one copy of each
                                        // key, and a newly checked key goes to the end, so the
                                        // shown order follows the order of checking; for example
                                        // [a] and then checking c gives [a, c].
                                        hobbies.remove(hobbiesKeys[which]);
                                        // Each toggle changes the list at once, not on OK, so
                                        // dismissing the dialog keeps the changes, but the text is
                                        // not redrawn until the next updateView.
                                        if (isChecked) {
                                            hobbies.add(hobbiesKeys[which]);
                                        }
                                    }
                                }
                        );

                        // Set the action buttons
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // OK only redraws from the lists the toggles already changed;
                                // cancel then closes the dialog, which also fires the empty cancel
                                // listener.
                                updateView();

                                dialog.cancel();
                            }
                        });

                        // The cancel listener does nothing, so dismissing neither restores the
                        // earlier flags nor redraws the fields.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });

                        builder.show();
                    }
                }

        );

        // Net And Ent Popup
        etNetAndEntServices.getEditText().setFocusable(false);
        etNetAndEntServices.getEditText().setClickable(true);
        etNetAndEntServices.getEditText().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        // The toggles follow the same rules as the hobbies dialog: the change
                        // applies at once, with remove before add and one copy per key.
                        builder.setMultiChoiceItems(netAndEndServicesValues, netAndEndServicesSelected,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        NinjaInterestEditFragment.this.netAndEndServicesSelected[which] = isChecked;

                                        netAndEntServices.remove(netAndEndServicesKeys[which]);
                                        if (isChecked) {
                                            netAndEntServices.add(netAndEndServicesKeys[which]);
                                        }
                                    }
                                }
                        );

                        // Set the action buttons
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                updateView();

                                dialog.cancel();
                            }
                        });

                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });

                        builder.show();
                    }
                }

        );

        // Travel Popup
        etTravelFrequency.getEditText().setFocusable(false);
        etTravelFrequency.getEditText().setClickable(true);
        etTravelFrequency.getEditText().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        // travelFrequencySelected preselects the radio item; -1 leaves none
                        // checked.
                        builder.setSingleChoiceItems(travelFrequencyValues, travelFrequencySelected,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A tap stores both the key and its index at once, so the
                                        // choice stands even when the dialog is dismissed without
                                        // OK.
                                        NinjaInterestEditFragment.this.travelFrequency = travelFrequencyKeys[which];
                                        NinjaInterestEditFragment.this.travelFrequencySelected = which;
                                    }
                                }
                        );

                        // Set the action buttons
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                updateView();

                                dialog.cancel();
                            }
                        });

                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });

                        builder.show();
                    }
                }

        );

        // View items
        ivStarNetAndEntServices.setActivated(hasNetAndEntServices);
        ivStarHobbies.setActivated(hasHobbies);
        ivStarTravelFrequency.setActivated(hasTravelFrequency);
    }

    /**
     * Callers pass only non-empty lists, since an empty one would make lastIndexOf return -1 and
     * deleteCharAt throw. For keys [a, b] resolving to "X" and "Y", the builder holds "X, Y, " and
     * removing the last comma gives "X, Y " with the final space kept.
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
     * Joins hobby keys the same way as getNetAndEntServicesAsString, with the same non-empty
     * precondition.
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
}
