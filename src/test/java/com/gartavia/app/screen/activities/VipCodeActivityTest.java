/*
 * Tests redeeming a VIP code after logging in. A valid code adds credits on the server and sends
 * the user to the quests as a fresh task. A reused, unknown or empty code shows its error and
 * starts nothing, and skip goes straight to the quests. redeem() builds a new screen for each
 * attempt, types the code and presses redeem, so results are awaited through toasts, screen text
 * or the activity finishing.
 */
package com.gartavia.app.screen.activities;

import static com.gartavia.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.screen.quest.QuestsPagerActivity;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipCodeActivityTest {

    private GartaViaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn("bea@example.com", "bea12345");
    }

    private VipCodeActivity redeem(String code) {
        VipCodeActivity activity = Robolectric.buildActivity(VipCodeActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.code_edit_text)).setText(code);
        activity.findViewById(R.id.code_redeem).performClick();
        return activity;
    }

    private static void assertGoesToQuests(VipCodeActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestsPagerActivity.class.getName(), next.getComponent().getClassName());
        // The flags clear the task, so Back does not return to the code screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void aCodeIsRedeemedOnceAndGoesToTheQuests() throws Exception {
        int credits = server.user("bea@example.com").credits;
        VipCodeActivity first = redeem("VIP-GOLD");
        // The screen finishes only after the server has accepted the code.
        waitUntil(first::isFinishing);
        assertGoesToQuests(first);
        // This code is worth 100 credits on the server.
        assertEquals(credits + 100, server.user("bea@example.com").credits);

        VipCodeActivity again = redeem("VIP-GOLD");
        waitUntil(() -> "This VIP code was already used".equals(ShadowToast.getTextOfLatestToast()));
        // A reused code starts no screen, and the next line shows the balance is unchanged.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(credits + 100, server.user("bea@example.com").credits);
    }

    @Test
    public void aBadOrEmptyCodeIsShownAndNothingIsRedeemed() throws Exception {
        VipCodeActivity bad = redeem("VIP-NONE");
        waitUntil(() -> "This VIP code does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(bad).getNextStartedActivity());

        VipCodeActivity empty = redeem("");
        // The empty-code error is shown on the screen itself rather than as a toast.
        waitUntil(() -> TestSupport.texts(empty.getWindow().getDecorView())
                .contains(empty.getString(R.string.have_to_insert_code)));
        // The balance is still 0 after both attempts, so neither the unknown nor the empty code
        // added anything.
        assertEquals(0, server.user("bea@example.com").credits);
    }

    @Test
    public void skipGoesToTheQuests() {
        VipCodeActivity activity = Robolectric.buildActivity(VipCodeActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.code_skip).performClick();
        assertGoesToQuests(activity);
    }
}
