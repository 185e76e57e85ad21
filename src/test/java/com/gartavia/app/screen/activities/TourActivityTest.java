/*
 * Covers the two branches of the first screen. Without credentials, the tour shows one pager page
 * per entry of the tour_content array and advances by itself on a timer. It wraps from the last
 * page back to the first, and both of its buttons open the log-in screen. With credentials, the
 * tour finishes at once and starts the quests.
 */
package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.screen.quest.QuestsPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void firstStartShowsTheTourPagesInTurnAndItsButtonsOpenLogIn() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, new Intent()).setup().get();

        ViewPager pager = tour.findViewById(R.id.pvp_tour);
        String[] pages = tour.getResources().getStringArray(R.array.tour_content);
        assertEquals(pages.length, pager.getAdapter().getCount());
        // The first page shows the first entry of the array.
        assertTrue(TestSupport.texts(pager).startsWith(pages[0]));
        assertFalse(tour.isFinishing());
        // After 5.7 s of looper time the pager has moved on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5700));
        assertEquals(1, pager.getCurrentItem());
        // Jumps to the last page without animation; 4.6 s later the timer has wrapped the pager to
        // page 0.
        pager.setCurrentItem(pages.length - 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        assertEquals(0, pager.getCurrentItem());
        for (int button : new int[]{R.id.b_register, R.id.b_login}) {
            // Register and log in both lead to LoginActivity.
            tour.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInStartGoesToTheQuests() throws Exception {
        TestSupport.logIn("ana@example.com", "ana12345");
        // Android does not resume an activity that finishes in onCreate, so the tour is only created.
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, new Intent()).create().get();

        assertTrue(tour.isFinishing());
        assertEquals(QuestsPagerActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }
}
