// Stand-in for the location client of Google Play services (not available here). Geofences given
// to addGeofences stay registered with the "device" (static, they outlive the client, at most 100)
// until removeGeofences takes them off.
// On a transition the device starts the geofences' PendingIntent with a fill-in intent carrying
// EXTRA_TRANSITION (int, a Geofence.GEOFENCE_TRANSITION_*) and EXTRA_GEOFENCE_IDS (String[] of
// request ids), or EXTRA_ERROR_CODE (int) on failure; sendTransition does that. The app reads the
// intent back with hasError, getGeofenceTransition and getTriggeringGeofences.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_ids";
    public static final String EXTRA_ERROR_CODE = "com.google.android.location.intent.extra.error_code";

    private static final int MAX_GEOFENCES = 100;
    private static final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> intents = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks connectionCallbacks;
    private boolean connecting;
    private boolean connected;

    /**
     * The context and failure listener are dropped here, since connect never fails; Play services
     * calls that listener when a connection fails.
     */
    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Reports onConnected on the main thread; the device always has Play services here. */
    @Override
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        connecting = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Registers the geofences (a request id already registered is replaced) to be reported through
     * pendingIntent, and tells the listener on the main thread.
     */
    public void addGeofences(List<Geofence> list, PendingIntent pendingIntent, final OnAddGeofencesResultListener listener) {
        final String[] ids = new String[list.size()];
        final int status;
        synchronized (geofences) {
            final Map<String, Geofence> all = new LinkedHashMap<>(geofences);
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.get(i).getRequestId();
                all.put(ids[i], list.get(i));
            }
            if (all.size() > MAX_GEOFENCES) {
                status = LocationStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES;
            } else {
                status = LocationStatusCodes.SUCCESS;
                geofences.putAll(all);
                for (String id : ids) {
                    intents.put(id, pendingIntent);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddGeofencesResult(status, ids);
            }
        });
    }

    /** Unregisters the geofences of these request ids and tells the listener on the main thread. */
    public void removeGeofences(final List<String> requestIds, final OnRemoveGeofencesResultListener listener) {
        synchronized (geofences) {
            for (String id : requestIds) {
                geofences.remove(id);
                intents.remove(id);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS,
                        requestIds.toArray(new String[0]));
            }
        });
    }

    /** The geofences registered on the device. */
    public static List<Geofence> getRegisteredGeofences() {
        synchronized (geofences) {
            return new ArrayList<>(geofences.values());
        }
    }

    /**
     * What the device does when it sees a transition of registered geofences: sends their
     * PendingIntent with the transition and their request ids.
     */
    public static void sendTransition(Context context, int transition, String... requestIds) throws PendingIntent.CanceledException {
        final PendingIntent pendingIntent;
        synchronized (geofences) {
            pendingIntent = intents.get(requestIds[0]);
        }
        pendingIntent.send(context, 0, new Intent()
                .putExtra(EXTRA_TRANSITION, transition)
                .putExtra(EXTRA_GEOFENCE_IDS, requestIds));
    }

    public static boolean hasError(Intent intent) {
        return intent.hasExtra(EXTRA_ERROR_CODE);
    }

    /** A Geofence.GEOFENCE_TRANSITION_* value, or -1 when the intent carries none. */
    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    /** The geofences of the transition, or null when the intent carries none. */
    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        final String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS);
        if (ids == null) {
            return null;
        }
        final List<Geofence> triggering = new ArrayList<>();
        synchronized (geofences) {
            for (String id : ids) {
                final Geofence geofence = geofences.get(id);
                triggering.add(geofence != null ? geofence : new Geofence.Builder().setRequestId(id).build());
            }
        }
        return triggering;
    }

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }
}
