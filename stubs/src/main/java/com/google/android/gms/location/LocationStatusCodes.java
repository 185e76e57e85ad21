// Stand-in for the geofencing of Google Play services (not available here): result codes.
package com.google.android.gms.location;

public final class LocationStatusCodes {

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;

    private LocationStatusCodes() {
    }
}
