package com.gartavia.app.screen.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.gartavia.app.R;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.screen.quest.QuestsPagerActivity;

/**
 * Base class of all the application's activities. It facilitates the use of the good practices of Android
 */
public abstract class BaseActivity extends ActionBarActivity {
	/**
	 * The order matters. requestWindowFeature must run before setContentView, or Android throws.
	 * Extras are read before the presenter is built, and the presenter exists before initLayout
	 * runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker.trackActivity(getLocalClassName());

		if (isFullScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setLayout();

		// Getting the extras
		getExtras();

		// Initialize the presenters
		initPresenter();

		// Init the elements in the layout
		initLayout();

		// Needs an ActionBar
		if (!isFullScreen()) {
			initActionBar();
		}
	}

	/**
	 * Epic font setter
	 */
	protected void setFont(Typeface typeface, TextView... textViews) {
		for (TextView tv : textViews) {
			tv.setTypeface(typeface);
		}
	}
	/**
	 * Handle the clicks in the home, login and profile buttons
	 *
	 * @param item the option item selected
	 * @return whether the item has been processed
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Items handled here return true. Anything else goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_login:
				openLogin();
				break;
			case R.id.action_profile:
				openProfile();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * This is read twice in onCreate, so it must return the same value both times.
	 */
	protected abstract boolean isFullScreen();

	protected void initActionBar() {
		// The theme must provide an action bar, because getSupportActionBar returns null
		// otherwise.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.app_label));
	}

	// ********************************************** INTENT METHODS **************************************************
	protected void setLayout() {
		setContentView(getContentView());
	}

	/**
	 * Used to return the id of the View that needs to be set
	 *
	 * @return the layout resource id
	 */
	protected abstract int getContentView();

	protected abstract void initPresenter();
	protected abstract void initLayout();

	protected void getExtras() { /* nothing */ }


	/**
	 * The login action leads to MyAccountActivity. REORDER_TO_FRONT brings an existing instance
	 * forward instead of stacking a new one.
	 */
	protected void openLogin() {
		Intent i = new Intent(this, MyAccountActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}



	/**
	 * No flags are set here, so each call starts a new instance.
	 */
	protected void openSettings() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	/**
	 * The following four methods allows to move from one activity to another...just in case.
	 */
	protected void openQuests() {
		Intent intent = new Intent(this, QuestsPagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	protected void openContacts() {
		Intent intent = new Intent(this, AllContactsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	protected void openProfile() {
		Intent intent = new Intent(this, ProfilePagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	protected void openHelp() {
		Intent intent = new Intent(this, HTMLInfoActivity.class);
		intent.putExtra(HTMLInfoActivity.INTENT_EXTRA_SOURCE, HTMLInfoActivity.KEY_HELP);
		startActivity(intent);
	}
}
