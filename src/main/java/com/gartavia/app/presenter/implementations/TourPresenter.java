/*
 * Answers whether a user is already signed in by checking for a stored access token. The
 * constructor arguments are not kept, and dispose does nothing.
 */
package com.gartavia.app.presenter.implementations;

import android.content.Context;
import android.text.TextUtils;

import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.ITourPresenter;
import com.gartavia.app.screen.interfaces.ITourScreen;

public class TourPresenter implements ITourPresenter {

    public TourPresenter(ITourScreen tourScreen, Context context, GartaViaApiService service) {
    }

    @Override
    public boolean userAlreadyLogged(){
        // A null or empty token counts as not logged in.
        return !TextUtils.isEmpty(SharedPreferencesManager.getAccessToken());
    }

    @Override
    public void dispose() {
    }
}
