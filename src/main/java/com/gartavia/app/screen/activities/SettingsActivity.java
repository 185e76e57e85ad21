/*
 * Settings screen shown inside the navigation drawer. It supplies its layout to DrawerActivity,
 * creates a SettingsPresenter from the activity and the ADAFrameworkHelper returned by
 * getInstance, and applies a light font to the six option rows. Sign-out is handed to the
 * presenter, and navigateToTour restarts at the tour in a cleared task. The privacy and terms rows
 * open HTMLInfoActivity with a key that selects which content to show.
 */
package com.gartavia.app.screen.activities;

import android.content.Intent;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.presenter.implementations.SettingsPresenter;
import com.gartavia.app.presenter.interfaces.ISettingsPresenter;
import com.gartavia.app.screen.interfaces.ISettingsScreen;

/**
 * Settings
 *
 */
public class SettingsActivity extends DrawerActivity implements ISettingsScreen {

    /**
     * Assigned in initPresenter; onClickSignOut dereferences it, so it must be set before any
     * click arrives.
     */
    private ISettingsPresenter presenter;

    @InjectView(R.id.textViewUploadData)
    TextView textViewUploadData;
    @InjectView(R.id.textViewPushNotificationCash)
    TextView textViewPushNotificationCash;
    @InjectView(R.id.textViewPushNotificationShuriken)
    TextView textViewPushNotificationShuriken;
    @InjectView(R.id.textViewPrivacy)
    TextView textViewPrivacy;
    @InjectView(R.id.textViewTos)
    TextView textViewTos;
    @InjectView(R.id.textViewSignOut)
    TextView textViewSignOut;

    @Override
    protected boolean isFirstLevel() {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initPresenter() {
        presenter = new SettingsPresenter(this, ADAFrameworkHelper.getInstance(this));
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // setFont receives the injected text views, so binding must already have happened when
        // this runs.
        setFont(FontsHelper.latoLightFont, textViewUploadData, textViewPrivacy, textViewTos,
                textViewSignOut, textViewPushNotificationShuriken, textViewPushNotificationCash);
    }

    @Override
    public void navigateToTour() {
        Intent intentLogin = new Intent(this, TourActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the current back stack, so Back from the tour
        // cannot return to settings.
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentLogin);
    }

    @OnClick(R.id.textViewSignOut)
    public void onClickSignOut() {
        presenter.signOut();
    }

    @OnClick(R.id.textViewPrivacy)
    public void onClickPrivacy() {
        Intent intent = new Intent(this, HTMLInfoActivity.class);
        // The extra tells HTMLInfoActivity which content to load; onClickTOS differs only in
        // passing KEY_TOS.
        intent.putExtra(HTMLInfoActivity.INTENT_EXTRA_SOURCE, HTMLInfoActivity.KEY_PRIVACY);
        startActivity(intent);
    }

    @OnClick(R.id.textViewTos)
    public void onClickTOS() {
        Intent intent = new Intent(this, HTMLInfoActivity.class);
        intent.putExtra(HTMLInfoActivity.INTENT_EXTRA_SOURCE, HTMLInfoActivity.KEY_TOS);
        startActivity(intent);
    }
}
