/*
 * Posts the app's system notifications about quests, tasks, contacts and generic messages, and
 * schedules the alarms that later trigger quest-ending notices. One shared instance comes from
 * getInstance, which also stores the application context that every other method reads, so
 * getInstance must run before any other call. Quest-based methods load the quest from the local
 * database by id and build a notification whose tap opens a quest or task screen. They try to
 * attach a downloaded image and post under the id's hash, so repeats for the same quest replace
 * each other. Alarm methods build broadcast PendingIntents for AlarmReceiver, and the cancel
 * method rebuilds these identically to remove them.
 */
package com.gartavia.app.helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.screen.activities.AllContactsActivity;
import com.gartavia.app.screen.quest.QuestDetailActivity;
import com.gartavia.app.screen.quest.QuestsPagerActivity;
import com.gartavia.app.screen.task.TasksPagerActivity;
import com.gartavia.app.services.AlarmReceiver;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotifyManager {
    private static final String TAG = NotifyManager.class.getSimpleName();

    /**
     * Lead time, in minutes, subtracted from a quest's remaining time so the about-to-end alarm
     * fires before the end alarm.
     */
    private static final int ABOUT_TO_END_NOTIFY_TIME = 3; // In minutes

    /**
     * Shared state: mInstance is created once, while mContext is overwritten on every getInstance
     * call and read by every method of the instance.
     */
    private static NotifyManager mInstance = null;
    private static Context mContext = null;

    /**
     * Returns the single lazily created instance; the context argument must not be null because
     * its application context is read before the null check.
     */
    public static NotifyManager getInstance(Context ctx) {
        // Storing the application context rather than the given one keeps this static field from
        // referencing an Activity; each call replaces it, so later notifications use the context
        // from the latest call.
        mContext = ctx.getApplicationContext();
        if (mInstance == null) {
            mInstance = new NotifyManager();
        }

        return mInstance;
    }

    /**
     * Posts a vibrating notification for a stored quest that opens its detail screen, then reports
     * the push to the server; when the id is not in the database nothing is shown and no stats are
     * sent.
     */
    public void showNotificationForDetails(String questId) {
        // Get Notification Manager
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id must not be null, since its hashCode is taken further down for the request code
        // and notification id.
        Quest quest = ADAFrameworkHelper.getInstance(mContext).getQuest(questId);
        // If quest is valid.
        if (quest != null) {
            // Create explicit intent for an Activity in application.
            Intent notificationIntent = new Intent(mContext, QuestDetailActivity.class);
            // The quest id's hash is used below both as the PendingIntent request code and as the
            // notification id: the request code keeps each quest's PendingIntent distinct, since
            // extras alone do not make PendingIntents differ, and flags 0 reuse an existing one
            // for the same quest unchanged.
            notificationIntent.putExtra(QuestDetailActivity.INTENT_EXTRA_QUEST_ID, quest.getId());
            // We are using getActivity because we want that the intent to launch the activity.
            PendingIntent intent = PendingIntent.getActivity(mContext, questId.hashCode(), notificationIntent, 0);

            // Create Notification Builder
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(quest.getMerchantName())
                    .setContentText(quest.getTitle())
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true);


            // Add big picture if it can be loaded
            Bitmap bigPicture = null;
            // Picasso's get() downloads synchronously, blocking the calling thread; on an
            // IOException only the log is written and the notification is still posted as plain
            // text without the big picture. Only IOException is caught here.
            try {
                bigPicture = Picasso.with(mContext).load(quest.getImageQuestUrl()).get();
                NotificationCompat.BigPictureStyle bPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture);
                mBuilder.setStyle(bPicStyle);
            } catch (IOException e) {
                Log.e(TAG, "[NotifyManager - showNotificationForDetails] - (line 67): ", e);
            }

            // The content intent is attached after the optional style, so a tap opens the quest
            // whether or not the image loaded.
            mBuilder.setContentIntent(intent);

            // Reusing the id's hash means a second notification for the same quest replaces the
            // first rather than stacking; the tasks notification uses the same id for the same
            // quest and replaces this one too.
            mNotificationManager.notify(questId.hashCode(), mBuilder.build());

            // Log the fact that we pushed this quest.
            Map<String, Object> stats = new HashMap<>();
            // The payload pairs a notification type marker with the whole quest object, handed to
            // sendQuestStats as is.
            stats.put(GartaViaApiService.NOTIFICATION_TYPE_KEY_MAP, GartaViaApiService.NOTIFICATION_TYPE_VALUE_MAP);
            stats.put(GartaViaApiService.NOTIFICATION_QUEST, quest);

            // The call returns at once and the callback runs later; either outcome is only logged
            // to Crashlytics, so a failed report does not affect the notification already shown.
            GartaViaApiModule.getService().sendQuestStats(stats, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    Crashlytics.log(Log.DEBUG, TAG, "[NotifyManager - success] - (line 78): " + response);
                }

                @Override
                public void failure(RetrofitError error) {
                    Crashlytics.log(Log.ERROR, TAG, "[NotifyManager - failure] - (line 83): ");
                    Crashlytics.logException(error);
                }
            });
        }
    }

    /**
     * Same flow as showNotificationForDetails, but the tap opens the tasks pager for the quest, no
     * default vibration is set and no stats are reported.
     */
    public void showNotificationForTasks(String questId) {
        // Get Notification Manager
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Quest quest = ADAFrameworkHelper.getInstance(mContext).getQuest(questId);
        // If quest is valid.
        if (quest != null) {
            // Create explicit intent for an Activity in application.
            Intent notificationIntent = new Intent(mContext, TasksPagerActivity.class);
            // The tasks screen has its own extra key; the PendingIntent still uses the id's hash
            // as request code, but its different target component keeps it apart from the detail
            // PendingIntent.
            notificationIntent.putExtra(TasksPagerActivity.INTENT_EXTRA_QUEST_ID, quest.getId());
            // We are using getActivity because we want that the intent to launch the activity.
            PendingIntent intent = PendingIntent.getActivity(mContext, questId.hashCode(), notificationIntent, 0);

            // Create Notification Builder
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(quest.getMerchantName())
                    .setContentText(quest.getTitle())
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);


            // Add big picture if it can be loaded
            Bitmap bigPicture = null;
            try {
                bigPicture = Picasso.with(mContext).load(quest.getImageQuestUrl()).get();
                NotificationCompat.BigPictureStyle bPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture);
                mBuilder.setStyle(bPicStyle);
            } catch (IOException e) {
                Log.e(TAG, "[NotifyManager - showNotificationForTasks] - (line 106): ", e);
            }

            mBuilder.setContentIntent(intent);

            // Same id as the detail notification for this quest, so whichever is posted last is
            // the one that stays visible.
            mNotificationManager.notify(questId.hashCode(), mBuilder.build());
        }
    }

    /**
     * Convenience entry that titles the notification with the quest-failed string resource.
     */
    public void showNotificationQuestFail(String idQuest) {
        showQuestNotification(idQuest, R.string.notification_quest_failed);
    }

    /**
     * Resolves a string resource id to text and delegates to the String overload; getString throws
     * for an id that is not a resource.
     */
    public void showQuestNotification(String idQuest, int idTitle) {
        showQuestNotification(idQuest, mContext.getString(idTitle));
    }

    /**
     * Posts a notification with the given message as its title and the quest title as its text,
     * playing the default notification sound; like the other quest methods it does nothing when
     * the quest is not stored.
     */
    public void showQuestNotification(String idQuest, String message) {
        // Get Notification Manager
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Quest quest = ADAFrameworkHelper.getInstance(mContext).getQuest(idQuest);
        // If quest is valid.
        if (quest != null) {
            // Create explicit intent for an Activity in application.
            Intent notificationIntent = new Intent(mContext, QuestDetailActivity.class);
            notificationIntent.putExtra(QuestDetailActivity.INTENT_EXTRA_QUEST_ID, quest.getId());
            // We are using getActivity because we want that the intent to launch the activity.
            PendingIntent intent = PendingIntent.getActivity(mContext, idQuest.hashCode(), notificationIntent, 0);

            // Create Notification Builder
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(message)
                    .setContentText(quest.getTitle())
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);


            // Add big picture if it can be loaded
            Bitmap bigPicture = null;
            try {
                bigPicture = Picasso.with(mContext).load(quest.getImageQuestUrl()).get();
                // The quest title is also set as summary text so it still shows in the expanded
                // image view, where summary text is displayed in place of the content text.
                NotificationCompat.BigPictureStyle bPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(quest.getTitle());
                mBuilder.setStyle(bPicStyle);
            } catch (IOException e) {
                Log.e(TAG, "[NotifyManager - showQuestNotification] - (line 128): ", e);
            }

            mBuilder.setContentIntent(intent);

            mNotificationManager.notify(idQuest.hashCode(), mBuilder.build());
        }
    }

    /**
     * Variant whose title and text both come from the caller; the stored quest supplies only the
     * tap target, the image and the summary text, yet it must still exist or nothing is posted.
     */
    public void showQuestIncompleteQuestNotification(String idQuest, String title, String message) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Quest quest = ADAFrameworkHelper.getInstance(mContext).getQuest(idQuest);
        // If quest is valid.
        if (quest != null) {
            // Create explicit intent for an Activity in application.
            Intent notificationIntent = new Intent(mContext, QuestDetailActivity.class);
            notificationIntent.putExtra(QuestDetailActivity.INTENT_EXTRA_QUEST_ID, quest.getId());
            // We are using getActivity because we want that the intent to launch the activity.
            PendingIntent intent = PendingIntent.getActivity(mContext, idQuest.hashCode(), notificationIntent, 0);

            // Create Notification Builder
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);


            // Add big picture if it can be loaded
            Bitmap bigPicture = null;
            try {
                bigPicture = Picasso.with(mContext).load(quest.getImageQuestUrl()).get();
                NotificationCompat.BigPictureStyle bPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(quest.getTitle());
                mBuilder.setStyle(bPicStyle);
            } catch (IOException e) {
                Log.e(TAG, "[NotifyManager - showQuestIncompleteQuestNotification]: ", e);
            }

            mBuilder.setContentIntent(intent);

            mNotificationManager.notify(idQuest.hashCode(), mBuilder.build());
        }
    }

    /**
     * Removes both pending quest alarms by rebuilding PendingIntents equal to the scheduled ones:
     * same action and same request code (the id's hash). AlarmManager matches on that equality,
     * not on extras, and cancelling when nothing is scheduled has no effect.
     */
    public void cancelScheduledNotificationsForQuest(String idQuest) {
        Crashlytics.log(Log.DEBUG, TAG, "[NotifyManager - cancelScheduledNotificationsForQuest] - (line 114): ");
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        alarms.cancel(durationAboutToEndIntent(idQuest));
        alarms.cancel(durationEndIntent(idQuest));
    }

    /**
     * Schedules the end alarm minUntilEnd minutes from now; RTC_WAKEUP wakes the device at that
     * wall-clock time. For example, minUntilEnd 10 makes the broadcast fire 10 minutes after the
     * call.
     */
    public void scheduleNotificationForQuestEnded(String idQuest, int minUntilEnd) {
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minUntilEnd);
        Crashlytics.log(Log.DEBUG, TAG, "[NotifyManager - scheduleNotificationForQuestEnded] - (line 123): for: " + cal.getTimeInMillis());
        // Setting an alarm with a PendingIntent equal to one already set replaces the earlier
        // alarm, so rescheduling the same quest moves its end alarm instead of adding another.
        alarms.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), durationEndIntent(idQuest));
    }

    public void scheduleNotificationForQuestAboutToEnd(String idQuest, int minUntilEnd) {
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        // Fires ABOUT_TO_END_NOTIFY_TIME minutes before the end: minUntilEnd 10 gives 10 - 3 = 7
        // minutes from now. With minUntilEnd below 3 the trigger time is already past, and
        // AlarmManager then fires immediately.
        cal.add(Calendar.MINUTE, minUntilEnd - ABOUT_TO_END_NOTIFY_TIME);
        Crashlytics.log(Log.DEBUG, TAG, "[NotifyManager - scheduleNotificationForQuestAboutToEnd] - (line 134): for: " + cal.getTimeInMillis());
        alarms.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), durationAboutToEndIntent(idQuest));
    }

    /**
     * Broadcast PendingIntent for the about-to-end action carrying the quest id; both builders use
     * the same request code, but the differing actions keep the two alarms separate.
     */
    private PendingIntent durationAboutToEndIntent(String idQuest) {
        final Intent i = new Intent(AlarmReceiver.ACTION_QUEST_DURATION_ABOUT_TO_END);
        i.putExtra(AlarmReceiver.INTENT_EXTRA_QUEST_ID, idQuest);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent while replacing its extras with the
        // ones given here.
        return PendingIntent.getBroadcast(mContext, idQuest.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Counterpart for the end action; cancelScheduledNotificationsForQuest relies on it producing
     * the same PendingIntent as when the alarm was set.
     */
    private PendingIntent durationEndIntent(String idQuest) {
        final Intent i = new Intent(AlarmReceiver.ACTION_QUEST_DURATION_END);
        i.putExtra(AlarmReceiver.INTENT_EXTRA_QUEST_ID, idQuest);
        return PendingIntent.getBroadcast(mContext, idQuest.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Notification display that shows an notification alerting the user that the contact list has been updated.
     */
    public void showNotificationContactUpdated() {
        Crashlytics.log(Log.DEBUG, TAG, "[NotifyManager - showNotificationContactUpdated] - (line 161): ");
        // Get Notification Manager
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(mContext, AllContactsActivity.class);
        // Request code 0 and notification id 0 are fixed, so a new contacts notification replaces
        // the previous one. It also shares id 0 with the two generic notifications below, and each
        // of the three replaces whichever one is showing. This notification has a title but no
        // content text.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        // Create Notification Builder
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.ninjas_updated))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        mBuilder.setContentIntent(pendingIntent);

        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Notification display that shows an notification that contains title and text passed in parameters.
     * @param title - message title.
     * @param text - message of notification.
     */
    public void showNotificationNotValidatedQuests(String title, String text) {
        // Posts a sounding notification with caller text that opens the quests pager; unlike the
        // quest methods it needs no stored data.
        Crashlytics.log(Log.DEBUG, TAG, "[NotifyManager - showNotificationNotValidatedQuests]: ");
        // Get Notification Manager
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with the same QuestsPagerActivity intent as showNotificationCustom, so
        // both resolve to one PendingIntent.
        Intent intent = new Intent(mContext, QuestsPagerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        // Create Notification Builder
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        mBuilder.setContentIntent(pendingIntent);

        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Notification display that shows an notification that contains title and text passed in parameters.
     * @param title - message title.
     * @param text - message of notification.
     */
    public void showNotificationCustom(String title, String text){
        // Differs from showNotificationNotValidatedQuests only in PRIORITY_MAX, which asks for the
        // most prominent display.
        Crashlytics.log(Log.DEBUG, TAG, "[NotifyManager - showNotificationCustom]: ");
        // Get Notification Manager
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(mContext, QuestsPagerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        // Create Notification Builder
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        mBuilder.setContentIntent(pendingIntent);

        // The fixed id 0 means this replaces any contacts or not-validated notification still
        // shown.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
