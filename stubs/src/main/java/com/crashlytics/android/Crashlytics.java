// Stand-in for the Crashlytics crash-report service, which can't be had here: reports go to android.util.Log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {

    private static final String TAG = "Crashlytics";

    @Override
    protected void onStart(Context context) {
        Log.i(TAG, "crash reporting started for " + context.getPackageName());
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    /**
     * Only logs here; Crashlytics also keeps the throwable as a non-fatal for its next report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "user email: " + email);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name: " + name);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user id: " + identifier);
    }
}
