/*
 * Shows five profile rows (location, marital status, tenure, household income, occupation), each
 * with a check icon once it has a value, plus a loading indicator. Values come either from the
 * arguments of the four-value newInstance, read in onCreate, or later from a UserProfileEvent that
 * arrives on the bus while the fragment is resumed. Both paths end in updateView, which repaints
 * every row from the fields. The no-argument newInstance sets no arguments, so the fragment starts
 * out loading and waits for an event.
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

public class NinjaSituationFragment extends NinjaBaseFragment {

	private final static String INTENT_EXTRA_MARITIAL_STATUS = "intent_extra_maritial_status";

	private final static String INTENT_EXTRA_TENURE = "intent_extra_tenure";

	private final static String INTENT_EXTRA_HOUSEHOLD_INCOME = "intent_extra_household_income";

	private final static String INTENT_EXTRA_OCCUPATION = "intent_extra_occupation";

	/**
	 * Only a profile event sets this, because the arguments path never fills it, so until an event
	 * arrives the location row shows its label.
	 */
	private String location;

	private String maritalStatus;

	private String tenure;

	private String householdIncome;

	private String occupation;

	/* Boolean para determinar se dados estão sendo recebidos */
	private boolean isLoading;

	public static NinjaSituationFragment newInstance() {
		NinjaSituationFragment fragment = new NinjaSituationFragment();
		return fragment;
	}

	/**
	 * Stores the four values under the keys above, and location has no argument; the parameters
	 * put occupation before household income.
	 */
	public static NinjaSituationFragment newInstance(String maritalStatus,
			String tenure, String ocupation, String householdIncome) {
		NinjaSituationFragment fragment = new NinjaSituationFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_EXTRA_MARITIAL_STATUS, maritalStatus);
		args.putString(INTENT_EXTRA_TENURE, tenure);
		args.putString(INTENT_EXTRA_HOUSEHOLD_INCOME,
				householdIncome);
		args.putString(INTENT_EXTRA_OCCUPATION, ocupation);
		fragment.setArguments(args);
		return fragment;
	}

	public NinjaSituationFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With arguments, a missing or null extra becomes "" through the default, which updateView
		// treats as no value. Without arguments the fields stay null and isLoading is turned on.
		Bundle args = getArguments();
		if (args != null) {
			maritalStatus = args.getString(INTENT_EXTRA_MARITIAL_STATUS, "");
			tenure = args.getString(INTENT_EXTRA_TENURE, "");
			householdIncome = args.getString(
					INTENT_EXTRA_HOUSEHOLD_INCOME, "");
			occupation = args.getString(INTENT_EXTRA_OCCUPATION, "");
			isLoading = false;
		} else {
			isLoading = true;
		}

	}

	@InjectView(R.id.pb_loading)
	View vLoading;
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
	 * These are the parts of each row, found in onCreateView under the shared child ids iv_icon,
	 * tv_text and iv_icon_ok, with each search limited to that row's container.
	 */
	ImageView ivStarLocation;
	ImageView ivStarMaritalStatus;
	ImageView ivStarTenure;
	ImageView ivStarHouseholdIncome;
	ImageView ivStarOccupation;
	TextView tvLocation;
	TextView tvMaritalStatus;
	TextView tvTenure;
	TextView tvHouseholdIncome;
	TextView tvOccupation;
	ImageView ivOkIconLocation;
	ImageView ivOkIconMaritalStatus;
	ImageView ivOkIconTenure;
	ImageView ivOkIconHouseholdIncome;
	ImageView ivOkIconOccupation;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_ninja_situation, container, false);
		// This must run before the lookups below, because they search inside the row views that it
		// assigns.
		ButterKnife.inject(this, root);

		ivStarLocation = ButterKnife.findById(vLocation,R.id.iv_icon);
		ivStarMaritalStatus = ButterKnife.findById(vMaritalStatus,R.id.iv_icon);
		ivStarTenure = ButterKnife.findById(vTenure,R.id.iv_icon);
		ivStarHouseholdIncome = ButterKnife.findById(vHouseholdIncome,R.id.iv_icon);
		ivStarOccupation = ButterKnife.findById(vOccupation,R.id.iv_icon);
		tvLocation = ButterKnife.findById(vLocation,R.id.tv_text);
		tvMaritalStatus = ButterKnife.findById(vMaritalStatus,R.id.tv_text);
		tvTenure = ButterKnife.findById(vTenure,R.id.tv_text);
		tvHouseholdIncome = ButterKnife.findById(vHouseholdIncome,R.id.tv_text);
		tvOccupation = ButterKnife.findById(vOccupation,R.id.tv_text);
		ivOkIconLocation = ButterKnife.findById(vLocation,R.id.iv_icon_ok);
		ivOkIconMaritalStatus = ButterKnife.findById(vMaritalStatus,R.id.iv_icon_ok);
		ivOkIconTenure = ButterKnife.findById(vTenure,R.id.iv_icon_ok);
		ivOkIconHouseholdIncome = ButterKnife.findById(vHouseholdIncome,R.id.iv_icon_ok);
		ivOkIconOccupation = ButterKnife.findById(vOccupation,R.id.iv_icon_ok);

		
		ivStarLocation.setImageResource(R.drawable.ic_small_location);
		ivStarMaritalStatus.setImageResource(R.drawable.ic_small_relationship);
		ivStarTenure.setImageResource(R.drawable.ic_small_house);
		ivStarHouseholdIncome.setImageResource(R.drawable.ic_small_case);
		ivStarOccupation.setImageResource(R.drawable.ic_small_bank);
		
		// The location row is hidden here and nothing in this class shows it again.
		vLocation.setVisibility(View.GONE);
				
		// Paints from whatever onCreate read, so a fragment built with arguments shows its values
		// at once.
		updateView();

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration lasts only while the fragment is resumed, so an event's updateView finds
		// the views that onCreateView already looked up.
		BusHelper.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusHelper.unregister(this);
	}

	@Subscribe
	public void userProfileAvailable(UserProfileEvent event) {
		// An event without a profile is ignored, and the fields and loading state stay as they
		// were.
		if (event.getProfile() != null) {
			UserProfile profile = event.getProfile();
			location = profile.getLocation();
			maritalStatus = profile.getMaritalStatus();
			tenure = profile.getTenureStatus();
			occupation = profile.getOccupation();
			householdIncome = profile.getHouseholdIncome();
			isLoading = false;

			updateView();

		}

	}

	/**
	 * All keyed fields except location go through ResourceHelper.getStringFromKey with a ""
	 * fallback, and location is shown raw. The loading view shows until a profile has arrived.
	 */
	private void updateView() {

		// TextUtils.isEmpty treats null and "" alike; for example, a marital status of "" shows
		// label_marital_status and hides its check icon.
		boolean hasLocation = !TextUtils.isEmpty(location);
		boolean hasMaritalStatus = !TextUtils.isEmpty(maritalStatus);
		boolean hasTenure = !TextUtils.isEmpty(tenure);
		boolean hasHouseholdIncome = !TextUtils.isEmpty(householdIncome);
		boolean hasOccupation = !TextUtils.isEmpty(occupation);

		tvLocation.setText(hasLocation ? location
				: (getString(R.string.label_location)));

		tvMaritalStatus
				.setText(hasMaritalStatus ? ResourceHelper
						.getStringFromKey(maritalStatus, "")
						: (getString(R.string.label_marital_status)));
		tvTenure.setText(hasTenure ? ResourceHelper.getStringFromKey(
				tenure, "") : (getString(R.string.label_tenure_status)));
		tvHouseholdIncome
				.setText(hasHouseholdIncome ? ResourceHelper
						.getStringFromKey(householdIncome, "")
						: (getString(R.string.label_household_income)));
		tvOccupation
				.setText(hasOccupation ? ResourceHelper.getStringFromKey(
						occupation, "")
						: (getString(R.string.label_ocupation)));

		// Each check icon follows its has-flag, and GONE gives an empty row no space for the icon.
		if (hasLocation) {
			ivOkIconLocation.setVisibility(View.VISIBLE);
		} else {
			ivOkIconLocation.setVisibility(View.GONE);
		}
		
		if (hasMaritalStatus) {
			ivOkIconMaritalStatus.setVisibility(View.VISIBLE);
		} else {
			ivOkIconMaritalStatus.setVisibility(View.GONE);
		}
		
		if (hasTenure) {
			ivOkIconTenure.setVisibility(View.VISIBLE);
		} else {
			ivOkIconTenure.setVisibility(View.GONE);
		}
		
		if (hasHouseholdIncome) {
			ivOkIconHouseholdIncome.setVisibility(View.VISIBLE);
		} else {
			ivOkIconHouseholdIncome.setVisibility(View.GONE);
		}
		
		if (hasOccupation) {
			ivOkIconOccupation.setVisibility(View.VISIBLE);
		} else {
			ivOkIconOccupation.setVisibility(View.GONE);
		}

		// Stays visible from an argument-less onCreate until the first event that carries a
		// profile.
		vLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);

	}

	/**
	 * The injector's listeners call this too; both routes pass the clicked view on to
	 * onEditTextViewClicked unchanged.
	 */
	@OnClick({ R.id.v_location, R.id.v_marital_status, R.id.v_occupation, R.id.v_household_income, R.id.v_tenure})
	public void showEditMode(View view) {
		onEditTextViewClicked.showEditMode(view);
	}

}
