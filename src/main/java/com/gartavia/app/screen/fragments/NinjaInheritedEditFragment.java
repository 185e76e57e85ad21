/*
 * Edits five profile values (birthday, gender, native language, other languages and ethnic group)
 * through read-only text rows that open pickers. onCreate loads parallel label and key string
 * arrays, and onCreateView binds each row's icon and text before calling updateView. While
 * resumed, the fragment is registered on the bus. A UserProfileEvent copies a profile into the
 * fields, resolves the selected indexes and redraws the rows. An EditingDoneUserProfileEvent
 * writes the current fields back into the event's profile. Dialog choices change the fields
 * directly, and updateView redraws texts and icons and reattaches every row's click listener.
 */
package com.gartavia.app.screen.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.app.events.EditingDoneUserProfileEvent;
import com.gartavia.app.events.UserProfileEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ResourceHelper;
import com.gartavia.app.model.UserProfile;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

public class NinjaInheritedEditFragment extends Fragment implements
		DatePickerDialog.OnDateSetListener {

	/**
	 * Takes no arguments; all values arrive later through bus events.
	 */
	public static NinjaInheritedEditFragment newInstance() {
		NinjaInheritedEditFragment fragment = new NinjaInheritedEditFragment();
		return fragment;
	}

	private static final String TAG = NinjaInheritedEditFragment.class
			.getSimpleName();

	@InjectView(R.id.v_age)
	View vAge;

	/**
	 * Icon inside each row container, looked up in onCreateView and activated by updateView when
	 * that row holds a value.
	 */
	ImageView ivStarAge;

	@InjectView(R.id.v_gender)
	View vGender;

	ImageView ivStarGender;

	@InjectView(R.id.v_native_language)
	View vNativeLanguage;

	ImageView ivStarNativeLanguage;

	@InjectView(R.id.v_other_languages)
	View vOtherLanguages;

	ImageView ivStarOtherLanguages;

	@InjectView(R.id.v_ethnic)
	View vEthnic;

	ImageView ivStarEthnic;

	/**
	 * Text widgets found under R.id.et_text inside each row container; updateView writes their
	 * text and hint.
	 */
	FloatLabelEditText etAge;
	FloatLabelEditText etGender;
	FloatLabelEditText etNatieLanguage;
	FloatLabelEditText etOtherLanguages;
	FloatLabelEditText etEthnic;

	/**
	 * gender, nativeLanguage and ethnic hold keys from the *_key arrays, and the matching *Values
	 * array holds the label at the same index. Each *Selected is the chosen index, or -1 for none.
	 * age is a date string such as "1990-05-07T00:00:00.000Z".
	 */
	private String age;
	private String gender;
	private String[] genderKeys;
	private int genderSelected;
	private CharSequence[] genderValues;
	private String nativeLanguage;
	private String[] nativeLanguageKeys;
	private int nativeLanguageSelected;
	private CharSequence[] nativeLanguageValues;
	/**
	 * Chosen language keys in the order they were checked; otherLanguagesSelected mirrors them by
	 * index into otherLanguagesKeys.
	 */
	private ArrayList<String> otherLanguages = new ArrayList<>();
	private String[] otherLanguagesKeys;
	private boolean[] otherLanguagesSelected;
	private CharSequence[] otherLanguagesValues;
	private String ethnic;
	private String[] ethnicKeys;
	private int ethnicSelected;
	private CharSequence[] ethnicValues;
	/**
	 * Birthday parts, with month 1-based (1 to 12), unlike the 0-based month of Calendar and
	 * DatePicker.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * Set by the date dialog's cancel button so that an onDateSet from that dialog leaves the stored
	 * date unchanged; cleared each time the dialog opens.
	 */
	private boolean mCancelled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Label and key arrays must have equal length and order, because one dialog index picks
		// from both.
		genderValues = getResources().getStringArray(R.array.gender);
		genderKeys = getResources().getStringArray(R.array.gender_key);
		genderSelected = -1;

		nativeLanguageValues = getResources().getStringArray(
				R.array.native_languages);
		nativeLanguageKeys = getResources().getStringArray(
				R.array.native_languages_key);
		nativeLanguageSelected = -1;

		// Other languages use the same label and key arrays as the native language.
		otherLanguagesValues = getResources().getStringArray(
				R.array.native_languages);
		otherLanguagesKeys = getResources().getStringArray(
				R.array.native_languages_key);
		otherLanguagesSelected = new boolean[otherLanguagesValues.length];

		for (int i = 0; i < otherLanguagesSelected.length; i++) {
			otherLanguagesSelected[i] = false;
		}

		ethnicValues = getResources().getStringArray(R.array.ethnic);
		ethnicKeys = getResources().getStringArray(R.array.ethnic_key);
		ethnicSelected = -1;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_ninja_inherited_edit, container, false);

		// Must run before the findById calls below, which search inside the injected containers.
		ButterKnife.inject(this, rootView);

		// Every row uses the same child ids, so each lookup is scoped to its own container.
		ivStarAge = ButterKnife.findById(vAge, R.id.iv_icon);
		ivStarGender = ButterKnife.findById(vGender, R.id.iv_icon);
		ivStarNativeLanguage = ButterKnife.findById(vNativeLanguage, R.id.iv_icon);
		ivStarOtherLanguages = ButterKnife.findById(vOtherLanguages, R.id.iv_icon);
		ivStarEthnic = ButterKnife.findById(vEthnic,R.id.iv_icon);

		etAge = ButterKnife.findById(vAge, R.id.et_text);

		etGender = ButterKnife.findById(vGender, R.id.et_text);

		etNatieLanguage = ButterKnife.findById(vNativeLanguage, R.id.et_text);

		etOtherLanguages = ButterKnife.findById(vOtherLanguages, R.id.et_text);

		etEthnic = ButterKnife.findById(vEthnic, R.id.et_text);


		ivStarAge.setImageResource(R.drawable.ic_small_calendar);
		ivStarGender.setImageResource(R.drawable.ic_small_sex);
		ivStarNativeLanguage.setImageResource(R.drawable.ic_small_talk);
		ivStarOtherLanguages.setImageResource(R.drawable.ic_small_talk);
		ivStarEthnic.setImageResource(R.drawable.ic_small_world);

		// Draws whatever the fields hold now; they stay empty until a UserProfileEvent arrives.
		updateView();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Events posted while paused do not reach this fragment, since it is registered only
		// between onResume and onPause.
		BusHelper.register(this);
		Crashlytics.log(Log.DEBUG, TAG, "[NinjaInheritedEditFragment - onResume] - (line 103): ");
	}

	@Override
	public void onPause() {
		super.onPause();
		BusHelper.unregister(this);
	}

	@Subscribe
	public void userProfileAvailable(UserProfileEvent event) {

		Crashlytics.log(Log.DEBUG, TAG, "[NinjaInheritedEditFragment - userProfileAvailable] - (line 114): event: " + event);

		// A null profile leaves every field unchanged.
		if (event.getProfile() != null) {

			Crashlytics.log(Log.DEBUG, TAG, "[NinjaInheritedEditFragment - userProfileAvailable] - (line 116): profile: " + event.getProfile());

			final UserProfile profile = event.getProfile();

			age = profile.getBirthday();
			gender = profile.getGender();
			nativeLanguage = profile.getNativeLanguage();
			ArrayList<String> aux = new ArrayList<>();
			// Copies the keys into a fresh list, so the dialog's add and remove calls act on this
			// fragment's own list.
			for (String s : profile.getOtherLanguages()) {
				aux.add(s);
			}
			otherLanguages = aux;
			ethnic = profile.getEthnicGroup();

			// With no matching key, the index keeps its previous value, which starts at -1. With
			// duplicate keys, the last match wins.
			for (int i = 0; i < genderKeys.length; i++) {
				if (TextUtils.equals(gender, genderKeys[i])) {
					genderSelected = i;
				}
			}

			for (int i = 0; i < nativeLanguageKeys.length; i++) {
				if (TextUtils.equals(nativeLanguage, nativeLanguageKeys[i])) {
					nativeLanguageSelected = i;
				}
			}

			// Rebuilds every flag, so languages missing from the new profile are unchecked.
			for (int i = 0; i < otherLanguagesKeys.length; i++) {
				otherLanguagesSelected[i] = otherLanguages.contains(otherLanguagesKeys[i]);
			}

			for (int i = 0; i < ethnicKeys.length; i++) {
				if (TextUtils.equals(ethnic, ethnicKeys[i])) {
					ethnicSelected = i;
				}
			}

			// splitDate runs first so that year, month and day follow the new birthday and age is
			// reformatted before it is drawn.
			splitDate();
			updateView();

		}
	}

	@Subscribe
	public void editingDoneUserProfile(EditingDoneUserProfileEvent editingDoneUserProfileEvent) {
		// Writes into the event's own profile object, so whoever reads that object afterwards sees
		// these values.
		if (editingDoneUserProfileEvent != null && editingDoneUserProfileEvent.getProfile() != null) {

			final UserProfile profile = editingDoneUserProfileEvent.getProfile();

			profile.setBirthday(age);
			profile.setGender(gender);
			profile.setNativeLanguage(nativeLanguage);
			profile.setOtherLanguages(otherLanguages);
			profile.setEthnicGroup(ethnic);
		}
	}

	private void updateView() {

		// Each has* flag decides both the row text and whether its icon is activated.
		boolean hasAge = false;
		if (!TextUtils.isEmpty(age)) {
			hasAge = true;
		}

		boolean hasGender = false;
		if (!TextUtils.isEmpty(gender)) {
			hasGender = true;
		}

		boolean hasNativeLanguage = false;
		if (!TextUtils.isEmpty(nativeLanguage)) {
			// The native language counts only when its key resolves to a non-empty label, so an
			// unknown key shows an empty row with an inactive icon.
			String stringFromKey = ResourceHelper.getStringFromKey(nativeLanguage, "");
			if (!TextUtils.isEmpty(stringFromKey)) {
				hasNativeLanguage = true;
			}
		}

		boolean hasOtherLanguages = false;
		if (otherLanguages != null && !otherLanguages.isEmpty()) {
			hasOtherLanguages = true;
		}

		boolean hasEthnic = false;
		if (!TextUtils.isEmpty(ethnic)) {
			hasEthnic = true;
		}

		// Shows only the date part, e.g. "1990-05-07T00:00:00.000Z" becomes "1990-05-07".
		etAge.setText(hasAge ? (age.contains("T") ? age.substring(0, age.indexOf("T")) : age) : "");
		etAge.setHint(getString(R.string.label_birthday));
		// A gender key with no resource string is shown as R.string.other.
		etGender.setText(hasGender ? ResourceHelper.getStringFromKey(gender, getString(R.string.other)) : "");
		etGender.setHint(getString(R.string.label_gender));
		etNatieLanguage.setText(hasNativeLanguage ? ResourceHelper.getStringFromKey(nativeLanguage, "") : "");
		etNatieLanguage.setHint(getString(R.string.label_native_language));
		etOtherLanguages.setText(hasOtherLanguages ? getOtherLanguagesAsString(otherLanguages) : "");
		etOtherLanguages.setHint(getString(R.string.label_other_languages));
		etEthnic.setText(hasEthnic ? ResourceHelper.getStringFromKey(ethnic, "") : "");
		etEthnic.setHint(getString(R.string.label_ethnic_group));


		// Not focusable but clickable, so a tap opens a picker instead of the keyboard.
		etGender.getEditText().setFocusable(false);
		etGender.getEditText().setClickable(true);

		etAge.getEditText().setFocusable(false);
		etAge.getEditText().setClickable(true);

		// setOnClickListener replaces the earlier listener, so calling updateView repeatedly still
		// leaves one listener per row.
		etGender.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				// A tap on an item stores the choice immediately, before OK. OK only redraws the
				// rows.
				builder.setSingleChoiceItems(genderValues, genderSelected,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								gender = genderKeys[which];
								genderSelected = which;
							}
						});

				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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

		etAge.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tmpYear = 0;
				int tmpMonth = 0;
				int tmpDay = 0;
				// With no birthday, the picker starts at today's month and day, 18 years back.
				if (TextUtils.isEmpty(age)) {
					// Default to the date 18 years ago
					Calendar c = Calendar.getInstance();
					c.add(Calendar.YEAR, -18);
					tmpYear = c.get(Calendar.YEAR);
					tmpMonth = c.get(Calendar.MONTH);
					tmpDay = c.get(Calendar.DAY_OF_MONTH);
				} else {
					tmpYear = year;
					// The stored month is 1-based and the picker's is 0-based, e.g. May is stored
					// as 5 and passed as 4.
					tmpMonth = month - 1;
					tmpDay = day;
				}
				// Cleared before showing, so a flag left by an earlier dialog cannot block this
				// dialog's onDateSet.
				mCancelled = false;
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						getActivity(), NinjaInheritedEditFragment.this, tmpYear,
						tmpMonth, tmpDay);

				datePickerDialog.setCanceledOnTouchOutside(false);
				// Not cancelable, so only the dialog's buttons close it.
				datePickerDialog.setCancelable(false);
				datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Marks the dialog as cancelled so onDateSet keeps the old date. joinDate
						// then rebuilds age from the stored parts; if they were never set (year
						// 0), age stays "".
						mCancelled = true;
						joinDate();
						updateView();
					}
				});

				datePickerDialog.show();

			}
		});

		etNatieLanguage.getEditText().setFocusable(false);
		etNatieLanguage.getEditText().setClickable(true);
		etNatieLanguage.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setSingleChoiceItems(nativeLanguageValues, nativeLanguageSelected,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								nativeLanguage = nativeLanguageKeys[which];
								nativeLanguageSelected = which;
							}
						});

				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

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


		etOtherLanguages.getEditText().setFocusable(false);
		etOtherLanguages.getEditText().setClickable(true);
		etOtherLanguages.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				// The dialog starts from otherLanguagesSelected, and the listener below keeps that
				// array in step with each toggle.
				builder.setMultiChoiceItems(otherLanguagesValues, otherLanguagesSelected,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								otherLanguagesSelected[which] = isChecked;

								// Removing first means a key is never listed twice; a newly
								// checked key goes to the end, so the list is in click order.
								otherLanguages.remove(otherLanguagesKeys[which]);

								if (isChecked) {
									otherLanguages.add(otherLanguagesKeys[which]);
								}
							}
						});

				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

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

		etEthnic.getEditText().setFocusable(false);
		etEthnic.getEditText().setClickable(true);
		etEthnic.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setSingleChoiceItems(ethnicValues, ethnicSelected,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								ethnic = ethnicKeys[which];
								ethnicSelected = which;
							}
						});

				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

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

		// Icons are activated exactly when their row holds a value, by the same flags used for the
		// texts.
		ivStarAge.setActivated(hasAge);
		ivStarGender.setActivated(hasGender);
		ivStarNativeLanguage.setActivated(hasNativeLanguage);
		ivStarOtherLanguages.setActivated(hasOtherLanguages);
		ivStarEthnic.setActivated(hasEthnic);
	}

	/**
	 * Joins the labels of the given keys as "A, B, " and then deletes the last comma, giving "A, B
	 * " with a trailing space. The list must not be empty, because lastIndexOf would return -1 and
	 * deleteCharAt would throw; updateView calls this only when the list has entries.
	 */
	private String getOtherLanguagesAsString(ArrayList<String> otherLanguages) {
		StringBuilder sb = new StringBuilder();


		for (String s : otherLanguages) {
			sb.append(ResourceHelper.getStringFromKey(s, ""));
			sb.append(", ");
		}

		sb.deleteCharAt(sb.lastIndexOf(","));

		return sb.toString();
	}

	/**
	 * Leaves age "" unless year > 1900 and month and day are positive, e.g. 1990, 5, 7 gives
	 * "1990-05-07T00:00:00.000Z". No upper bounds are checked.
	 */
	private void joinDate() {
		age = "";
		if (year > 1900 && month > 0 && day > 0) {
			age = String.format("%04d-%02d-%02dT00:00:00.000Z",
					year, month, day);
		}
	}

	/**
	 * Parses the "yyyy-MM-dd" part of age into year, month and day, then lets joinDate rewrite age
	 * in the standard form.
	 */
	private void splitDate() {
		if (!TextUtils.isEmpty(age)) {
			String aux = age;
			if (aux.contains("T")) {
				aux  =aux.substring(0, aux.indexOf("T"));
			}

			// Strings whose date part is not exactly ten characters in three dash-separated pieces
			// leave age and the parts unchanged.
			if (aux.length() == 10) {
				String[] split =  aux.split("-");
				if (split != null && split.length == 3) {
					try {
						year = Integer.parseInt(split[0]);
						month = Integer.parseInt(split[1]);
						day = Integer.parseInt(split[2]);
						joinDate();

					} catch (Exception e) {
						Crashlytics.log(Log.ERROR, TAG, "[NinjaInheritedEditFragment - splitDate] - (line 221): ");
						Crashlytics.logException(e);
						// A non-numeric piece clears age, but any parts parsed before it keep
						// their new values.
						age = "";
					}
				}
			}
		}
	}



	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Skipped when the cancel button set the flag. The flag is reset afterwards so the next
		// pick is applied. monthOfYear is 0-based, so it is stored plus one.
		if (!mCancelled) {
			this.year = year;
			this.month = monthOfYear + 1;
			this.day = dayOfMonth;
			joinDate();
			updateView();
		}

		mCancelled = false;

	}

}
