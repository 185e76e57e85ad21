/*
 * Turns quest alarms into user notifications. onReceive reads the quest id extra, maps the intent
 * action to a string resource and shows that notification on a new thread. Only the duration-end
 * action also changes state: it marks the quest's duration as ended through the database helper
 * and posts an event on the bus before the notification is shown.
 */
package com.gartavia.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.events.OnQuestDurationEndedEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.NotifyManager;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Extra key that senders must use for the quest id; SendTasksIntentService writes it under
     * this name and onReceive reads it back.
     */
    public static final String INTENT_EXTRA_QUEST_ID = "intent_extra_title";
    public static final String ACTION_QUEST_VALIDATED = "com.gartavia.app.ACTION_QUEST_VALIDATED";
    public static final String ACTION_QUEST_DURATION_ABOUT_TO_END = "com.gartavia.app.ACTION_QUEST_DURATION_ABOUT_TO_END";
    public static final String ACTION_QUEST_DURATION_END = "com.gartavia.app.ACTION_QUEST_DURATION_END";

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String questId = intent.getStringExtra(INTENT_EXTRA_QUEST_ID);
        Crashlytics.log(Log.DEBUG, TAG, "[AlarmReceiver - onReceive] - (line 25): alarm received for: " + questId);

        // Resource id of the notification text. An action other than the three below leaves it 0,
        // and 0 is still passed to showQuestNotification.
        int message = 0;
        if(intent.getAction().equals(ACTION_QUEST_VALIDATED)) {
            message = R.string.notification_quest_validated_title;
        } else if(intent.getAction().equals(ACTION_QUEST_DURATION_END)) {
            Crashlytics.log(Log.DEBUG, TAG, "[AlarmReceiver - onReceive] - (line 36): quest ended");
            message = R.string.notification_quest_ended;
            // The database flag is set before the bus event is posted, so a subscriber that reads
            // the quest on the event finds it already ended.
            final ADAFrameworkHelper helper = ADAFrameworkHelper.getInstance(context);
            helper.setQuestDurationEnded(questId);
            BusHelper.post(new OnQuestDurationEndedEvent(questId));
        } else if (intent.getAction().equals(ACTION_QUEST_DURATION_ABOUT_TO_END)) {
            message = R.string.notification_quest_about_to_end;
        }

        // Effectively final copy of message, because the anonymous Runnable below can only capture
        // final locals.
        final int messageId = message;

        // Showing the notification may take a while, so it runs on a separate thread
        // to keep the BroadcastReceiver from blocking.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotifyManager.getInstance(context).showQuestNotification(questId, messageId);
            }
        }).start();
    }
}
