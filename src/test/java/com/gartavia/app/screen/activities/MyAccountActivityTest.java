/*
 * Checks the account screen against the TestSupport server and the local ADAFrameworkHelper store,
 * with the test user logged in and a location added to their server profile. Contacts written
 * locally with storeContact drive the invitation counts, while account values come from the
 * server. open() builds the screen with the drawer header's intent and waits until every field
 * filled in the background has text. The reset test first joins a quest through the API service
 * and stores it locally. It then checks that the reset button frees the slot on the server and
 * removes the quest from the store.
 */
package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private GartaViaServer server;
    /**
     * Tests write contacts and quests here before opening the screen and read it back after a
     * reset.
     */
    private ADAFrameworkHelper store;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.user("ana@example.com").profile.addProperty("location", "Bilbao");
        TestSupport.logIn("ana@example.com", "ana12345");
        store = ADAFrameworkHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opened with the intent of the drawer's account header. */
    private MyAccountActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
        // Waits on all background-filled fields at once; asserting earlier could read empty text.
        TestSupport.waitUntil(() -> screen.tvEmail.getText().length() > 0 && screen.tvLocation.getText().length() > 0
                && screen.textViewUnvitited.getText().length() > 0 && screen.tvPeopleInvited.getText().length() > 0
                && screen.tvInvitedNotFriends.getText().length() > 0);
        return screen;
    }

    private void storeContact(String email, boolean invited, boolean registered, boolean friend) {
        // Only the invited, registered and friend flags set below matter to the counts checked
        // here.
        UserAccount contact = new UserAccount(email, email, "");
        contact.setInvited(invited);
        contact.setGartaViaUser(registered);
        contact.setFriend(friend);
        store.addOrUpdateGartaViaUser(contact);
    }

    @Test
    public void showsTheAccountAndTheInvitationCountsOfStoredContacts() throws Exception {
        storeContact("dan@example.com", false, false, false);
        storeContact("eve@example.com", true, false, false);
        storeContact("bea@example.com", true, true, true);
        storeContact("carl@example.com", false, true, false);

        MyAccountActivity screen = open();

        assertEquals("Ana Demo", screen.tvDisplayName.getText().toString());
        assertEquals("ana@example.com", screen.tvEmail.getText().toString());
        assertEquals("Bilbao", screen.tvLocation.getText().toString());
        assertEquals("12.50", screen.tvCash.getText().toString());
        // The currency icon is checked by the resource it was created from, since the drawables
        // themselves are not compared.
        assertEquals(R.drawable.ic_currency_eur_blue,
                shadowOf(screen.tvCash.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("40", screen.tvShurikens.getText().toString());
        assertEquals("2", screen.tvCashQuestNum.getText().toString());
        assertEquals("1", screen.tvShurikenQuestNum.getText().toString());
        assertEquals("100%", screen.textViewCashPercentile.getText().toString());
        assertEquals("100%", screen.textViewShurikenPercentile.getText().toString());
        assertEquals("1", screen.tvNumFriends.getText().toString());
        assertEquals("1", screen.tvNumFollowers.getText().toString());
        // dan: not invited; eve and bea: invited; eve only has not joined yet.
        assertEquals("1", screen.textViewUnvitited.getText().toString());
        assertEquals("2", screen.tvPeopleInvited.getText().toString());
        assertEquals("1", screen.tvInvitedNotFriends.getText().toString());
    }

    @Test
    public void resetEmptiesTheUsersQuestsOnTheServerAndLocally() throws Exception {
        Quest[] joined = new Quest[1];
        Map<String, String> join = new HashMap<>();
        join.put("questId", "q-cash-sol");
        join.put("action", "startQuest");
        // Joins a quest through the API service directly, so a participation exists on the server
        // before the screen opens.
        GartaViaApiModule.getService().joinQuest(join, new Callback<Quest>() {
            @Override
            public void success(Quest quest, Response response) {
                joined[0] = quest;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed join is rethrown rather than ignored.
                throw error;
            }
        });
        TestSupport.waitUntil(() -> joined[0] != null);
        // The joined quest is stored locally too, so the reset has local state to clear.
        store.addOrUpdateQuest(joined[0], true);
        // Joining took one slot: two free now, and three again after the reset.
        assertEquals(2, server.quest("q-cash-sol").get("freeSlots").getAsInt());

        MyAccountActivity screen = open();
        screen.findViewById(R.id.b_reset_user_quest).performClick();

        // Waits until the server's participations are empty, which marks that the reset request
        // was handled.
        TestSupport.waitUntil(() -> server.participations().isEmpty());
        assertEquals(3, server.quest("q-cash-sol").get("freeSlots").getAsInt());
        assertNull(store.getQuest("q-cash-sol"));
        // The reset removes the quest only from the local store; the quest itself stays on the
        // server.
        assertNotNull(server.quest("q-cash-sol"));
        assertTrue(store.getQuestsInProgress().isEmpty());
    }
}
