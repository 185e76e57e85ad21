/*
 * Keeps the user's profile, shares it over the event bus and saves edits to the server. The
 * constructor registers on the bus. needUserProfile reuses a cached profile or fetches one with
 * this class as the callback, and each fetched or saved profile goes through postNewUSerProfile,
 * which caches it, updates the screen name and posts a UserProfileEvent. editDidFinish sends a
 * clone of the cached profile and copies it back only after the server accepts it. dispose clears
 * the screen and other fields, so late callbacks check for a null screen.
 */
package com.gartavia.app.presenter.implementations;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.events.EditingDoneUserProfileEvent;
import com.gartavia.app.events.UserProfileEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.model.UserProfile;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IProfilePresenter;
import com.gartavia.app.screen.interfaces.IProfileScreen;
import com.squareup.otto.Produce;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfilePresenter implements IProfilePresenter, Callback<UserProfile> {

    private static final String TAG = ProfilePresenter.class.getSimpleName();
    private GartaViaApiService service;

    private IProfileScreen screen;
    private UserProfile userProfile;
    private UserProfile editedUserProfile;

    public ProfilePresenter(IProfileScreen screen, GartaViaApiService service) {
        this.screen = screen;
        this.service = service;

        try {   // If this view has been already instanciated
            // If registration throws, the exception is only logged and construction carries on.
            BusHelper.register(this);
        } catch (Exception e){
            Crashlytics.log(Log.ERROR, TAG, "[ProfilePresenter - ProfilePresenter] - (line 34): No crash - Duplicate registration on bus");
            Crashlytics.logException(e);
        }
    }

    @Override
    public void needUserProfile() {
        Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - needUserProfile] - (line 41): ");
        // A cached profile only refreshes the name on screen; no request is made and no event is
        // posted.
        if (userProfile != null) {
            Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - needUserProfile] - (line 43): not null");
            screen.setUserName(userProfile.getScreenName());
        } else {
            Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - needUserProfile] - (line 46): is null");
            // This presenter is itself the callback, so the reply arrives in success or failure
            // below.
            service.getUserProfile(this);
        }

    }

    @Override
    public void dispose() {
        Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - dispose] - (line 54): dispose");
        // After this, responses still on their way check for the null screen.
        screen = null;
        service = null;
        userProfile = null;
        editedUserProfile = null;
        BusHelper.unregister(this);
    }

    @Override
    public void editDidFinish() {
        try{
            // The edit is sent as a clone, so userProfile keeps its values until the put succeeds.
            editedUserProfile = (UserProfile) userProfile.clone();
            Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - editDidFinish] - (line 61): userProfile: " + userProfile);
            Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - editDidFinish] - (line 62): editedUserProfile: " + editedUserProfile);
        } catch (CloneNotSupportedException e) {
            Crashlytics.log(Log.ERROR, TAG, "editDidFinish");
            Crashlytics.logException(e);
            editedUserProfile = new UserProfile();
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "exception general");
            Crashlytics.logException(e);
            editedUserProfile = new UserProfile();
        }
        // The edit-done event is posted before the request, whatever the server later answers.
        BusHelper.post(new EditingDoneUserProfileEvent(editedUserProfile));

        service.putProfile(editedUserProfile, new Callback<Map<String, Integer>>() {
            @Override
            public void success(Map<String, Integer> stringIntegerMap, Response response) {
                // dispose may have run while the request was in flight; a null screen means the
                // reply is dropped.
                if (screen == null) {
                    return;
                }
                if (stringIntegerMap != null){
                    // The value stored under PROFILE_VALUE_MAP is passed to the screen as the
                    // earned amount; it is null when the key is absent.
                    screen.onShurikensEarned(stringIntegerMap.get(GartaViaApiService.PROFILE_VALUE_MAP));
                }
                try {
                    // On a clone failure userProfile keeps its earlier value.
                    userProfile = (UserProfile) editedUserProfile.clone();
                } catch (CloneNotSupportedException e) {
                    Crashlytics.log(Log.ERROR, TAG, "[ProfilePresenter - success] - (line 75): ");
                    Crashlytics.logException(e);
                }
                screen.onUserProfileOk(userProfile);

                postNewUSerProfile(userProfile);
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - failure] - (line 111): " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                if (screen != null) {
                    screen.displayError(ErrorManager.getError(error));
                }
            }
        });
    }


    @Produce
    public UserProfileEvent produceProfileEvent(){
        Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - produceProfileEvent] - (line 95): userProfile: " + userProfile);
        return new UserProfileEvent(userProfile);
    }

    @Override
    public void success(UserProfile userProfile, Response response) {
        Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - success] - (line 104): user profile: " + userProfile);
        // Post new UserProfile in the bus
        postNewUSerProfile(userProfile);
    }

    @Override
    public void failure(RetrofitError error) {
        Crashlytics.log(Log.ERROR, TAG, "[ProfilePresenter - failure] - (line 134): " + ErrorManager.getError(error));
        Crashlytics.logException(error);
        if (screen != null) {
            screen.displayError(ErrorManager.getError(error));
        }
    }

    private void postNewUSerProfile(UserProfile userProfile) {
        Crashlytics.log(Log.DEBUG, TAG, "[ProfilePresenter - postNewUSerProfile] - (line 111): userProfile: " + userProfile);
        // A null profile leaves the cache and screen untouched, yet the event below is still
        // posted with null.
        if (userProfile != null) {
            this.userProfile = userProfile;
            if (screen != null) {
                screen.setUserName(userProfile.getScreenName());
            }
        }
        BusHelper.post(new UserProfileEvent(userProfile));
    }
}
