/*
 * Handles push messages from Google Cloud Messaging. The nested wakeful receiver forwards each
 * broadcast to this IntentService, whose worker thread filters by message type and checks that the
 * message targets the stored user before refreshing the quest and showing a notification. When the
 * local quest is missing or has no tasks, it is fetched from the API synchronously, its completion
 * state is derived from task answers, and it is stored before the notification type is dispatched.
 * A message for an empty or different user id instead starts an asynchronous request to delete
 * this device's GCM token for that user. The wake lock taken by the receiver is released at the
 * end of every call.
 */
package com.gartavia.app.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.events.OnQuestInvalidatedEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.NotifyManager;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.net.GartaViaApiService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmIntentService extends IntentService {

    private static final String TAG = GcmIntentService.class.getSimpleName();

    /**
     * Keys of the data payload fields sent by the server.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_QUEST_ID = "questId";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TITLE = "title";

    /**
     * Tipos de notificaciones que puede enviar el servidor en el campo "type".
     */
    private enum NotificationType {
        /**
         * Constants are matched against the upper-cased "type" field through valueOf, so a server
         * type must spell one of these names, ignoring case.
         */
        INVALIDATED_QUEST,
        VALIDATED_QUEST,
        QUEST_VERIFICATION,
        TIME_TO_EXPIRE_QUEST,
        INCOMPLETE_QUEST,
        NOT_STARTED_ANY_QUEST,
        CUSTOM
    }

    public GcmIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "onHandleIntent");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty payload skips all processing but still reaches completeWakefulIntent below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Message types that are not recognized are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.d(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d(TAG, "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.d(TAG, "Message received, Extras: " + extras.toString());

                try {
                    String type = extras.getString(KEY_TYPE);
                    String questId = extras.getString(KEY_QUEST_ID);
                    String message = extras.getString(KEY_MESSAGE);
                    String userId = extras.getString(KEY_USER_ID);
                    String title = extras.getString(KEY_TITLE);
                    // Only a message whose userId equals the stored user id is processed; an empty
                    // or different id goes to the else branch.
                    if (!TextUtils.isEmpty(userId) && userId.equals(SharedPreferencesManager.getUserId())) {
                        Quest quest = null;
                        if (questId != null) {
                            quest = ADAFrameworkHelper.getInstance(this).getQuest(questId);
                        }

                        // The quest is refreshed from the API when it is not stored locally or is
                        // stored without tasks.
                        if (quest == null || quest.getTasks() == null || quest.getTasks().isEmpty()) {
                            // Keeps the local row id, if any, so the fetched copy is written back
                            // onto the same row.
                            Long ID = null;
                            if (quest != null) {
                                ID = quest.getID();
                            }

                            if (questId != null) {
                                // Synchronous API call on the worker thread. Any exception it
                                // throws is caught below and logged, which also skips the
                                // notification.
                                quest = GartaViaApiModule.getService().getMeQuest(questId);
                            }

                            if (ID != null) {
                                quest.setInternalID(ID);
                            }

                            // Completion is recomputed: the quest starts as completed, any task
                            // without an answer clears the flag, and each answered task is marked
                            // completed. For example, three tasks with answers on two of them give
                            // a quest that is not completed, with two completed tasks. A fetched
                            // quest with no tasks stays completed.
                            if (quest != null) {
                                quest.setCompleted(true);
                                if (quest.getTasks() != null && !quest.getTasks().isEmpty()) {
                                    for (Task task : quest.getTasks()) {
                                        if (task.getAnswer() == null) {
                                            quest.setCompleted(false);
                                        } else {
                                            task.setCompleted(true);
                                        }
                                    }
                                }

                                // A quest carrying a local id updates that row; one without, such
                                // as a quest not found locally, goes through addOrUpdateQuest.
                                if (quest.getID() != null) {
                                    ADAFrameworkHelper.getInstance(this).setQuest(quest);
                                } else {
                                    ADAFrameworkHelper.getInstance(this).addOrUpdateQuest(quest, true);
                                }
                            }

                        }

                        if (!TextUtils.isEmpty(type)) {
                            // valueOf throws IllegalArgumentException for an unknown type, which
                            // the catch below logs, so no notification is shown for that message.
                            NotificationType notificationType = NotificationType.valueOf(type.toUpperCase(Locale.US));
                            switch (notificationType) {
                                case INVALIDATED_QUEST:
                                    // The event and the notification are emitted only when the
                                    // helper reports that the quest was marked invalidated.
                                    if (ADAFrameworkHelper.getInstance(this).setQuestAsInvalidated(questId)) {
                                        BusHelper.post(new OnQuestInvalidatedEvent(questId));
                                        NotifyManager.getInstance(this).showQuestNotification(questId, message);
                                    }
                                    break;
                                case VALIDATED_QUEST:
                                    NotifyManager.getInstance(this).showQuestNotification(questId, message);
                                    break;
                                case QUEST_VERIFICATION:
                                    NotifyManager.getInstance(this).showQuestNotification(questId, message);
                                    break;
                                case TIME_TO_EXPIRE_QUEST:
                                    NotifyManager.getInstance(this).showQuestNotification(questId, message);
                                    break;
                                // These last three types also use the title sent by the server,
                                // not only the message.
                                case INCOMPLETE_QUEST:
                                    NotifyManager.getInstance(this).showQuestIncompleteQuestNotification(questId, title, message);
                                    break;
                                case NOT_STARTED_ANY_QUEST:
                                    NotifyManager.getInstance(this).showNotificationNotValidatedQuests(title, message);
                                    break;
                                case CUSTOM:
                                    NotifyManager.getInstance(this).showNotificationCustom(title, message);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Borrar el registro de gcm
                        final Map<String, String> request = new HashMap<>();
                        // Sends the stored GCM token as the registration id to remove for the user
                        // id taken from the message.
                        request.put(GartaViaApiService.QUERY_PARAM_REG_ID, SharedPreferencesManager.getGCMToken());
                        // Asynchronous Retrofit call; its result is only logged.
                        GartaViaApiModule.getService().deleteGCM(userId, request, new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                                Crashlytics.log(Log.DEBUG, TAG, "[GcmIntentService - success] - (line 105): " + response);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Crashlytics.log(Log.ERROR, TAG, "[GcmIntentService - failure] - (line 110): " + ErrorManager.getError(error));
                                Crashlytics.logException(error);
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any exception in message processing is logged to Crashlytics and swallowed,
                    // so the wake lock is still released below.
                    Crashlytics.log(Log.ERROR, TAG, "[GcmIntentService - onHandleIntent] - (line 69): " + e);
                    Crashlytics.logException(e);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Wakeful receiver that gets GCM broadcasts and hands them to GcmIntentService while holding a
     * wake lock, which onHandleIntent releases through completeWakefulIntent.
     */
    public static class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Explicitly specify that GcmIntentService will handle the intent.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GcmIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
            // Reports the broadcast as handled with RESULT_OK.
            setResultCode(Activity.RESULT_OK);
        }
    }
}
