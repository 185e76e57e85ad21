/*
 * Fills the account screen from three sources. needGartaViaUserAccount shows three invitation
 * counts, reading each from the DataProvider on its own background thread the first time and from
 * the cached field after that. It then starts two independent API requests, one for the account
 * and one for the profile, whose callbacks arrive in no fixed order. The account reply is kept in
 * userAccount, which resetUserQuest needs for the email it sends with the reset request.
 */
package com.gartavia.app.presenter.implementations;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.model.UserProfile;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IMyAccountPresenter;
import com.gartavia.app.screen.interfaces.IMyAccountScreen;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyAccountPresenter implements IMyAccountPresenter {

    private static final String TAG = MyAccountPresenter.class.getSimpleName();
    private final IMyAccountScreen screen;
    private final GartaViaApiService service;
    private UserAccount userAccount;
    private final DataProvider dataProvider;
    /**
     * Each count uses -1 to mean not loaded yet; any value of 0 or more is reused without reading
     * the DataProvider again.
     */
    private int notInvited = -1;
    private int invitedNotAccepted = -1;
    private int invited = -1;

    public MyAccountPresenter(IMyAccountScreen screen, Context context, GartaViaApiService service, DataProvider dataProvider) {
        this.screen = screen;
        this.service = service;
        this.dataProvider = dataProvider;
    }

    @Override
    public void needGartaViaUserAccount() {
        screen.displayMessage("Getting user info");
        if (notInvited <= -1){
            // The DataProvider read runs off the calling thread, and the field and the screen are
            // updated on this new thread once the read returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notInvited = dataProvider.getNotInvited();
                    screen.displayNotInvited(notInvited);
                }
            }).start();
        } else {
            screen.displayNotInvited(notInvited);
        }

        if (invitedNotAccepted <= -1){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    invitedNotAccepted = dataProvider.getInvitedNotAccepted();
                    screen.displayInvitedNotAccepted(invitedNotAccepted);
                }
            }).start();
        } else {
            screen.displayInvitedNotAccepted(invitedNotAccepted);
        }

        if (invited <= -1){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    invited = dataProvider.getInvited();
                    screen.displayInvited(invited);
                }
            }).start();
        } else {
            screen.displayInvited(invited);
        }

        service.getUserAccount(new Callback<UserAccount>() {
            @Override
            public void success(UserAccount account, Response response) {
                // Kept so that resetUserQuest can read the account email.
                userAccount = account;
                screen.setCurrencyIcon(account.getCurrency());

                Crashlytics.log(Log.DEBUG, TAG, "[MyAccountPresenter - success] - (line 257): got user account");
                // update user picture
                SharedPreferencesManager.openUserSP();
                // The user preferences are opened before the write and closed after it, so the
                // picture is saved between those two calls.
                SharedPreferencesManager.putUserPicture(userAccount.getPicture());
                SharedPreferencesManager.closeUserSP();

                screen.displayAccountInfo(account);
            }

            @Override
            public void failure(RetrofitError error) {
                screen.displayError(ErrorManager.getError(error));
                Crashlytics.log(Log.ERROR, TAG, "[MyAccountPresenter - failure] - (line 265): error getting user account\n error:"+ErrorManager.getError(error));
                Crashlytics.logException(error);
            }
        });

        // The profile request does not depend on the account request; each callback updates its
        // own part of the screen.
        service.getUserProfile(new Callback<UserProfile>() {
            @Override
            public void success(UserProfile userProfile, Response response) {
                screen.displayProfileInfo(userProfile);
            }

            @Override
            public void failure(RetrofitError error) {
                screen.displayError(ErrorManager.getError(error));
                Crashlytics.log(Log.ERROR, TAG, "[MyAccountPresenter - failure] - (line 91): " + ErrorManager.getError(error));
                Crashlytics.logException(error);
            }
        });
    }

    @Override
    public void dispose() {
    }

    @Override
    public void resetUserQuest() {
        // The local quest progress is reset first and in every case, even when no email is known
        // and the server request below is skipped.
        dataProvider.resetAllUserQuest();
        // userAccount stays null until getUserAccount succeeds, so a reset before that reply, or
        // for an account with no email, ends in the else branch with a default error.
        if (userAccount != null && !TextUtils.isEmpty(userAccount.getEmail())) {
            screen.displayMessage("Reseting user");
            // The request body is a one-entry map whose key is email.
            Map<String, String> email = new HashMap<>();
            email.put("email", userAccount.getEmail());
            service.resetUserQuest(email, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    Crashlytics.log(Log.DEBUG, TAG, "[MyAccountPresenter - success] - (line 199): Response: " + response);
                    Crashlytics.log(Log.DEBUG, TAG, "[MyAccountPresenter - success] - (line 200): ");
                    screen.displayMessage("Reset user ok");
                    screen.dismissLoading();
                }

                @Override
                public void failure(RetrofitError error) {
                    screen.displayError(ErrorManager.getError(error));
                    Crashlytics.log(Log.ERROR, TAG, "[MyAccountPresenter - failure] - (line 204): " + ErrorManager.getError(error));
                    Crashlytics.logException(error);
                }
            });
        } else {
            screen.displayError(new ErrorManager.Error());
        }
    }
}
