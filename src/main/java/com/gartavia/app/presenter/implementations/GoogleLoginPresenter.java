/*
 * Signs a user in through Google+ and trades a one-time server auth code for app credentials.
 * Connecting the GoogleApiClient leads to onConnected(), which starts the code request through the
 * requesting guard. The blocking token call runs on a worker thread, and the code goes to the API,
 * whose reply lands in success() or failure(). Connection failures and user-recoverable auth
 * errors go to the screen to resolve, and the screen comes back through needAuthCode() or
 * getAuthCodeContinue(). After the account fetch succeeds, the user data is stored, the default
 * Google account is cleared and the screen is told the login is done.
 */
package com.gartavia.app.presenter.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.ILoginPresenter;
import com.gartavia.app.screen.interfaces.ILoginScreen;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GoogleLoginPresenter implements
        ILoginPresenter,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status>,
        Callback<AuthCredentials> {

    private static final String TAG = GoogleLoginPresenter.class.getSimpleName();
    private static final String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Set when an auth code is wanted while the client connects, after a recoverable error, or
     * after a failed exchange; cleared when a request starts or ends in error.
     */
    private boolean requestForAuthCode;
    /**
     * True while a code request is in progress; getAuthCodeStart() checks it so repeated
     * onConnected() calls do not start a second request.
     */
    private boolean requesting;

    private final GoogleApiClient mGoogleApiClient;
    /**
     * Last failure from onConnectionFailed(); it stays null until the first failure.
     */
    private ConnectionResult mConnectionResult;

    private UserAccount userAccount;

    private final ILoginScreen screen;
    private final Context context;
    private final GartaViaApiService service;

    public GoogleLoginPresenter(final ILoginScreen screen,
                                final Context context,
                                final GartaViaApiService service) {

        this.screen = screen;
        this.context = context;
        this.service = service;

        // Asks for the AddActivity app activity type along with the Plus login scope;
        // requestAuthCode() sends the same type in its bundle.
        final Plus.PlusOptions plusOptions = Plus.PlusOptions.builder().addActivityTypes("AddActivity").build();

        this.mGoogleApiClient = new GoogleApiClient.Builder(this.context, this, this)
                .addApi(Plus.API, plusOptions)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        // Registered here; dispose() disconnects the client and unregisters.
        BusHelper.register(this);
    }

    @Override
    public void needAuthCode(int resultCode) {
        this.screen.displayMessage(context.getString(R.string.need_authorization));
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - needAuthCode] - (line 60): ");
        // The message is shown for any result code, but a connect only starts when the screen's
        // resolution returned RESULT_OK and the client is neither connected nor connecting, so a
        // cancelled resolution leaves the client idle.
        if (resultCode == Activity.RESULT_OK && !this.mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            this.requestForAuthCode = true;
            this.mGoogleApiClient.connect();
        }
    }

    @Override
    public void needConnect() {
        // Both flags are reset, then the client disconnects before connecting, so a fresh
        // connection is made and onConnected() fires even if it was already connected.
        this.requestForAuthCode = false;
        this.requesting = false;
        this.mGoogleApiClient.disconnect();
        this.mGoogleApiClient.connect();
    }

    @Override
    public ConnectionResult getConnectionResult() {
        return mConnectionResult;
    }

    @Override
    public void onConnected(Bundle bundle) {
        getAuthCodeStart();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - onConnectionSuspended] - (line 108): " + i);
        // The client is disconnected on suspension and is not reconnected here.
        this.mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - onConnectionFailed] - (line 114): " + result);
        // Stored so the screen can read it back through getConnectionResult() while it runs the
        // resolution.
        this.mConnectionResult = result;
        this.screen.startConnectionFailedResolution(result);
    }

    @Override
    public void getAuthCodeContinue() {
        this.screen.displayMessage(context.getString(R.string.processin_authorization));
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - getAuthCodeContinue] - (line 120): ");
        this.requestForAuthCode = true;
        // Clears requesting and calls getAuthCode() directly, so this retry after a recoverable
        // error is not blocked by the guard in getAuthCodeStart().
        this.requesting = false;
        getAuthCode();
    }

    @Override
    public boolean hasLord() {
        return userAccount != null && !TextUtils.isEmpty(userAccount.getLord());
    }

    /**
     * Starts the authentication with google via oauth2
     * Only be called if the google user is actually connected
     */
    private void getAuthCodeStart() {
        this.screen.displayMessage(context.getString(R.string.start_processing_authorization_code));
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - getAuthCodeStart] - (line 127): requestForAuthCode: " + requestForAuthCode + " requesting: " + requesting);
        // Only the first call while no request is in progress goes on; later calls just show the
        // message and log.
        if (!this.requesting) {
            this.requesting = true;
            this.getAuthCode();
        }
    }

    /**
     * Requests authentication code
     */
    private void getAuthCode() {
        this.screen.displayMessage(context.getString(R.string.processing_authorization_code));
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - getAuthCode] - (line 135): ");
        this.requestForAuthCode = false;
        if (this.mGoogleApiClient.isConnected()) {
            Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - getAuthCode] - (line 138): Is Connected!");
            // GoogleAuthUtil.getToken blocks on the network, so requestAuthCode() runs on a new
            // thread instead of the caller's.
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    requestAuthCode();
                }
            });
            t.start();
        } else {
            Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - getAuthCode] - (line 143): No estaba connected. Conectando...");
            // Not connected yet, so the flag is set and a connect starts; onConnected() then calls
            // getAuthCodeStart().
            this.requestForAuthCode = true;
            this.mGoogleApiClient.connect();
        }
    }

    @Override
    public void onResult(Status status) {
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - onResult] - (line 148): " + status.isSuccess());
        // On a failed status the client is disconnected first; in both cases connect() is called
        // afterwards.
        if (!status.isSuccess()) {
            this.mGoogleApiClient.disconnect();
        } else {
            screen.displayMessage("Google Loggin Ok");
        }
        this.mGoogleApiClient.connect();
    }

    private void requestAuthCode() {
        this.screen.displayMessage(context.getString(R.string.requesting_authorization));
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - requestAuthCode] - (line 167): request code");
        final Bundle appActivities = new Bundle();
        // Requests the AddActivity visible action, matching the activity type set on the client.
        appActivities.putString("request_visible_actions", "AddActivity");

        // The "oauth2:server:client_id:...:api_scope:..." form makes getToken return a one-time
        // code for the server identified by CLIENT_ID rather than an access token; the two API
        // scopes are separated by a space.
        final String scopes = "oauth2:server:client_id:" + CLIENT_ID + ":api_scope:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.profile.emails.read";
        try {
            final String code = GoogleAuthUtil.getToken(
                    context,
                    Plus.AccountApi.getAccountName(mGoogleApiClient),
                    scopes,
                    appActivities
            );
            Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - requestAuthCode] - (line 181): authCode received");
            this.requesting = false;
            this.requestForAuthCode = false;
            Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - requestAuthCode] - (line 184): exchange code");

            this.service.exchangeCode(code, this);

            // The code is removed from the local token cache after being handed to exchangeCode(),
            // so a later getToken call fetches a new one.
            GoogleAuthUtil.clearToken(this.context, code);
        } catch (IOException transientEx) {
            Crashlytics.log(Log.ERROR, TAG, "getToken");
            Crashlytics.logException(transientEx);
            this.requestForAuthCode = false;
            this.requesting = false;
            this.screen.displayError(context.getString(R.string.error_network));
        } catch (UserRecoverableAuthException e) {
            Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - requestAuthCode] - (line 200): Excepcion que debe entrar una sola vez");
            this.requestForAuthCode = true;
            Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - requestAuthCode] - (line 202): screen -> ask for code");
            this.screen.requestCode(e);
        } catch (GoogleAuthException authEx) {
            Crashlytics.log(Log.ERROR, TAG, "getToken");
            Crashlytics.logException(authEx);
            this.requestForAuthCode = false;
            this.requesting = false;
        } catch (Exception e){
            this.requestForAuthCode = false;
            this.requesting = false;
            // Any other exception is rethrown unchecked on the worker thread after the flags are
            // reset.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void success(AuthCredentials authCredentials, Response response) {
        this.screen.displayMessage(context.getString(R.string.authorization_success));
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - success] - (line 225): access token received");
        Crashlytics.log(Log.DEBUG, TAG, "[TourPresenter - success] - (line 226): refresh token received");

        // Credentials are saved before the account is requested.
        SharedPreferencesManager.putAuthCredentials(authCredentials);

        this.service.getUserAccount(new Callback<UserAccount>() {
            @Override
            public void success(UserAccount user, Response response) {
                screen.displayMessage(context.getString(R.string.linking_gartavia_ok) + response.getStatus());

                SharedPreferencesManager.openUserSP();
                SharedPreferencesManager.putUserPicture(user.getPicture());
                SharedPreferencesManager.closeUserSP();
                SharedPreferencesManager.putUserName(user.getName());
                SharedPreferencesManager.putUserEmail(user.getEmail());
                SharedPreferencesManager.putUserId(user.getUserId());

                // Kept so that hasLord() can check the account's lord value.
                GoogleLoginPresenter.this.userAccount = user;

                logout();
                onLoginCompleted();
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[LoginPresenter - failure] - (line 258): error getting user account\n error:" + ErrorManager.getError(error));
                Crashlytics.logException(error);
                screen.displayError(ErrorManager.getError(error));
            }
        });
    }

    @Override
    public void failure(final RetrofitError error) {
        Crashlytics.log(Log.DEBUG, TAG, "[LoginPresenter - failure] - (line 273): " + ErrorManager.getError(error));
        Crashlytics.logException(error);
        this.mGoogleApiClient.disconnect();
        // After a failed exchange the client is disconnected and requestForAuthCode is set, so a
        // later needAuthCode() with RESULT_OK can connect again.
        this.requestForAuthCode = true;
        this.screen.displayError(ErrorManager.getError(error));
    }

    @Override
    public void dispose() {
        this.mGoogleApiClient.disconnect();
        BusHelper.unregister(this);
    }

    public void onLoginCompleted() {
        SharedPreferencesManager.openUserSP();
        SharedPreferencesManager.setTourAsVisited();
        SharedPreferencesManager.closeUserSP();

        this.screen.onLoginComplete();
    }

    private void logout() {
        // Clears the default Google account on the client so the next sign-in asks the user to
        // choose an account again.
        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
    }
}
