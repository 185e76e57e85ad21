/*
 * Checks the navigation drawer shared by the app's main screens, starting from the quests screen
 * that the tour forwards a logged-in user to. setUp builds the tour, takes the intent it started
 * and builds the quests screen from that intent, so every test runs on a screen reached the way
 * the app reaches it. The click helper presses a view and takes the intent it started. Each test
 * checks where that intent points and, for drawer items, that the opened screen also shows the
 * drawer.
 */
package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.screen.quest.QuestsPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /**
     * Set in setUp and used by the click helper, so every test starts from this one screen.
     */
    private Activity quests;

    /** A logged-in user starts the app: the tour forwards to the quests, the first drawer screen. */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.logIn("ana@example.com", "ana12345");
        Activity tour = Robolectric.buildActivity(TourActivity.class).create().get();
        // The quests screen is built from the intent the tour started, so any extras or flags the
        // tour adds are part of the test.
        quests = Robolectric.buildActivity(QuestsPagerActivity.class, shadowOf(tour).getNextStartedActivity())
                .setup().get();
        TestSupport.waitUntil(() -> true);
    }

    private Intent click(int viewId) {
        quests.findViewById(viewId).performClick();
        // Takes the oldest started intent off the queue, so each call returns what this click
        // started, or null if it started nothing.
        return shadowOf(quests).getNextStartedActivity();
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        Intent again = click(R.id.tv_quests);
        assertEquals(QuestsPagerActivity.class.getName(), again.getComponent().getClassName());
        // Choosing the current screen's own item must bring the existing instance to the front
        // rather than stack a new one.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // items and screens are parallel arrays, so the i-th item must open the i-th screen and
        // both must be edited together.
        int[] items = {R.id.tv_contacts, R.id.tv_profile, R.id.tv_earnings, R.id.tv_settings, R.id.tv_help,
                R.id.rl_my_account};
        Class<?>[] screens = {AllContactsActivity.class, ProfilePagerActivity.class, EarningActivity.class,
                SettingsActivity.class, HTMLInfoActivity.class, MyAccountActivity.class};
        for (int i = 0; i < items.length; i++) {
            Intent intent = click(items[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each screen is built from the intent the click produced, so it gets the same extras
            // and flags it would get in the app.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            TestSupport.waitUntil(() -> true);
            // The screen's simple name is the failure message, naming the screen whose drawer
            // content is not shown.
            assertTrue(screens[i].getSimpleName(), screen.findViewById(R.id.drawer_content).isShown());
        }
    }

    @Test
    public void feedbackSendsAMailToSupport() {
        Intent chooser = click(R.id.tv_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, so the action, recipient and subject
        // are read from that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
