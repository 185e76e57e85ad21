/*
 * Runs on the IntentService worker thread for each geofence Intent. An error Intent is logged and
 * otherwise ignored, and only dwell transitions lead to notifications, one for each triggering
 * geofence. Enter and exit transitions pass through with nothing done.
 */
package com.gartavia.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.helper.NotifyManager;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

/**
 * Receives the geofence transitions of GeofenceQuestService's PendingIntent. A dwell in a quest's
 * geofence (request id = quest id) notifies the user of that quest.
 */
public class ReceiveTransitionsIntentService extends IntentService {

    private static final String TAG = ReceiveTransitionsIntentService.class.getSimpleName();

    public ReceiveTransitionsIntentService() {
        super("ReceiveTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Errors are checked first, so the transition and the geofence list are only read from a
        // successful event.
        if (LocationClient.hasError(intent)) {
            Crashlytics.log(Log.ERROR, TAG, "[ReceiveTransitionsIntentService - onHandleIntent]: geofence error");
        } else if (LocationClient.getGeofenceTransition(intent) == Geofence.GEOFENCE_TRANSITION_DWELL) {
            // Several geofences can report a dwell at once; each one gets its own call, keyed by
            // its request id.
            for (Geofence geofence : LocationClient.getTriggeringGeofences(intent)) {
                Crashlytics.log(Log.DEBUG, TAG, "[ReceiveTransitionsIntentService - onHandleIntent]: dwell " + geofence.getRequestId());
                // Reads the stored quest (nothing is shown for an unknown one) and opens its detail.
                NotifyManager.getInstance(this).showNotificationForDetails(geofence.getRequestId());
            }
        }
    }
}
