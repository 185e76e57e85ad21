/*
 * Shows and edits five profile fields (location, marital status, tenure, household income and
 * occupation), each as a row with an icon and a float-label text field. onCreate loads paired
 * label and key arrays for the four pick-list fields, onCreateView binds the rows and calls
 * updateView, and userProfileAvailable copies values from a bus event and finds the list index of
 * each key. Picking an item in a single-choice dialog stores its key, and OK reruns updateView.
 * editingDoneUserProfile writes the current values back into the event's profile, and bus events
 * reach the fragment only between onResume and onPause.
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

public class NinjaSituationEditFragment extends Fragment {

	/**
	 * Row containers set by ButterKnife.inject in onCreateView; each one holds an iv_icon and an
	 * et_text child that are looked up afterwards.
	 */
	@InjectView(R.id.v_location)
	View vLocation;

	@InjectView(R.id.v_marital_status)
	View vMaritalStatus;

	@InjectView(R.id.v_tenure)
	View vTenure;

	@InjectView(R.id.v_household_income)
	View vHouseholdIncome;

	@InjectView(R.id.v_occupation)
	View vOccupation;

	/**
	 * Children of the rows, assigned in onCreateView and null before it, so updateView must not
	 * run earlier.
	 */
	ImageView ivStarLocation;
	ImageView ivStarMaritalStatus;
	ImageView ivStarTenure;
	ImageView ivStarHouseholdIncome;
	ImageView ivStarOccupation;
	FloatLabelEditText etLocation;
	FloatLabelEditText etMaritalStatus;
	FloatLabelEditText etTenure;
	FloatLabelEditText etHouseholdIncome;
	FloatLabelEditText etOccupation;

	// USER PROFILE DATA
	private String location;
	/**
	 * The four list fields hold keys from the *_key arrays, not display text, while location holds
	 * free text; null or empty means unset.
	 */
	private String tenure;
	private String maritalStatus;
	private String householdIncome;
	private String occupation;


	/**
	 * Each list field keeps three parallel parts: labels shown in the dialog, keys stored at the
	 * same index, and the selected index, with -1 for none. The label and key arrays must match in
	 * length and order, because the dialog's index is used directly on the keys.
	 */
	private CharSequence[] maritalStatusValues;
	private String[] maritalStatusKeys;
	private int maritalStatusSelected;

	private CharSequence[] tenureValues;
	private String[] tenureKeys;
	private int tenureSelected;

	private CharSequence[] householdIncomeValues;
	private String[] householdIncomeKeys;
	private int householdIncomeSelected;


	private String[] occupationValues;
	private String[] occupationKeys;
	private int occupationSelected;

	/**
	 * Takes no arguments; the profile data arrives later through the bus.
	 */
	public static NinjaSituationEditFragment newInstance() {
		NinjaSituationEditFragment fragment = new NinjaSituationEditFragment();
		return fragment;
	}

	public NinjaSituationEditFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maritalStatusValues = getResources().getStringArray(R.array.marital_status);
		maritalStatusKeys = getResources().getStringArray(R.array.marital_status_key);
		// -1 makes setSingleChoiceItems show no item checked until a profile key matches.
		maritalStatusSelected = -1;

		tenureValues = getResources().getStringArray(R.array.tenure);
		tenureKeys = getResources().getStringArray(R.array.tenure_key);
		tenureSelected = -1;

		householdIncomeValues = getResources().getStringArray(R.array.household_income);
		householdIncomeKeys = getResources().getStringArray(R.array.household_income_key);
		householdIncomeSelected = -1;

		occupationValues = getResources().getStringArray(R.array.occupation);
		occupationKeys = getResources().getStringArray(R.array.occupation_key);
		occupationSelected = -1;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_ninja_situation_edit, container, false);
		// Must come before the findById calls, which search inside the rows injected here.
		ButterKnife.inject(this, rootView);

		// Every row uses the same child IDs, so each lookup is scoped to its own row view.
		ivStarLocation = ButterKnife.findById(vLocation, R.id.iv_icon);
		ivStarMaritalStatus = ButterKnife.findById(vMaritalStatus, R.id.iv_icon);
		ivStarTenure = ButterKnife.findById(vTenure, R.id.iv_icon);
		ivStarHouseholdIncome = ButterKnife.findById(vHouseholdIncome, R.id.iv_icon);
		ivStarOccupation = ButterKnife.findById(vOccupation, R.id.iv_icon);


		etLocation = ButterKnife.findById(vLocation, R.id.et_text);
		etMaritalStatus = ButterKnife.findById(vMaritalStatus, R.id.et_text);
		etTenure = ButterKnife.findById(vTenure, R.id.et_text);
		etHouseholdIncome = ButterKnife.findById(vHouseholdIncome, R.id.et_text);
		etOccupation = ButterKnife.findById(vOccupation, R.id.et_text);


		ivStarLocation.setImageResource(R.drawable.ic_small_location);
		ivStarMaritalStatus.setImageResource(R.drawable.ic_small_relationship);
		ivStarTenure.setImageResource(R.drawable.ic_small_house);
		ivStarHouseholdIncome.setImageResource(R.drawable.ic_small_case);
		ivStarOccupation.setImageResource(R.drawable.ic_small_bank);

		// The location row is hidden, but editingDoneUserProfile still writes its text back.
		vLocation.setVisibility(View.GONE);

		// Sets hints, click handlers and icons before any profile arrives; on a first creation
		// every value is still null, so the fields start empty.
		updateView();

		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so no events are delivered to this fragment while
		// it is paused.
		BusHelper.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusHelper.unregister(this);
	}


	@Subscribe
	public void userProfileAvailable(UserProfileEvent event) {
		// Events with a null profile are ignored and leave the fields as they are.
		if (event.getProfile() != null) {
			UserProfile profile = event.getProfile();
			location = profile.getLocation();
			maritalStatus = profile.getMaritalStatus();
			tenure = profile.getTenureStatus();
			occupation = profile.getOccupation();
			householdIncome = profile.getHouseholdIncome();


			// There is no break, so if a key appears twice the last index wins, and a key with no
			// match keeps the earlier index. For example, if maritalStatus equals
			// maritalStatusKeys[2], the index becomes 2 and the dialog opens with the third label
			// checked. TextUtils.equals treats two nulls as equal, so a null key can only match a
			// null array entry.
			for (int i = 0; i < maritalStatusKeys.length; i++) {
				if(TextUtils.equals(maritalStatus,maritalStatusKeys[i])){
					maritalStatusSelected = i;
				}
			}

			for (int i = 0; i < tenureKeys.length; i++) {
				if(TextUtils.equals(tenure,tenureKeys[i])){
					tenureSelected = i;
				}
			}

			for (int i = 0; i < householdIncomeKeys.length; i++) {
				if(TextUtils.equals(householdIncome,householdIncomeKeys[i])){
					householdIncomeSelected = i;
				}
			}

			for (int i = 0; i < occupationKeys.length; i++) {
				if(TextUtils.equals(occupation,occupationKeys[i])){
					occupationSelected = i;
				}
			}


			updateView();
		}
	}

	@Subscribe
	public void editingDoneUserProfile(EditingDoneUserProfileEvent event) {
		// Location is read from the text field as typed, but the four list fields come from the
		// stored keys, whether chosen in a dialog or loaded from the profile, not from their
		// displayed text.
		if (event != null&&event.getProfile() != null ) {
			UserProfile profile = event.getProfile();
			profile.setLocation(etLocation.getText());
			profile.setMaritalStatus(maritalStatus);
			profile.setTenureStatus(tenure);
			profile.setHouseholdIncome(householdIncome);
			profile.setOccupation(occupation);
		}
	}

	/**
	 * Recomputes all texts, hints, click handlers and icon states from the fields. It runs at view
	 * creation, on each profile event and after each dialog OK, and setOnClickListener replaces
	 * the earlier handler, so repeated calls do not stack listeners.
	 */
	private void updateView() {
		boolean hasLocation = false;
		boolean hasMaritalStatus = false;
		boolean hasTenure = false;
		boolean hasHouseholdIncome = false;
		boolean hasOccupation = false;

		if (!TextUtils.isEmpty(location))
			hasLocation = true;
		if (!TextUtils.isEmpty(maritalStatus))
			hasMaritalStatus = true;
		if (!TextUtils.isEmpty(tenure))
			hasTenure = true;
		if (!TextUtils.isEmpty(householdIncome))
			hasHouseholdIncome = true;
		if (!TextUtils.isEmpty(occupation))
			hasOccupation = true;


		// A non-empty stored location replaces whatever is typed; otherwise the field keeps its
		// current text. The list fields below are cleared to "" when unset.
		etLocation.setText(hasLocation ? location : etLocation.getText());
		etLocation.setHint(getString(R.string.label_location));

		// The key goes through ResourceHelper.getStringFromKey to get the text shown, with ""
		// passed as its second argument.
		etMaritalStatus.setText(hasMaritalStatus ? ResourceHelper.getStringFromKey(maritalStatus, "") : "");
		etMaritalStatus.setHint(getString(R.string.label_marital_status));

		etTenure.setText(hasTenure ? ResourceHelper.getStringFromKey(tenure, "") : "");
		etTenure.setHint(getString(R.string.label_tenure_status));

		etHouseholdIncome.setText(hasHouseholdIncome ? ResourceHelper.getStringFromKey(householdIncome, "") : "");
		etHouseholdIncome.setHint(getString(R.string.label_household_income));

		etOccupation.setText(hasOccupation ? ResourceHelper.getStringFromKey(occupation, "") : "");
		etOccupation.setHint(getString(R.string.label_ocupation));

		// Made non-focusable so a tap does not put the keyboard on this field, and clickable so
		// the listener below handles the tap.
		etMaritalStatus.getEditText().setFocusable(false);
		etMaritalStatus.getEditText().setClickable(true);
		etMaritalStatus.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// which is the tapped row's index. Its key is stored at once, before OK, so a
				// choice made and then dismissed without OK is still kept, and it shows in the
				// text only at the next updateView.
				builder.setSingleChoiceItems(maritalStatusValues, maritalStatusSelected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						maritalStatus = maritalStatusKeys[which];
						maritalStatusSelected = which;
					}
				});

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Redraws the text and icon from the newly stored key, then closes the
						// dialog.
						updateView();
						dialog.cancel();
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					// Cancelling runs nothing here, so neither the key nor the index goes back to
					// its earlier value.
					public void onCancel(DialogInterface dialog) {

					}
				});


				builder.show();
			}
		});

		etTenure.getEditText().setFocusable(false);
		etTenure.getEditText().setClickable(true);
		etTenure.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Same flow as the marital status picker: tapping a row stores tenureKeys[which]
				// and its index right away.
				builder.setSingleChoiceItems(tenureValues, tenureSelected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tenure = tenureKeys[which];
						tenureSelected = which;
					}
				});

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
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

		etHouseholdIncome.getEditText().setFocusable(false);
		etHouseholdIncome.getEditText().setClickable(true);
		etHouseholdIncome.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Same flow as the marital status picker, using the household income labels, keys
				// and index.
				builder.setSingleChoiceItems(householdIncomeValues, householdIncomeSelected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						householdIncome = householdIncomeKeys[which];
						householdIncomeSelected = which;
					}
				});

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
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


		etOccupation.getEditText().setFocusable(false);
		etOccupation.getEditText().setClickable(true);
		etOccupation.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Same flow again; occupationValues is a String[], which Java accepts where
				// setSingleChoiceItems expects CharSequence[].
				builder.setSingleChoiceItems(occupationValues, occupationSelected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						occupation = occupationKeys[which];
						occupationSelected = which;
					}
				});

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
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


		// An icon is activated only when its field is non-empty. For example, if tenure is set and
		// occupation is null, only the tenure icon is activated.
		ivStarLocation.setActivated(hasLocation);
		ivStarMaritalStatus.setActivated(hasMaritalStatus);
		ivStarTenure.setActivated(hasTenure);
		ivStarHouseholdIncome.setActivated(hasHouseholdIncome);
		ivStarOccupation.setActivated(hasOccupation);

	}
}
