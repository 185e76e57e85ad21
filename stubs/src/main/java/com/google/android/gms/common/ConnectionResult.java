// Stand-in for Google Play services (not available here): the outcome of a failed connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Play services starts the result's resolution screen, if it has one, for the activity's result.
     * A stand-in result carries no resolution (its clients never fail to connect), so nothing starts.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
