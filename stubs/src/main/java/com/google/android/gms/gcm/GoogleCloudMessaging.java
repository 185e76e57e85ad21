// Stand-in for GCM push of Google Play services (not available here). register gives this app a
// registration id made from its package and the sender; a push reaches the app as the intent
// com.google.android.c2dm.intent.RECEIVE whose extras are the message data, with an optional
// "message_type" extra (absent = a normal message, "gcm").
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Builds the id locally, so no IOException is thrown here; GCM registers with its servers and
     * throws it when they cannot be reached.
     */
    public String register(String... senderIds) throws IOException {
        final String key = context.getPackageName() + ":" + String.join(",", senderIds);
        return "APA91-" + UUID.nameUUIDFromBytes(key.getBytes("UTF-8"));
    }

    public String getMessageType(Intent intent) {
        final String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
