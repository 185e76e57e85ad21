/*
 * Logs a user in with Facebook and trades the Facebook access token for app credentials. The
 * constructor builds a read-permission open request and attaches a session with this object as its
 * status callback, so every session change arrives at call() and then checkSessionStatus(). An
 * opened session's token goes to the API on a worker thread, and the reply lands in success() or
 * failure(). Success stores the credentials, fetches and stores the user account, closes the
 * Facebook session and tells the screen the login is complete.
 */
package com.gartavia.app.presenter.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IFacebookLoginPresenter;
import com.gartavia.app.screen.interfaces.ILoginScreen;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacebookLoginPresenter implements IFacebookLoginPresenter, Callback<AuthCredentials> {

    private static final String TAG = FacebookLoginPresenter.class.getSimpleName();
    private static final List<String> FB_PERMS = Arrays.asList("public_profile", "email", "user_friends");
    private final Activity activity;

    /**
     * Reused by needConnect() to open a session that is still only created; it carries the three
     * FB_PERMS and this callback.
     */
    private Session.OpenRequest request;
    private Session session;

    private final ILoginScreen screen;
    private final GartaViaApiService service;
    /**
     * Stays null until the account fetch succeeds; checkSessionStatus() reads it to tell a user
     * cancel apart from the close done by logout().
     */
    private UserAccount userAccount;

    public FacebookLoginPresenter(final ILoginScreen screen,
                                  final Context context,
                                  final GartaViaApiService service,
                                  final Bundle savedInstanceState,
                                  final Activity activity){
        this.screen = screen;
        this.activity = activity;
        this.service = service;

        request = new Session.OpenRequest(activity);
        request.setPermissions(FB_PERMS);
        request.setCallback(this);

        // An already active session is kept as it is and not opened here; otherwise one is
        // restored from saved state, or a new one is made, and then set as active.
        session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(context, null, this, savedInstanceState);
            }
            if (session == null) {
                session = new Session(context);
            }
            Session.setActiveSession(session);
            // CREATED_TOKEN_LOADED means a cached token was found, so the session opens at once
            // and the token exchange starts without any user action.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(request);
            }
        }
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        checkSessionStatus();
    }

    @Override
    public void checkSessionStatus(){
        // An opened session sends its token for exchange, and a closed one with no userAccount
        // means the user left the permission dialog. Any other state, such as opening, is ignored.
        if (session.isOpened()) {
            Crashlytics.log(Log.DEBUG, TAG, "[FacebookLoginPresenter - checkSessionStatus] - (line 68): access token received");
            getAuthCode(session.getAccessToken());
        } else if (session.isClosed() && userAccount == null) { // user did not accept perms
            Crashlytics.log(Log.DEBUG, TAG, "[FacebookLoginPresenter - checkSessionStatus] - (line 71): cancel perms");
            screen.onLoginCanceled();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Crashlytics.log(Log.DEBUG, TAG, "[FacebookLoginPresenter - failure] - (line 87): " + ErrorManager.getError(error));
        Crashlytics.logException(error);

        screen.displayError(ErrorManager.getError(error));

        // Closing the session here means the next needConnect() takes the openActiveSession branch
        // and starts a new login.
        logoutFacebook();
    }

    @Override
    public void logoutFacebook(){
        if(!session.isClosed()){
            session.closeAndClearTokenInformation();
        }
    }

    @Override
    public boolean hasLord() {
        return userAccount != null && !TextUtils.isEmpty(userAccount.getLord());
    }

    @Override
    public void needConnect() {
        // A session that is neither opened nor closed is still only created, so it can be opened
        // with the stored request. An opened or closed one is replaced in the field by a new
        // active session, which may show the login UI.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(request);
        } else {
            session = Session.openActiveSession(activity, true, this);
        }
    }

    @Override
    public void success(AuthCredentials authCredentials, Response response) {
        screen.displayMessage(activity.getString(R.string.authorization_success));
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - success] - (line 225): access token received");
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - success] - (line 226): refresh token received");

        // Credentials are stored before getUserAccount() is called.
        SharedPreferencesManager.putAuthCredentials(authCredentials);

        service.getUserAccount(new Callback<UserAccount>() {
            @Override
            public void success(UserAccount user, Response response) {
                screen.displayMessage(activity.getString(R.string.linking_gartavia_ok) + response.getStatus());

                SharedPreferencesManager.openUserSP();
                SharedPreferencesManager.putUserPicture(user.getPicture());
                SharedPreferencesManager.closeUserSP();
                SharedPreferencesManager.putUserName(user.getName());
                SharedPreferencesManager.putUserEmail(user.getEmail());
                SharedPreferencesManager.putUserId(user.getUserId());

                // Set before logout() so that the session close which follows is not reported as a
                // cancel by checkSessionStatus().
                FacebookLoginPresenter.this.userAccount = user;

                logout();
                onLoginCompleted();
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[TourPresenter - failure] - (line 143): error getting user account\n error:" + ErrorManager.getError(error));
                Crashlytics.logException(error);
                screen.displayError(ErrorManager.getError(error));
            }
        });
    }

    private void logout() {
        Crashlytics.log(Log.DEBUG, TAG, "[FacebookLoginPresenter - logout] - (line 151): logout");
        session.closeAndClearTokenInformation();
        // Closes both the field's session and the global active session, in case they are
        // different objects.
        Session.getActiveSession().closeAndClearTokenInformation();
    }

    private void getAuthCode(final String accessToken){
        Crashlytics.log(Log.DEBUG, TAG, "[FacebookLoginPresenter - getAuthCode] - (line 76): ");
        screen.displayMessage(activity.getString(R.string.requesting_authorization));
        // The exchange call runs on a new thread; its reply comes back to this presenter's
        // success() or failure().
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                service.exchangeFacebookCode(accessToken, FacebookLoginPresenter.this);
            }
        });
        t.start();
    }

    public void onLoginCompleted() {
        // Marks the tour as visited, inside an open and close of the user preferences, before the
        // screen is told the login is done.
        SharedPreferencesManager.openUserSP();
        SharedPreferencesManager.setTourAsVisited();
        SharedPreferencesManager.closeUserSP();

        this.screen.onLoginComplete();
    }
}
