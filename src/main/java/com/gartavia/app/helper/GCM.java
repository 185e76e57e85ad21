/*
 * init remembers the context and the current version code, and starts a registration when getRegId
 * finds no usable id. getRegId treats an id saved under another version code as absent, so an app
 * update forces a fresh registration. The worker thread only makes the blocking register call;
 * storing the id and posting to the bus happen on the main thread. setRegIdUpdated clears the
 * dirty flag once the id has reached the server.
 */
package com.gartavia.app.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.events.OnUpdatedGCMEvent;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Keeps this device's GCM registration id in the GCM preferences, with the app version it was
 * made for and a dirty flag that stays set until the id has been sent to the server. A missing
 * id, or one from another app version, is registered anew on a worker thread, and
 * OnUpdatedGCMEvent tells the quests screen to send it.
 */
public class GCM {

    private static final String TAG = GCM.class.getSimpleName();

    /** GCM sender (project number) of the app's server; the real one is not in the code. */
    private static final String SENDER_ID = "GCM_SENDER_ID";

    private static Context context;
    private static int appVersion;

    private GCM() {
    }

    /**
     * Needs SharedPreferencesManager initialized first.
     */
    public static void init(Context context) {
        GCM.context = context;
        appVersion = VersionHelper.getAppVersion(context);
        // Each call with no usable id starts a new thread, so two init calls before the first
        // registration finishes register twice.
        if (TextUtils.isEmpty(getRegId())) {
            registerInBackground();
        }
    }

    /**
     * The stored registration id, or "" when there is none or it was made for another app version.
     */
    public static String getRegId() {
        // For example, an id saved under version code 12 reads as "" once the app is at version
        // 13.
        if (SharedPreferencesManager.getAppVersion() != appVersion) {
            return "";
        }
        return SharedPreferencesManager.getGCMToken();
    }

    /**
     * Marks the stored id as sent to the server.
     */
    public static void setRegIdUpdated() {
        // openGCMSP and closeGCMSP bracket every write to the GCM preferences, here and in
        // registerInBackground.
        SharedPreferencesManager.openGCMSP();
        SharedPreferencesManager.putGCMTokenDirty(false);
        SharedPreferencesManager.closeGCMSP();
    }

    /**
     * Registers on a worker thread; the id is stored on the main thread, where the app's other
     * SharedPreferencesManager edits run, as the manager holds one editor at a time.
     */
    private static void registerInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This call blocks on the network, hence the worker thread.
                    final String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    Crashlytics.log(Log.DEBUG, TAG, "[GCM - registerInBackground]: registered " + regId);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesManager.openGCMSP();
                            SharedPreferencesManager.putGCMToken(regId);
                            // The id stays dirty until setRegIdUpdated reports it sent.
                            SharedPreferencesManager.putGCMTokenDirty(true);
                            SharedPreferencesManager.putAppVersion(appVersion);
                            SharedPreferencesManager.closeGCMSP();
                            BusHelper.post(new OnUpdatedGCMEvent());
                        }
                    });
                } catch (IOException e) {
                    Crashlytics.log(Log.ERROR, TAG, "[GCM - registerInBackground]: " + e);
                    Crashlytics.logException(e);
                }
            }
        }).start();
    }
}
