/*
 * Drives QuestDetailActivity for the quests the server offers and checks the effects on the
 * server, the local store, the alarm manager and the notification manager. open() starts the
 * screen with a quest id the way a quest row does, and waits until the description is filled
 * because the quest may have to be fetched first. The tests join, reserve and start quests, and
 * check the distance and map intent from a fixed last known location. They also cover the
 * mobile-data warning for video tasks, new intents, full quests, and the duration alarm that ends
 * a quest and posts a notification.
 */
package com.gartavia.app.screen.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.screen.task.TasksPagerActivity;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class QuestDetailActivityTest {

    private GartaViaServer server;
    private Context app;
    private ADAFrameworkHelper store;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn("ana@example.com", "ana12345");
        app = RuntimeEnvironment.getApplication();
        store = ADAFrameworkHelper.getInstance(app);
    }

    /** Opened as a quest row opens it; a quest not stored yet is fetched. */
    private QuestDetailActivity open(String questId) throws Exception {
        Intent intent = new Intent(app, QuestDetailActivity.class).putExtra("extra_quest_id", questId);
        QuestDetailActivity screen = Robolectric.buildActivity(QuestDetailActivity.class, intent).setup().get();
        // The description lists the quest's tasks, so seeing Tasks means the quest has been loaded
        // and bound.
        TestSupport.waitUntil(() -> screen.tvDescription.getText().toString().contains("Tasks"));
        return screen;
    }

    /** The scheduled alarms, soonest first. */
    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // ScheduledAlarm orders by trigger time, so after sorting index 0 is the warning and index
        // 1 is the end.
        Collections.sort(alarms);
        return alarms;
    }

    @Test
    public void joinTakesASlotStoresTheQuestInProgressAndSetsTheDurationAlarms() throws Exception {
        QuestDetailActivity screen = open("q-cash-sol");
        // Shown as free slots over total; all 3 are free before joining.
        assertEquals("3/3", screen.tvSlots.getText().toString());

        screen.btnStartQuest.performClick();

        // Joining goes through the server first, and the tasks screen starts only once the server
        // answers.
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent tasks = shadowOf(screen).getNextStartedActivity();
        assertEquals(TasksPagerActivity.class.getName() + " q-cash-sol",
                tasks.getComponent().getClassName() + " " + tasks.getStringExtra("extra_quest_id"));
        // Joining took one slot on the server.
        assertEquals(2, server.quest("q-cash-sol").get("freeSlots").getAsInt());
        assertEquals("started", server.participations().get(0).state);
        Quest stored = store.getQuest("q-cash-sol");
        // A joined quest is in progress and not in reserve.
        assertTrue(stored.isInProgress() && !stored.isInReserve());
        // 30-minute slot: a warning 3 minutes before the end, and the end.
        long now = System.currentTimeMillis();
        assertEquals(2, alarms().size());
        // Adding 30000 before dividing by 60000 rounds to the nearest minute and absorbs the time
        // since scheduling. For example, 26.9 min is 1614000 ms; adding 30000 gives 1644000, and
        // dividing by 60000 gives 27.
        assertEquals(27, (alarms().get(0).getTriggerAtMs() - now + 30000) / 60000);
        assertEquals(30, (alarms().get(1).getTriggerAtMs() - now + 30000) / 60000);
    }

    @Test
    public void reserveMarksTheQuestReservedAndStartOpensItsTasksWithoutJoiningAgain() throws Exception {
        QuestDetailActivity screen = open("q-cash-sol");

        screen.btnReserveQuest.performClick();

        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent inProgressTab = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestsPagerActivity.class.getName(), inProgressTab.getComponent().getClassName());
        // Reserving opens the quests pager at tab index 1, the in-progress tab.
        assertEquals(1, inProgressTab.getIntExtra("intent_extra_tab_index", 0));
        assertEquals("reserved", server.participations().get(0).state);
        assertTrue(store.getQuest("q-cash-sol").isInReserve());

        QuestDetailActivity again = open("q-cash-sol");
        // A reserved quest offers Start and hides the reserve button.
        assertEquals(app.getString(R.string.btn_label_start_quest), again.btnStartQuest.getText().toString());
        assertEquals(View.GONE, again.btnReserveQuest.getVisibility());
        // Starting a reserved quest opens its tasks at once, without waiting for the server, and
        // the participation stays reserved.
        again.btnStartQuest.performClick();
        assertEquals(TasksPagerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("reserved", server.participations().get(0).state);
    }

    @Test
    public void theDistanceIsInYardsAndTheMapIntentCarriesTheQuestsCoordinates() throws Exception {
        Location here = new Location("gps");
        here.setLatitude(40.42);
        here.setLongitude(-3.70);
        here.setTime(System.currentTimeMillis());
        // The screen reads this last known gps location to compute the distance.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
        QuestDetailActivity screen = open("q-cash-sol");
        assertEquals(View.VISIBLE, screen.tvDistance.getVisibility());
        // The distance is shown in yards with two decimals.
        assertEquals("497.24 yards", screen.tvDistance.getText().toString());

        screen.mapIcon.performClick();

        Intent map = shadowOf(screen).getNextStartedActivity();
        // The map intent is a geo URI with six-decimal coordinates and a query that carries the
        // quest's place as its label.
        assertEquals(Intent.ACTION_VIEW + " geo:40.416900,-3.703500?q=40.416900,-3.703500(Puerta del Sol, Madrid)",
                map.getAction() + " " + map.getData());
    }

    @Test
    public void aQuestWithAVideoTaskIsJoinedOnlyAfterTheDataWarningIsAccepted() throws Exception {
        TestSupport.seedWithActionTaskVideo(server);
        // After reseeding with a quest that has a video task, the account logs in again before the
        // screen opens.
        TestSupport.logIn("ana@example.com", "ana12345");
        QuestDetailActivity screen = open("q-cash-mall");

        screen.btnStartQuest.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.lot_of_data_message), shadowOf(warning).getMessage().toString());
        // Declining the warning sends no join to the server.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertTrue(server.participations().isEmpty());

        screen.btnStartQuest.performClick();
        // Accepting the warning joins as usual and then opens the tasks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("started", server.participations().get(0).state);
    }

    @Test
    public void aNewIntentForAnotherQuestShowsThatQuest() throws Exception {
        Intent sol = new Intent(app, QuestDetailActivity.class).putExtra("extra_quest_id", "q-cash-sol");
        ActivityController<QuestDetailActivity> controller = Robolectric.buildActivity(QuestDetailActivity.class, sol).setup();
        QuestDetailActivity screen = controller.get();
        TestSupport.waitUntil(() -> "Shop window at Sol".equals(screen.tvTitle.getText().toString()));

        // A notification for the mall quest reaches the open screen.
        controller.pause().newIntent(new Intent(app, QuestDetailActivity.class).putExtra("extra_quest_id", "q-cash-mall")).resume();

        TestSupport.waitUntil(() -> "Mall checkout".equals(screen.tvTitle.getText().toString()));
    }

    @Test
    public void aFullQuestCannotBeJoined() throws Exception {
        server.quest("q-cash-sol").addProperty("freeSlots", 0);
        QuestDetailActivity full = open("q-cash-sol");
        assertEquals("0/3", full.tvSlots.getText().toString());
        // With no free slots, both the start and reserve buttons are disabled.
        assertFalse(full.btnStartQuest.isEnabled() || full.btnReserveQuest.isEnabled());

        // Someone else takes the last slot while the screen shows it free: the server refuses.
        QuestDetailActivity screen = open("q-cash-mall");
        // Changed only after the screen has loaded, so the screen still shows a free slot and only
        // the server refuses the join.
        server.quest("q-cash-mall").addProperty("freeSlots", 0);
        // Pending croutons are cleared so that the refusal message is the next one shown.
        Crouton.cancelAllCroutons();
        screen.btnStartQuest.performClick();

        TestSupport.waitUntil(() -> {
            // Croutons are shown one after another on timers, so each wait step also advances the
            // looper by a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return TestSupport.texts(screen.getWindow().getDecorView()).contains("There are no free slots left");
        });
        // A refused join starts no screen, leaves the quest not in progress and sets no alarms.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(store.getQuest("q-cash-mall").isInProgress());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void theDurationAlarmEndsTheQuest() throws Exception {
        QuestDetailActivity screen = open("q-cash-mall");
        screen.btnStartQuest.performClick();
        TestSupport.waitUntil(() -> store.getQuest("q-cash-mall").isInProgress() && alarms().size() == 2);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the later alarm, the one at the end of the slot.
        shadowOf(alarmManager).fireAlarm(alarms().get(1));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitUntil(() -> shadowOf(notifications).size() == 1);
        // The notification id is the hashCode of the quest id.
        Notification ended = shadowOf(notifications).getNotification("q-cash-mall".hashCode());
        assertEquals(app.getString(R.string.notification_quest_ended), shadowOf(ended).getContentTitle());
        assertEquals("Mall checkout", shadowOf(ended).getContentText());
        Quest stored = store.getQuest("q-cash-mall");
        // The ended quest is left in none of the three states: in progress, in reserve or
        // completed.
        assertFalse(stored.isInProgress() || stored.isInReserve() || stored.isCompleted());
    }
}
