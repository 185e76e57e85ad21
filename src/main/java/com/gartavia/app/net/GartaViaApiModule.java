/*
 * Builds the two shared GartaViaApiService instances once, on first class load, and hands them out
 * through static getters. The main service adds auth, version, device and language headers to
 * every request. It parses JSON with Gson while leaving out three Answer fields, and it sends
 * requests through OAuthClient, so a 401 or 403 gets one token renewal and one retry. The second
 * service points at a mock endpoint with full logging and none of these additions.
 */
package com.gartavia.app.net;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.helper.GCM;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.Answer;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class GartaViaApiModule {

    /**
     * Read from a system property at class load, with a fallback default. AuthenticationModule
     * reads the same property, so token renewal and API calls go to one host.
     */
    private static final String END_POINT = System.getProperty("gartavia.api.endpoint", "https://api.questapp.example");

    private final static String TAG = GartaViaApiModule.class.getSimpleName();
    private final static GartaViaApiService service;
    private final static GartaViaApiService apiaryService;

    private static final String HEADER_BEARER = "Bearer %s";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_VERSION_KEY = "Accept";
    private static final String HEADER_VERSION_VALUE = "application/vnd.gartavia.v1+json";
    private static final String HEADER_DEVICE_TOKEN = "Egn-Device-Id";
    private static final String HEADER_APP_VERSION = "Egn-Client-Version";
    private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String END_POINT_APIARY = "http://mock-api.questapp.example";

    static {

        // Runs for each request, so the token, GCM registration id, app version and locale are
        // read at send time, and a token renewed by OAuthClient is picked up by the next request.
        // A null token produces the header value "Bearer null".
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {

                Crashlytics.log(Log.DEBUG, TAG, "Build header");
                requestFacade.addHeader(HEADER_AUTHORIZATION, String.format(HEADER_BEARER, SharedPreferencesManager.getAccessToken()));
                requestFacade.addHeader(HEADER_VERSION_KEY, HEADER_VERSION_VALUE);
                requestFacade.addHeader(HEADER_DEVICE_TOKEN, GCM.getRegId());
                requestFacade.addHeader(HEADER_APP_VERSION, String.valueOf(SharedPreferencesManager.getAppVersion()));
                // Locale.toString gives the underscore form, such as en_US, not a hyphenated
                // language tag such as en-US.
                requestFacade.addHeader(HEADER_ACCEPT_LANGUAGE, String.valueOf(Locale.getDefault()));
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(END_POINT)
                .setConverter(new GsonConverter(new GsonBuilder()
                        .setExclusionStrategies(new AnswerExclusion())
                        .create()))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OAuthClient(new AuthenticationModule()))
                .build();

        service = restAdapter.create(GartaViaApiService.class);

        // Reuses the variable for a plain adapter: it has the default converter, no interceptor
        // and no OAuthClient, so mock calls carry no auth headers and get no retry.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(END_POINT_APIARY)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        apiaryService = restAdapter.create(GartaViaApiService.class);


    }

    public static GartaViaApiService getService() {
        return service;
    }

    public static GartaViaApiService getApiaryService() {
        return apiaryService;
    }

    /**
     * Skips lazyLoaded, status and checkAda only when Answer itself declares them, both when
     * writing and when parsing. Fields with the same names in other classes, including subclasses
     * of Answer, are still processed.
     */
    private static class AnswerExclusion implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return fieldAttributes.getDeclaringClass() == Answer.class && (fieldAttributes.getName().equals("lazyLoaded")
                    || fieldAttributes.getName().equals("status") || fieldAttributes.getName().equals("checkAda"));
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }
}
