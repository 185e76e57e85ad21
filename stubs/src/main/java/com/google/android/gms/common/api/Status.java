// Stand-in for Google Play services (not available here): status of a finished call.
package com.google.android.gms.common.api;

public class Status {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Only 0 succeeds here; Play services also accepts negative codes.
     */
    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
