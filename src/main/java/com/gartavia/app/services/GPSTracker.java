/*
 * Wraps the system LocationManager. getLocation picks an enabled provider, records in
 * canGetLocation whether one exists, requests one update on the main looper and returns the cached
 * last fix. The canGetLocation getter only reflects the most recent getLocation call, so it must
 * be read after that call. This object is also the listener for the single update, and it only
 * logs the update.
 */
package com.gartavia.app.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;

/**
 * Tells whether the device can locate itself (GPS or network location on) and asks the enabled
 * provider for one fresh fix, so the last known location the app reads stays current.
 */
public class GPSTracker implements LocationListener {

    private static final String TAG = GPSTracker.class.getSimpleName();

    private final LocationManager locationManager;
    /**
     * False until getLocation runs; after that it is true only if a provider was enabled during
     * the latest call.
     */
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The last known fix of the enabled provider (network first), or null when location is off or
     * has no fix yet.
     */
    public Location getLocation(Activity activity) {
        String provider = null;
        // The network provider is preferred over GPS when both are on. Example: GPS on and network
        // off gives GPS_PROVIDER, and both off leaves provider null.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        canGetLocation = provider != null;
        Crashlytics.log(Log.DEBUG, TAG, "[GPSTracker - getLocation] - " + activity.getLocalClassName() + ": " + provider);
        if (!canGetLocation) {
            return null;
        }
        // The new fix arrives later through onLocationChanged; the value returned below is
        // whatever the provider held before, which may be null or old.
        locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        return locationManager.getLastKnownLocation(provider);
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Asks the user to turn location on, offering the system's location settings.
     */
    public void showSettingsAlert(final Activity activity) {
        // Only offers the settings screen; this class does not learn whether the user turned
        // location on, so getLocation must be called again.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is only logged and is not kept in this object.
        Crashlytics.log(Log.DEBUG, TAG, "[GPSTracker - onLocationChanged] - " + location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
