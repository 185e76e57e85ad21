/*
 * Renews the access token kept in SharedPreferencesManager and reads it back for OAuthClient. A
 * static RestAdapter is built once, when the class loads, with no request interceptor and no
 * custom client. The renew call therefore carries none of the headers GartaViaApiModule adds, and
 * its own 401 can't start another retry.
 */
package com.gartavia.app.net;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;

import retrofit.RestAdapter;

public class AuthenticationModule {


    private static final String END_POINT = System.getProperty("gartavia.api.endpoint", "https://api.questapp.example");
    private final static String TAG = AuthenticationModule.class.getSimpleName();
    private final static AuthenticationService service;

    static {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(END_POINT)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();


        service = restAdapter.create(AuthenticationService.class);

    }

    public AuthenticationModule() {
    }


    public String getAccessToken() {
        return SharedPreferencesManager.getAccessToken();
    }

    /**
     * Runs synchronously on the calling thread: it posts the stored credentials, then saves only
     * the returned access token. A network failure throws before storage is opened, which leaves
     * the old token in place.
     */
    public void refreshToken() {
        Crashlytics.log(Log.DEBUG, TAG, "[AuthenticationModule - refreshToken] - (line 32): Start refresh token");
        AuthCredentials authCredentials = service.refreshToken(SharedPreferencesManager.getAuthCredentials());
        Crashlytics.log(Log.DEBUG, TAG, "[AuthenticationModule - refreshToken] - (line 34): End refresh token");
        SharedPreferencesManager.openCredentialSP();
        SharedPreferencesManager.putAccessToken(authCredentials.getAccessToken());
        SharedPreferencesManager.closeCredentialSP();
    }
}
