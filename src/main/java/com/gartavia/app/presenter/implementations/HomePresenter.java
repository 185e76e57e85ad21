/*
 * Turns home-screen actions into activity launches through the stored Context. Opening the account
 * always starts the account activity. Opening the profile checks the saved access token first and
 * falls back to the account activity when there is none.
 */
package com.gartavia.app.presenter.implementations;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.UserProfile;
import com.gartavia.app.presenter.interfaces.IHomePresenter;
import com.gartavia.app.screen.activities.MyAccountActivity;
import com.gartavia.app.screen.activities.ProfilePagerActivity;
import com.gartavia.app.screen.interfaces.IHomeScreen;

public class HomePresenter implements IHomePresenter {
    private final IHomeScreen iHomeScreen;
    private final Context context;
    private UserProfile userProfile;

    public HomePresenter(IHomeScreen iHomeScreen, Context context) {
        this.iHomeScreen = iHomeScreen;
        this.context = context;
    }

    @Override
    public void openMyAccount() {
        Intent i = new Intent(context, MyAccountActivity.class);
        context.startActivity(i);
    }

    @Override
    public void openMyProfile() {
        // TextUtils.isEmpty treats both null and an empty string as no token, so a user without a
        // saved token is sent to the account activity rather than the profile pager.
        if (TextUtils.isEmpty(SharedPreferencesManager.getAccessToken())){
            Intent i = new Intent(context, MyAccountActivity.class);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, ProfilePagerActivity.class);
            context.startActivity(i);
        }
    }
}
