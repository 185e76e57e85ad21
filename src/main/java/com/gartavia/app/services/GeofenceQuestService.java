/*
 * Registers and unregisters one dwell geofence per quest with Location Services. Callers start the
 * service with an add or remove action; onStartCommand queues the quest and calls onHandler, which
 * drains the queues only once the LocationClient is connected. Until then, onConnected drains them
 * later. Each request id stays in a pending map until its add or remove result arrives. The
 * service stops itself when all queues and pending maps are empty, or as soon as any result
 * reports a non-success status. Geofence transitions are delivered to
 * ReceiveTransitionsIntentService.
 */
package com.gartavia.app.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.model.Quest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GeofenceQuestService extends Service implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationClient.OnAddGeofencesResultListener,
        LocationClient.OnRemoveGeofencesResultListener {

    private static final String TAG = GeofenceQuestService.class.getSimpleName();

    private static final String ACTION_ADD_QUEST = "com.gartavia.app.services.GeofenceQuestService.action.ADD_QUEST";
    private static final String ACTION_REMOVE_QUEST = "com.gartavia.app.services.GeofenceQuestService.action.REMOVE_QUEST";

    private static final String EXTRA_QUEST = "com.gartavia.app.services.GeofenceQuestService.extra.QUEST";

    /**
     * Created and connected in onCreate. The connection completes asynchronously, so intents that
     * arrive early wait in the lists below.
     */
    private LocationClient locationClient;

    /**
     * Quests waiting to be registered or unregistered; onStartCommand fills these lists and
     * onHandler empties them.
     */
    private final ArrayList<Quest> addQuestList = new ArrayList<>();
    private final ArrayList<Quest> removeQuestList = new ArrayList<>();

    /**
     * Guardamos una geofence por cada quest que vamos a añadir; la clave es el id del quest,
     * que es el que nos devuelve el callback
     */
    private final HashMap<String, Geofence> addGeofenceMap = new HashMap<>();
    /**
     * Request ids whose removal was sent but not yet confirmed, keyed like addGeofenceMap.
     */
    private final HashMap<String, Geofence> removeGeofenceMap = new HashMap<>();

    /**
     * Starts this service to add a geofence for the given quest.
     */
    public static void startActionAddQuest(Context context, Quest quest) {
        Crashlytics.log(Log.DEBUG, TAG, "startActionAddQuest");
        if (context != null) {
            Intent intent = new Intent(context, GeofenceQuestService.class);
            intent.setAction(ACTION_ADD_QUEST);
            intent.putExtra(EXTRA_QUEST, quest);
            context.startService(intent);
        }
    }

    /**
     * Starts this service to remove the geofence of the given quest.
     */
    public static void startActionRemoveQuest(Context context, Quest quest) {
        Intent intent = new Intent(context, GeofenceQuestService.class);
        intent.setAction(ACTION_REMOVE_QUEST);
        intent.putExtra(EXTRA_QUEST, quest);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Crashlytics.log(Log.DEBUG, TAG, "onCreate");
        // The service itself acts as the connection and failure callback.
        locationClient = new LocationClient(this, this, this);
        locationClient.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported and throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Crashlytics.log(Log.DEBUG, TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            final String action = intent.getAction();
            // The quest arrives as a Parcelable extra, as written by the two start methods.
            final Quest quest = intent.getParcelableExtra(EXTRA_QUEST);
            if (ACTION_ADD_QUEST.equals(action)) {
                synchronized (addQuestList) {
                    addQuestList.add(quest);
                }
            } else if (ACTION_REMOVE_QUEST.equals(action)) {
                removeQuestList.add(quest);
            }
        }
        // Runs even for a null intent, as on a sticky restart, so queued quests are retried
        // whenever the client is connected.
        onHandler();
        // START_STICKY has the system restart the service with a null intent if it is killed,
        // which the null check above handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null && locationClient.isConnected()) {
            locationClient.disconnect();
        }
    }

    private void onHandler() {
        if (locationClient.isConnected()) {
            synchronized (addQuestList) {
                // Una lista de geofences para añadir
                final ArrayList<Geofence> geofenceList = new ArrayList<>();
                // Batches every queued add into a single addGeofences call; each id stays in
                // addGeofenceMap until the result callback confirms it.
                while (!addQuestList.isEmpty()) {
                    final Quest quest = addQuestList.remove(0);
                    final Geofence geofence = createGeofence(quest);
                    geofenceList.add(geofence);
                    addGeofenceMap.put(quest.getId(), geofence);
                }
                if (!geofenceList.isEmpty()) {
                    locationClient.addGeofences(geofenceList, getPendingIntent(), this);
                }

            }

            synchronized (removeQuestList) {
                // Removals are sent as one request per quest, each with a single-element id list.
                while (!removeQuestList.isEmpty()) {
                    final Quest quest = removeQuestList.remove(0);
                    final Geofence geofence = createGeofence(quest);
                    removeGeofenceMap.put(quest.getId(), geofence);
                    locationClient.removeGeofences(Collections.singletonList(quest.getId()), this);
                }

            }
        } else {
            Crashlytics.log(Log.DEBUG, TAG, "is Not Connected");
        }
    }

    /**
     * Builds a dwell geofence around the quest's lat/lng, using its distance as the radius and
     * expiring at the quest timestamp. For example, a timestamp ten minutes ahead gives an
     * expiration of 600000 ms. The dwell transition fires after the device stays inside for the
     * 1000 ms loitering delay.
     */
    private Geofence createGeofence(Quest quest) {
        return new Geofence.Builder().
                setRequestId(quest.getId()).
                setLoiteringDelay(1000).
                setCircularRegion(quest.getLat(), quest.getLng(), quest.getDistance()).
                setExpirationDuration((quest.getTimestamp() - System.currentTimeMillis())).
                setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL).
                build();
    }

    /**
     * Start ReceiveTransitionsIntentService to receive Location Services Geofencing transition updates.
     *
     * @return the PendingIntent for ReceiveTransitionsIntentService
     */
    private PendingIntent getPendingIntent() {
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // all quest geofences share one delivery target.
        final Intent intent = new Intent(this, ReceiveTransitionsIntentService.class);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Drains the intents that arrived before the connection finished.
        onHandler();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceIds) {
        switch (statusCode) {
            // Confirmed ids leave the pending map; the service stops only if nothing else is
            // queued or pending.
            case LocationStatusCodes.SUCCESS:
                for (String geofenceId : geofenceIds) {
                    addGeofenceMap.remove(geofenceId);
                }
                checkIfStopService();
                break;
            case LocationStatusCodes.ERROR:
            case LocationStatusCodes.GEOFENCE_NOT_AVAILABLE:
            case LocationStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
            // Any non-success status stops the service at once, whatever is still queued or
            // pending.
            default:
                stopSelf();
                break;
        }
    }

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceIds) {
        // Mirrors onAddGeofencesResult for removals: confirmed ids leave removeGeofenceMap, and
        // any other status stops the service.
        if (statusCode == LocationStatusCodes.SUCCESS) {
            for (String geofenceId : geofenceIds) {
                removeGeofenceMap.remove(geofenceId);
            }
            checkIfStopService();
        } else {
            stopSelf();
        }
    }

    @Override
    public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
    }

    /**
     * Stops only when nothing is queued and no add or remove result is outstanding.
     */
    private void checkIfStopService() {
        if (addGeofenceMap.isEmpty() && addQuestList.isEmpty() &&
                removeGeofenceMap.isEmpty() && removeQuestList.isEmpty()) {
            stopSelf();
        }
    }
}
