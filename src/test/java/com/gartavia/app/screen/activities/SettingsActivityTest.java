/*
 * Checks sign-out end to end. With quests synced into the local store and a contact added, the
 * test opens settings from the quests screen and signs out. It then verifies that both tokens and
 * every local table are empty and that the tour starts as a fresh task. Finally it starts the app
 * from its launch intent to confirm that, with no credentials, the tour stays open instead of
 * forwarding to the quests.
 */
package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.screen.quest.QuestsPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.logIn("ana@example.com", "ana12345");
    }

    @Test
    public void signOutClearsCredentialsAndLocalDataAndTheNextStartShowsTheTour() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ADAFrameworkHelper store = ADAFrameworkHelper.getInstance(app);
        QuestsPagerActivity quests = Robolectric.buildActivity(QuestsPagerActivity.class).setup().get();
        // The quests screen fills the store asynchronously, and waiting for that ensures there is
        // data for sign-out to clear.
        TestSupport.waitUntil(() -> !store.getNewCashQuests().isEmpty());
        // Added directly so the contacts table is not empty either.
        store.addOrUpdateGartaViaUser(new UserAccount("Dan", "dan@example.com", null));
        assertEquals(1, store.getContacts().size());

        quests.findViewById(R.id.tv_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(quests).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.textViewSignOut).performClick();

        assertTrue(TextUtils.isEmpty(SharedPreferencesManager.getAccessToken()));
        assertTrue(TextUtils.isEmpty(SharedPreferencesManager.getRefreshToken()));
        assertTrue(store.getNewCashQuests().isEmpty());
        assertTrue(store.getNewCreditQuests().isEmpty());
        assertTrue(store.getContacts().isEmpty());
        Intent tour = shadowOf(settings).getNextStartedActivity();
        assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());
        // Both flags together replace the whole task, so Back cannot return to a signed-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tour.getFlags());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TourActivity started = Robolectric.buildActivity(TourActivity.class, launch).setup().get();
        // With the tokens gone, the tour neither finishes nor starts another screen, unlike a
        // logged-in start.
        assertFalse(started.isFinishing());
        assertNull(shadowOf(started).getNextStartedActivity());
        assertTrue(started.findViewById(R.id.pvp_tour).isShown());
    }
}
