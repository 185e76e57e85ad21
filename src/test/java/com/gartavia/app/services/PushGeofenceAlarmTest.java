/*
 * Drives the app's push, geofence and alarm handling end to end under Robolectric, then checks
 * stored quests, posted notifications and the server's in-memory state. Each test logs in first.
 * The helpers then play the platform's part: push broadcasts a GCM intent and runs the
 * GcmIntentService it starts, runStartedService runs the next started IntentService of a given
 * class on a worker thread, and assertNotification polls for the notification keyed by the quest
 * id's hashCode. startQuest presses the detail screen's start button, so the quest is stored in
 * progress and its duration alarms are set.
 */
package com.gartavia.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.GCM;
import com.gartavia.app.model.Quest;
import com.gartavia.app.screen.quest.QuestDetailActivity;
import com.gartavia.app.screen.quest.QuestsPagerActivity;
import com.gartavia.server.GartaViaServer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Pushes, geofence transitions and quest alarms, sent as the device sends them. */
@RunWith(RobolectricTestRunner.class)
public class PushGeofenceAlarmTest {

    private GartaViaServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every test runs as this account, and the pushes below treat "u1" as the logged-in user
        // and "u2" as someone else.
        TestSupport.logIn("ana@example.com", "ana12345");
    }

    @Test
    public void validatedPushShowsNotificationAndOneForAnotherUserRemovesRegistration() throws Exception {
        // Not stored on this device yet: the push fetches and stores it before notifying.
        push("validated_quest", "q-credit-survey", "u1");
        assertEquals("Shopping survey", ADAFrameworkHelper.getInstance(app).getQuest("q-credit-survey").getTitle());
        assertNotification("q-credit-survey", "Validated!", "Shopping survey");

        // bea used this device before; her pushes must stop coming here.
        TestSupport.waitUntil(() -> !GCM.getRegId().isEmpty());
        server.user("bea@example.com").regIds.add(GCM.getRegId());
        // The push's userId differs from the logged-in user, so the app is expected to drop this
        // device's regId for that user, leaving the quest unstored and the notification count at
        // the one from the first push.
        push("validated_quest", "q-cash-sol", "u2");
        TestSupport.waitUntil(() -> server.user("bea@example.com").regIds.isEmpty());
        assertNull(ADAFrameworkHelper.getInstance(app).getQuest("q-cash-sol"));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void invalidatedPushResetsStoredQuest() throws Exception {
        startQuest("q-cash-sol");
        push("invalidated_quest", "q-cash-sol", "u1");
        Quest quest = ADAFrameworkHelper.getInstance(app).getQuest("q-cash-sol");
        // A reset quest has none of the three state flags set and no tasks.
        assertFalse(quest.isInProgress() || quest.isCompleted() || quest.isInReserve());
        assertTrue(quest.getTasks().isEmpty());
        assertNotification("q-cash-sol", "Invalidated!", "Shop window at Sol");
    }

    @Test
    public void cashQuestGetsGeofenceAndDwellShowsNotification() throws Exception {
        Robolectric.buildActivity(QuestsPagerActivity.class).setup();
        // The wait marks that the quest list has loaded, so the geofence service starts are queued
        // before the queue is drained.
        TestSupport.waitUntil(() -> ADAFrameworkHelper.getInstance(app).getQuest("q-credit-survey") != null);
        List<String> added = new ArrayList<>();
        ServiceController<GeofenceQuestService> geofences = null;
        Intent started;
        // Drains every started service and skips other classes. Each GeofenceQuestService intent
        // goes to one instance: the first intent creates it and later ones reuse it via
        // withIntent. Each start gets a rising startId (1, 2, ...), because added.size() grows by
        // one per intent.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!GeofenceQuestService.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            added.add(((Quest) started.getParcelableExtra("com.gartavia.app.services.GeofenceQuestService.extra.QUEST")).getId());
            geofences = geofences == null ? Robolectric.buildService(GeofenceQuestService.class, started).create()
                    : geofences.withIntent(started);
            geofences.startCommand(0, added.size());
        }
        // The order counts: the list must equal this sequence, not just hold the same ids.
        assertEquals("only cash quests not in progress", List.of("q-cash-sol", "q-cash-mall"), added);
        GeofenceQuestService service = geofences.get();
        // The service stopping itself marks the end of its work, so the registered geofences are
        // read only after that.
        TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        List<String> registered = new ArrayList<>();
        for (Geofence geofence : LocationClient.getRegisteredGeofences()) {
            registered.add(geofence.getRequestId());
        }
        // containsAll rather than equality, so geofences registered for other ids do not fail the
        // check.
        assertTrue(registered.containsAll(added));

        LocationClient.sendTransition(app, Geofence.GEOFENCE_TRANSITION_ENTER, "q-cash-sol");
        runStartedService(ReceiveTransitionsIntentService.class);
        // An ENTER transition is handled but posts nothing; only the DWELL below notifies.
        assertEquals(0, shadowOf(notifications).size());
        LocationClient.sendTransition(app, Geofence.GEOFENCE_TRANSITION_DWELL, "q-cash-sol");
        runStartedService(ReceiveTransitionsIntentService.class);
        assertNotification("q-cash-sol", "Sol Store", "Shop window at Sol");
        // The dwell also reports one entry to the server's stats endpoint, which arrives
        // asynchronously.
        TestSupport.waitUntil(() -> server.stats().size() == 1);

        // Taken off again, the quest's geofence leaves the device and the service stops.
        GeofenceQuestService.startActionRemoveQuest(app, ADAFrameworkHelper.getInstance(app).getQuest("q-cash-sol"));
        // Skips other started services; getNextStartedService returns null on an empty queue, so
        // this loop throws if no GeofenceQuestService was started.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!GeofenceQuestService.class.getName().equals(started.getComponent().getClassName()));
        // A fresh instance handles the removal, with startId 1.
        GeofenceQuestService removing = Robolectric.buildService(GeofenceQuestService.class, started).create()
                .startCommand(0, 1).get();
        TestSupport.waitUntil(() -> shadowOf(removing).isStoppedBySelf());
        registered.clear();
        for (Geofence geofence : LocationClient.getRegisteredGeofences()) {
            registered.add(geofence.getRequestId());
        }
        assertFalse(registered.contains("q-cash-sol"));
    }

    @Test
    public void durationAlarmsNotifyAndTheEndMarksQuestEnded() throws Exception {
        startQuest("q-cash-sol");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Starting the quest sets exactly two alarms: about-to-end and end.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm aboutToEnd = alarm(alarms, AlarmReceiver.ACTION_QUEST_DURATION_ABOUT_TO_END);
        ShadowAlarmManager.ScheduledAlarm end = alarm(alarms, AlarmReceiver.ACTION_QUEST_DURATION_END);
        // The end alarm fires 3 * 60 * 1000 = 180000 ms after the about-to-end one, within 1000
        // ms.
        assertEquals(3 * 60 * 1000, end.getTriggerAtMs() - aboutToEnd.getTriggerAtMs(), 1000);

        // Sending the PendingIntent fires the alarm by hand; idling the main looper delivers the
        // broadcast to its receiver.
        aboutToEnd.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotification("q-cash-sol", app.getString(R.string.notification_quest_about_to_end), "Shop window at Sol");
        // The about-to-end alarm only notifies; the quest stays in progress until the end alarm.
        assertTrue(ADAFrameworkHelper.getInstance(app).getQuest("q-cash-sol").isInProgress());

        end.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotification("q-cash-sol", app.getString(R.string.notification_quest_ended), "Shop window at Sol");
        assertFalse(ADAFrameworkHelper.getInstance(app).getQuest("q-cash-sol").isInProgress());
    }

    /**
     * Matches the scheduled alarm by the action of the intent saved in its PendingIntent. A
     * missing one throws AssertionError naming the action instead of returning null.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /** Starts the quest from its detail screen, as the user does; it is stored in progress with its alarms set. */
    private void startQuest(String questId) throws Exception {
        QuestDetailActivity detail = Robolectric.buildActivity(QuestDetailActivity.class,
                new Intent(app, QuestDetailActivity.class).putExtra("extra_quest_id", questId)).setup().get();
        // Clicks only once the start button is visible on screen.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.btn_start_quest).isShown());
        detail.findViewById(R.id.btn_start_quest).performClick();
        // Returns only after the quest is stored in progress; the alarm and invalidation tests
        // rely on that state.
        TestSupport.waitUntil(() -> {
            Quest quest = ADAFrameworkHelper.getInstance(app).getQuest(questId);
            return quest != null && quest.isInProgress();
        });
    }

    /** GCM's data message reaches the manifest receiver, which starts GcmIntentService. */
    private void push(String type, String questId, String userId) throws Exception {
        // The category is the app's package name. Types starting with "in" get the message
        // "Invalidated!" and all others get "Validated!". The tests expect this message as the
        // notification's title and the quest title as its text, not the fixed "Quest" title extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", type).putExtra("questId", questId).putExtra("userId", userId)
                .putExtra("message", type.startsWith("in") ? "Invalidated!" : "Validated!").putExtra("title", "Quest"));
        // Delivers the broadcast so the receiver has started GcmIntentService before
        // runStartedService looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(GcmIntentService.class);
    }

    /** Runs the next started IntentService; its onHandleIntent on a worker thread, as Android does. */
    private void runStartedService(Class<? extends IntentService> type) throws Exception {
        Intent started;
        do {
            // Skips other started services; it throws if none of the requested class was started.
            started = shadowOf(app).getNextStartedService();
        } while (!type.getName().equals(started.getComponent().getClassName()));
        Intent intent = started;
        // Only create() runs; onHandleIntent is called by reflection below because it is
        // protected.
        IntentService service = Robolectric.buildIntentService(type, intent).create().get();
        Throwable[] failure = new Throwable[1];
        // The worker cannot throw into the test thread, so any failure, including the reflection
        // wrapper, is kept in the one-slot array and asserted null after join.
        Thread worker = new Thread(() -> {
            try {
                service.getClass().getDeclaredMethod("onHandleIntent", Intent.class).invoke(service, intent);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        worker.join();
        // Runs work the service posted back to the main thread, such as notifying.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure[0]);
    }

    private void assertNotification(String questId, String title, String text) throws Exception {
        TestSupport.waitUntil(() -> {
            // The notification id is questId.hashCode(). The wait also checks the title, because
            // an earlier notification for the same quest can still sit under that id; in the alarm
            // test the about-to-end notification comes before the ended one.
            Notification n = shadowOf(notifications).getNotification(questId.hashCode());
            return n != null && title.equals(n.extras.getString(Notification.EXTRA_TITLE));
        });
        Notification n = shadowOf(notifications).getNotification(questId.hashCode());
        // The text extra is read as a CharSequence and converted, since it need not be a String.
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
