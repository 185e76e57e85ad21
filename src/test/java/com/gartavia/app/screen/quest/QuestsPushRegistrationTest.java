/*
 * Covers push registration and the GCM preference editor. At app start the GCM helper registers
 * and marks the token dirty; opening the quest list sends the id to the stub server and clears
 * that mark. A stored app version older than the installed one makes the id stale, and a new init
 * registers again. SharedPreferencesManager's GCM editor is opened with openGCMSP and written with
 * closeGCMSP, and other preference writes made in between must survive alongside it.
 */
package com.gartavia.app.screen.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartavia.app.TestSupport;
import com.gartavia.app.helper.GCM;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuestsPushRegistrationTest {

    private GartaViaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn("ana@example.com", "ana12345");
    }

    /** The id registered at app start is sent when the quests screen opens; a new registration is sent again. */
    @Test
    public void registrationIdReachesServer() throws Exception {
        // Waits for the registration that app start runs in the background. Until the list sends
        // the id, it stays marked dirty.
        TestSupport.waitUntil(() -> !GCM.getRegId().isEmpty());
        assertTrue(SharedPreferencesManager.isGCMTokenDirty());
        String regId = GCM.getRegId();
        // A live view of the server's ids for the user, so the later clear and the waits see
        // changes as they happen.
        Set<String> regIds = server.user("ana@example.com").regIds;

        // The list opened directly stays alive for the rest of the test, and that open screen
        // sends the id again after re-registration.
        Robolectric.buildActivity(QuestsPagerActivity.class).setup();
        TestSupport.waitUntil(() -> regIds.contains(regId) && !SharedPreferencesManager.isGCMTokenDirty());
        // Sending the id also stores the user's id that the server returned.
        assertEquals("u1", SharedPreferencesManager.getUserId());

        // After an app update the stored id belongs to the old version: the next start registers anew and
        // OnUpdatedGCMEvent makes the open screen send it.
        SharedPreferencesManager.openGCMSP();
        // An older stored version makes the current id stale, so reading it gives the empty
        // string.
        SharedPreferencesManager.putAppVersion(60);
        SharedPreferencesManager.closeGCMSP();
        assertEquals("", GCM.getRegId());
        regIds.clear();
        Application app = RuntimeEnvironment.getApplication();
        GCM.init(app);
        TestSupport.waitUntil(() -> regIds.contains(regId) && !SharedPreferencesManager.isGCMTokenDirty());
        // Re-registration stores the installed version, so the id counts as current again.
        assertEquals(61, SharedPreferencesManager.getAppVersion());
    }

    /** The user's data saved, or the tokens cleared, while the GCM editor is open: that editor keeps its values. */
    @Test
    public void anOpenEditorKeepsItsValuesWhenUserDataIsSavedMeanwhile() {
        SharedPreferencesManager.openGCMSP();
        SharedPreferencesManager.putGCMToken("reg-1");
        SharedPreferencesManager.putUserName("Ana");
        // These two writes go through other preference calls while the GCM editor is still open.
        SharedPreferencesManager.clearAuthCredentials();
        SharedPreferencesManager.putAppVersion(70);
        // Closing the editor keeps its own values and does not undo the name saved and the tokens
        // cleared in the meantime.
        SharedPreferencesManager.closeGCMSP();
        assertEquals("reg-1", SharedPreferencesManager.getGCMToken());
        assertEquals(70, SharedPreferencesManager.getAppVersion());
        assertEquals("Ana", SharedPreferencesManager.getUserName());
        assertEquals("", SharedPreferencesManager.getAccessToken());
    }
}
