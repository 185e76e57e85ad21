/*
 * init caches the LocationManager that getBestLastLocation reads; distance is a stateless wrapper
 * around Location.distanceBetween.
 */
package com.gartavia.app.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GeoHelper {

    private static LocationManager locationManager;

    private GeoHelper() {
    }

    public static void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known fix of the enabled providers (the more accurate one on equal times),
     * or null when none has a fix.
     */
    public static Location getBestLastLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            final Location location = locationManager.getLastKnownLocation(provider);
            // A newer fix always wins whatever its accuracy. On equal times the smaller accuracy
            // radius wins, so GPS at 20 m beats network at 50 m for the same timestamp.
            if (location != null && (best == null || location.getTime() > best.getTime()
                    || (location.getTime() == best.getTime() && location.getAccuracy() < best.getAccuracy()))) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Distance in metres between two points.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        final float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        // distanceBetween writes the distance as a float into results[0], which is widened to
        // double here.
        return results[0];
    }
}
