/*
 * Drives the earnings screen against the server from TestSupport with a logged-in user, covering
 * linking a PayPal account and paying out the balance. open() builds the screen and waits until
 * its loading indicator is gone, so tests act only after the account data is on screen. Linking is
 * traced from the login button to the browser intent, and then to a callback intent delivered to
 * the same screen instance through newIntent. Results are checked both on screen and in the
 * server's stored user and payment list.
 */
package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.gartavia.app.TestSupport;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarningActivityTest {

    /**
     * Lets tests preset or change the user's linked email on the server and read back cash and
     * recorded payments.
     */
    private GartaViaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn("ana@example.com", "ana12345");
    }

    /** Opened as the drawer's Earnings item opens it, once the account has arrived. */
    private ActivityController<EarningActivity> open() throws Exception {
        ActivityController<EarningActivity> controller = Robolectric.buildActivity(EarningActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EarningActivity.class)).setup();
        EarningActivity screen = controller.get();
        // The progress bar turning GONE marks that the account has arrived; reading the views
        // before that would race the load.
        TestSupport.waitUntil(() -> screen.pbLoading.getVisibility() == View.GONE);
        return controller;
    }

    @Test
    public void payPalCallbackCodeLinksTheEmailAndTheScreenShowsIt() throws Exception {
        ActivityController<EarningActivity> controller = open();
        EarningActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.llLoginPaypal.getVisibility());
        // With no linked account the transfer row starts disabled, and the test later checks that
        // linking enables it.
        assertFalse(screen.llTransfer.isEnabled());

        screen.llLoginPaypal.performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pro.sample-app.example/fp/paypal/login", browser.getDataString());

        // PayPal's page sends the browser to egn://callback; the manifest hands it to the running instance.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("egn://callback?code=PP-CODE-ANA"));
        callback.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest: the callback must reach
        // EarningActivity. With singleTask launch mode Android hands it to the running instance as
        // a new intent instead of creating a new screen.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0);
        assertEquals(EarningActivity.class.getName(), target.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.activityInfo.launchMode);
        // The screen is paused and stopped first, as it is while the browser is in front, so the
        // new intent arrives in the order Android uses before the screen restarts.
        controller.pause().stop();
        controller.newIntent(callback).restart().resume();

        TestSupport.waitUntil(() -> screen.bTransfer.getText().toString().equals("Transfer cash to ana.pay@example.com"));
        // The server now stores the email for the callback code, which shows the code was sent to
        // the server and not just read locally.
        assertEquals("ana.pay@example.com", server.user("ana@example.com").paypalEmail);
        assertEquals(View.GONE, screen.llLoginPaypal.getVisibility());
        assertEquals(View.VISIBLE, screen.llChangePaypalAccount.getVisibility());
        assertTrue(screen.llTransfer.isEnabled());
    }

    @Test
    public void aPayPalCodeThatComesBackBeforeTheAccountShowsTheLinkedAccount() throws Exception {
        // The screen made anew while the user was on PayPal's page gets the callback before it resumes.
        ActivityController<EarningActivity> controller = Robolectric.buildActivity(EarningActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EarningActivity.class)).create().start().postCreate(null);
        EarningActivity screen = controller.get();
        // The callback arrives before resume() and while the first account load may still be
        // running, so the screen must handle both, and both results must end up shown.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("egn://callback?code=PP-CODE-ANA")));

        TestSupport.waitUntil(() -> screen.bTransfer.getText().toString().equals("Transfer cash to ana.pay@example.com"));
        // The balance is still shown and the loading indicator ends hidden, so handling the
        // callback did not lose the first account load.
        assertEquals("12.50", screen.tvCash.getText().toString());
        assertEquals(View.GONE, screen.pbLoading.getVisibility());
    }

    @Test
    public void transferPaysOutTheBalanceAndShowsTheAmount() throws Exception {
        // Setting the linked email on the server before open() makes the screen load an account
        // that is already linked.
        server.user("ana@example.com").paypalEmail = "ana.pay@example.com";
        EarningActivity screen = open().get();
        assertEquals("12.50", screen.tvCash.getText().toString());
        assertEquals("40", screen.tvShuriken.getText().toString());

        screen.llTransfer.performClick();

        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have been paid 12.50EUR", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", screen.tvCash.getText().toString());
        // Server cash is kept in cents: 1250 is shown as 12.50, and after the payout it is 0,
        // shown as 0.00.
        assertEquals(0, server.user("ana@example.com").cash);
        // Exactly one payment is recorded, carrying the linked email and the full balance written
        // with two decimals.
        assertEquals(1, server.payments().size());
        assertEquals("ana.pay@example.com", server.payments().get(0).paypalEmail);
        assertEquals("12.50", server.payments().get(0).amount);
    }

    @Test
    public void transferWithNoLinkedPayPalAccountShowsTheServersError() throws Exception {
        server.user("ana@example.com").paypalEmail = "ana.pay@example.com";
        EarningActivity screen = open().get();
        // Unlinked on the server after the screen loaded the account.
        server.user("ana@example.com").paypalEmail = "";

        // The screen still treats the account as linked, so the click reaches the server, and the
        // error text has to come from the server's reply.
        screen.llTransfer.performClick();

        // The message is searched for in all text in the window rather than in toasts.
        TestSupport.waitUntil(() -> TestSupport.texts(screen.getWindow().getDecorView())
                .contains("Link your PayPal account first"));
        assertEquals("12.50", screen.tvCash.getText().toString());
        // Nothing is paid out: cash stays at 1250 cents and no payment is recorded.
        assertEquals(1250, server.user("ana@example.com").cash);
        assertTrue(server.payments().isEmpty());
    }
}
