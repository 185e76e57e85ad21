/*
 * Shows the user's profile as pages in a ViewPager and switches between a read-only view and an
 * editable one. editModeSelected swaps the pager adapter between the two adapter types and changes
 * the action bar. In edit mode the bar shows a custom view with Cancel and Done, and the pager
 * stays on the current page. The presenter is asked for the profile on every resume. Done sends
 * the edit to the presenter, and the callback to onUserProfileOk returns the screen to read-only
 * mode. displayError shows a toast and rebuilds the current mode. A tapped field's view id is kept
 * so that field can be focused with the keyboard open once edit mode is active.
 */
package com.gartavia.app.screen.activities;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.model.UserProfile;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.ProfilePresenter;
import com.gartavia.app.presenter.interfaces.IProfilePresenter;
import com.gartavia.app.screen.adapters.ProfileEditPagerAdapter;
import com.gartavia.app.screen.adapters.ProfilePagerAdapter;
import com.gartavia.app.screen.fragments.NinjaBaseFragment;
import com.gartavia.app.screen.interfaces.IProfileScreen;

public class ProfilePagerActivity extends DrawerActivity implements IProfileScreen, NinjaBaseFragment.OnEditTextViewClicked {

	private static final String	TAG	= ProfilePagerActivity.class.getSimpleName();

	@InjectView(R.id.pager)
	ViewPager					mPager;

	private PagerAdapter		mPagerAdapter;

	@InjectView(R.id.tv_user_name)
	TextView					tvUserName;

	/**
	 * True while the pager holds the edit adapter and the action bar shows Cancel and Done. The
	 * back button and displayError both depend on it.
	 */
	private boolean				editMode;

	private IProfilePresenter	iProfilePresenter;

	private View				customActionBarView;

	/**
	 * Holds the id of the tapped view whose inner edit text should get focus. -1 means none, and
	 * View.NO_ID is also -1, so a lookup with this value finds nothing.
	 */
	private int					resourceEditTextViewToFocus	= -1;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the profile is fetched again each time the screen returns to
		// the foreground.
		iProfilePresenter.needUserProfile();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iProfilePresenter.dispose();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_profile_pager;
	}

	@Override
	protected void initPresenter() {
		iProfilePresenter = new ProfilePresenter(this, GartaViaApiModule.getService());
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// Views are bound here explicitly, and this must happen before the first use of mPager
		// just below.
		ButterKnife.inject(this);
		mPagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), getApplicationContext());
		mPager.setAdapter(mPagerAdapter);
		// Keeps up to four pages on each side of the current one alive, so nearby pages are not
		// destroyed as the user swipes.
		mPager.setOffscreenPageLimit(4);
		initCustomActionBar();
	}

	private void initCustomActionBar() {
		// Inflated once with no parent, then reused every time edit mode puts it into the action
		// bar.
		customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_edit_profile, null);

		TextView tvCancel = ButterKnife.findById(customActionBarView, R.id.tv_cancel);
		TextView tvDone = ButterKnife.findById(customActionBarView, R.id.tv_done);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClick();
			}
		});

		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneClick();
			}
		});
	}

	public void onCancelClick() {
		editModeSelected(false);
		hideKeyboard();
		resetResourceEditTextFocus();
	}

	/**
	 * Does not leave edit mode itself. onUserProfileOk does that on success, and on error
	 * displayError rebuilds the current mode.
	 */
	public void onDoneClick() {
		Crashlytics.log(Log.DEBUG, TAG, "onDoneClick");
		hideKeyboard();
		resetResourceEditTextFocus();
		iProfilePresenter.editDidFinish();
	}

	private void resetResourceEditTextFocus() {
		resourceEditTextViewToFocus = -1;
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (v != null) {
			// HIDE_NOT_ALWAYS keeps the keyboard up if the user explicitly opened it. When no view
			// has focus, nothing is hidden.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void editProfile() {
		editModeSelected(true);
	}

	public void editModeSelected(boolean selected) {
		editModeSelected(selected, -1);
	}

	public void editModeSelected(boolean selected, int res) {
		ActionBar actionBar = getSupportActionBar();
		editMode = selected;
		// Rebuilds the options menu so it can reflect the new editMode value.
		invalidateOptionsMenu();
		// Saved before the adapter swap and restored after it, so a user on page 2 stays on page 2
		// when switching modes.
		int currentItem = mPager.getCurrentItem();

		if (editMode) {
			// The mask covers home, title and custom, and only custom is set. The home icon and
			// title are hidden and only the Cancel and Done bar shows.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			mPagerAdapter = new ProfileEditPagerAdapter(getSupportFragmentManager(), getApplicationContext());
			// A res of -1 keeps any earlier focus target instead of clearing it. Clearing is left
			// to resetResourceEditTextFocus.
			if (res != -1) {
				resourceEditTextViewToFocus = res;
			}
		} else {
			initActionBar();
			mPagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), getApplicationContext());
		}
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(currentItem);

		if (editMode)
			focusOnEditText();
	}

	/**
	 * Finds the tapped view by its stored id and then the floating_label_edit_text inside it. With
	 * no stored id nothing is found, and no focus or keyboard is requested.
	 */
	protected void focusOnEditText() {
		View view = ButterKnife.findById(this, resourceEditTextViewToFocus);
		if (view != null) {
			final EditText editText = ButterKnife.findById(view, R.id.floating_label_edit_text);
			// The focus request runs 400 ms later, on the thread that created the Handler.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					editText.requestFocus();
					editText.performClick(); // workaround that allows the keyboard to show
					if (editText.hasFocus()) {
						// Moves the cursor to the end of the text, so for "Madrid" it goes to
						// position 6. The keyboard is shown only if the focus request succeeded.
						editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText, 0);
					}
				}
			}, 400);
		}
	}

	@Override
	public void setUserName(String userName) {
		// A null or empty name leaves the previous text and font in place.
		if (!TextUtils.isEmpty(userName)) {
			tvUserName.setText(userName);
			tvUserName.setTypeface(FontsHelper.latoLightFont);
		}
	}

	@Override
	public void displayError(ErrorManager.Error error) {
		Toast.makeText(this, error.getDes(), Toast.LENGTH_SHORT).show();
		// Re-applies the current mode, rebuilding the adapter and action bar. In edit mode it
		// re-focuses the stored target, which onDoneClick has already cleared.
		editModeSelected(editMode);
	}

	@Override
	public void onUserProfileOk(UserProfile userProfile) {
		editModeSelected(false);
	}

	/** DrawerActivity */

	@Override
	protected boolean isFirstLevel() {
		return true;
	}

	@Override
	public void onShurikensEarned(Integer value) {
		// Only counts above zero produce a message; for example 3 is formatted into the
		// shurikens_earned_message string.
		if (value != null && value > 0) {
			displayMessage(getString(R.string.shurikens_earned_message, value));
		}
	}

	@Override
	public void showEditMode(View view) {
		// The tapped view's id becomes the focus target, so that field is focused once the edit
		// adapter is in place.
		editModeSelected(true, view.getId());
	}

	@OnClick(R.id.tv_profile)
	@Override
	public void onClickProfile() {
		closeDrawer();
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back behaves like Cancel and keeps the user on this screen.
		if (editMode)
			onCancelClick();
		else
			super.onBackPressed();
	}

}
