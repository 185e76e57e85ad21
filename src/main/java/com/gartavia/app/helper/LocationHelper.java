/*
 * Asks the LocationManager cached by init for the best enabled provider under fine accuracy, and
 * returns only that provider's last fix.
 */
package com.gartavia.app.helper;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {

    private static LocationManager locationManager;

    private LocationHelper() {
    }

    public static void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Last known fix of the most accurate enabled provider, or null when it has none.
     */
    public static Location getLastLocation() {
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        final String provider = locationManager.getBestProvider(criteria, true);
        // A newer fix held by another provider is not considered, and getBestProvider with
        // enabledOnly true returns null when no provider is enabled.
        return provider != null ? locationManager.getLastKnownLocation(provider) : null;
    }
}
