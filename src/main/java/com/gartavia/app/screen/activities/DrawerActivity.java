/*
 * Provides the shared base for screens that sit inside a side navigation drawer. setLayout makes
 * drawer_activity the content and inflates the subclass layout into its drawer_content frame.
 * initLayout then binds the drawer views, applies fonts, and fills in the version and the stored
 * user details. initActionBar adds a drawer toggle only for first-level screens and relies on
 * drawerLayout already being set by initLayout. Menu clicks open a screen and then close the
 * drawer, and crouton messages and errors are shown through the IDrawerScreen methods.
 */
package com.gartavia.app.screen.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.customViews.CircleImageView;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.screen.interfaces.IDrawerScreen;
import com.gartavia.app.services.GPSTracker;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Subclasses supply getContentView and isFirstLevel; layout, drawer, menu and message handling are
 * shared here.
 */
public abstract class DrawerActivity extends BaseActivity implements IDrawerScreen {

	private static final String FEEDBACK_ADDRESS = "support@app.example";

	private static final String TAG = DrawerActivity.class.getSimpleName();

    /**
     * Filled by ButterKnife.inject in initLayout and nulled again by the injector's reset.
     */
    @InjectView(R.id.civ_user_picture)
    CircleImageView civUserPicture;
    @InjectView(R.id.tv_user_name)
    TextView tvUserName;
    @InjectView(R.id.tv_user_city)
    TextView tvUserCity;
    @InjectView(R.id.tv_version)
    TextView tvVersion;
    // LOCATION
    protected GPSTracker gpsTracker;
    // DRAWER
    protected DrawerLayout drawerLayout;
    /**
     * Non-null only on first-level screens, which is why onOptionsItemSelected and onPostCreate
     * check it before use.
     */
    protected ActionBarDrawerToggle toggle;
    /**
     * Holds the last crouton from displayMessage so that dismissLoading can hide it; croutons from
     * displayError are not stored here.
     */
    private Crouton crouton;

    /**
     * Returning true makes initActionBar attach a drawer toggle to the home button; returning
     * false leaves the home button without one.
     */
    protected abstract boolean isFirstLevel();

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When a toggle exists it handles the home item first, opening or closing the drawer; any
		// other item falls through to the superclass.
		if (toggle != null) {
			if (toggle.onOptionsItemSelected(item)) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	};

	protected void initActionBar() {
		super.initActionBar();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
						| ActionBar.DISPLAY_SHOW_TITLE);

		// drawerLayout must already be assigned by initLayout here, because the toggle is built on
		// it and registered as its listener.
		if (isFirstLevel()) {
			toggle = new ActionBarDrawerToggle(this, drawerLayout,
                    R.drawable.ic_navigation_drawer, R.string.drawer_open, R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					// Rebuilding the options menu when the drawer settles lets menu items change
					// with the drawer's state.
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
				}
			};
			drawerLayout.setDrawerListener(toggle);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per activity; onResume asks it for a location on every resume, passing this
		// activity.
		gpsTracker = new GPSTracker(getApplicationContext());
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after restore so the toggle icon matches whether the drawer is currently
		// open.
		if (toggle != null) {
			toggle.syncState();
		}
	}

	/**
	 * The subclass layout is inflated with no root, so its own root layout params are dropped and
	 * addView gives it the container's defaults inside drawer_content.
	 */
	protected void setLayout() {
		setContentView(R.layout.drawer_activity);
		ViewGroup content = (ViewGroup) findViewById(R.id.drawer_content);
		final View child = getLayoutInflater().inflate(getContentView(), null,
				false);
		content.addView(child);
	}

	@Override
	protected void initLayout() {
		// Binds the drawer fields and click handlers; this must come after setLayout, because
		// every binding is required.
		ButterKnife.inject(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// shadow
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		// font
		setFont(FontsHelper.latoLightFont, tvUserName, tvUserCity);

        ((TextView) findViewById(R.id.tv_quests)).setTypeface(FontsHelper.latoLightFont);
        ((TextView) findViewById(R.id.tv_contacts)).setTypeface(FontsHelper.latoLightFont);
        ((TextView) findViewById(R.id.tv_profile)).setTypeface(FontsHelper.latoLightFont);
        ((TextView) findViewById(R.id.tv_earnings)).setTypeface(FontsHelper.latoLightFont);
        ((TextView) findViewById(R.id.tv_settings)).setTypeface(FontsHelper.latoLightFont);
        ((TextView) findViewById(R.id.tv_help)).setTypeface(FontsHelper.latoLightFont);
        ((TextView) findViewById(R.id.tv_feedback)).setTypeface(FontsHelper.latoLightFont);

        // Looks up this app's own package; on failure tvVersion keeps its layout text and the
        // error goes to Crashlytics.
        try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = pInfo.versionName;
			// Substitutes versionName into the R.string.version format; for example, a versionName
			// of 1.2 yields that string with 1.2 in it.
			tvVersion.setText(getString(R.string.version, version));
		} catch (PackageManager.NameNotFoundException e) {
			Crashlytics.log(Log.ERROR, TAG, "Get App Version");
			Crashlytics.logException(e);
		}

		// tvUserCity shows the stored user mail, so the header displays a name and a mail address.
		tvUserName.setText(SharedPreferencesManager.getUserName());
		tvUserCity.setText(SharedPreferencesManager.getUserMail());

        // Tags later crash reports with the stored user's mail, name and id.
        Crashlytics.setUserEmail(SharedPreferencesManager.getUserMail());
        Crashlytics.setUserName(SharedPreferencesManager.getUserName());
        Crashlytics.setUserIdentifier(SharedPreferencesManager.getUserId());
	}

    @Override
	protected void onResume() {
		super.onResume();
		// With no stored picture URL, civUserPicture keeps its layout image. Otherwise Picasso
		// fits the image to the view and shows default_user while loading and on failure.
		if (!TextUtils.isEmpty(SharedPreferencesManager.getUserPicture())) {
			Picasso.with(this).load(SharedPreferencesManager.getUserPicture()).fit()
                    .placeholder(R.drawable.default_user)
                    .error(R.drawable.default_user)
                    .into(civUserPicture);
		}
		// The location is requested on every resume, not only on create.
		gpsTracker.getLocation(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Cancels all croutons on pause so that none keep showing over a screen that is no longer
        // in front.
        Crouton.cancelAllCroutons();
	}

	/**
	 * Every menu handler opens its target first and then calls closeDrawer.
	 */
	@OnClick(R.id.tv_profile)
	public void onClickProfile() {
		openProfile();
		closeDrawer();
	}

	@OnClick(R.id.rl_my_account)
	public void onClickMyAccount() {
		openLogin();
		closeDrawer();
	}

	@OnClick(R.id.tv_quests)
	public void onClickQuest() {
		openQuests();
		closeDrawer();
	}

	@OnClick(R.id.tv_settings)
	public void onClickSettings() {
		openSettings();
		closeDrawer();
	}

	@OnClick(R.id.tv_contacts)
	public void onClickContacts() {
		openContacts();
		closeDrawer();
	}

	@OnClick(R.id.tv_help)
	public void onClickHelp() {
		openHelp();
		closeDrawer();
	}

	@OnClick(R.id.tv_feedback)
	public void onClickFeedback() {
		// Builds a send intent addressed to FEEDBACK_ADDRESS with the feedback string as its
		// subject; the chooser lets the user pick the app that sends it.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { FEEDBACK_ADDRESS });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.feedback));
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		closeDrawer();
	}

	@OnClick(R.id.tv_earnings)
	public void onClickEarnings() {
        // Earnings is started directly with an explicit intent rather than through an open method.
        Intent intent = new Intent(this, EarningActivity.class);
        startActivity(intent);
		closeDrawer();
	}

	/**
	 * Closes every drawer in drawerLayout; this needs initLayout to have run first.
	 */
	protected void closeDrawer() {
		drawerLayout.closeDrawers();
	}


    /**
     * Create Crouton
     */
	public void displayMessage(String msg) {
        Configuration config = new Configuration.Builder()
                .setDuration(1500)
                .build();

        Style infoGreenStyle = new Style.Builder()
                .setBackgroundColorValue(getResources().getColor(R.color.quest_detail_button_ok_background_pressed))
                .build();

        crouton = Crouton.makeText(this, msg, infoGreenStyle)
                .setConfiguration(config);
        crouton.show();
	}

    /**
     * Same as the String overload but resolves resId first; the duration and style are repeated,
     * so the two must be changed together.
     */
    @Override
    public void displayMessage(int resId) {
        Configuration config = new Configuration.Builder()
                .setDuration(1500)
                .build();

        Style infoGreenStyle = new Style.Builder()
                .setBackgroundColorValue(getResources().getColor(R.color.quest_detail_button_ok_background_pressed))
                .build();

        crouton = Crouton.makeText(this, getString(resId), infoGreenStyle)
                .setConfiguration(config);
        crouton.show();
    }

    @Override
	public void dismissLoading(){
		// Posted to the UI thread so callers on other threads can hide the crouton; the null check
		// covers calls before any message was shown.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if (crouton != null)
                    crouton.hide();
			}
		});
	}

    @Override
    public void displayError(ErrorManager.Error error) {
        // Reduces the error to its description and shows it through the String overload.
        displayError(error.getDes());
    }

    @Override
    public void displayError(String error) {
        // Uses the library's alert style and is not kept in crouton, so dismissLoading does not
        // hide it.
        Crouton.makeText(this, error, Style.ALERT).show();
    }
}
