/*
 * Exercises the login screen's email, Facebook and Google sign-ins, password recovery and the VIP
 * code step against the TestSupport server. Each test opens a fresh screen with open() and acts
 * through its views. It then waits until the screen starts another activity, shows a text or logs
 * a message: next() takes started intents, shown() collects the window's text and toldCanceled()
 * scans the log. Results are checked in SharedPreferencesManager and in the server's records.
 */
package com.gartavia.app.screen.activities;

import static com.gartavia.app.TestSupport.texts;
import static com.gartavia.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SessionState;
import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.screen.quest.QuestsPagerActivity;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private GartaViaServer server;
    private ActivityController<LoginActivity> controller;
    /**
     * Replaced by each open(), so a test that reopens the screen acts on the newest instance while
     * controller drives that instance's lifecycle.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Session keeps a static active session, and clearing it stops a session opened in one
        // test from changing the next.
        Session.setActiveSession(null);
    }

    private void open() {
        controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        activity = controller.get();
    }

    private void logIn(String email, String password) {
        ((FloatLabelEditText) activity.findViewById(R.id.et_login_email)).setText(email);
        ((FloatLabelEditText) activity.findViewById(R.id.et_login_password)).setText(password);
        // Both fields are filled before the click, so the values are in place when the login
        // handler reads them.
        activity.findViewById(R.id.btn_login).performClick();
    }

    private String shown() {
        return texts(activity.getWindow().getDecorView());
    }

    private Intent next() {
        // Takes intents off the queue, so after it returns one, the next call returns only a later
        // start, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean toldCanceled() {
        // The cancel report is only visible in the LoginActivity log tag, and any message there
        // containing onLoginCanceled counts.
        return ShadowLog.getLogsForTag("LoginActivity").stream().anyMatch(log -> log.msg.contains("onLoginCanceled"));
    }

    @Test
    public void emailLogInStoresTheAccountAndGoesOnThroughTheTourToTheQuests() throws Exception {
        open();
        assertNull(activity.getSupportActionBar());
        logIn("ana@example.com", "ana12345");
        Intent[] started = new Intent[1];
        // The one-element array keeps the intent the lambda took; calling next() again after the
        // wait would return null.
        waitUntil(() -> (started[0] = next()) != null);

        assertEquals(TourActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(server.user("ana@example.com").id, SharedPreferencesManager.getUserId());
        assertEquals("ana@example.com", SharedPreferencesManager.getUserMail());
        assertEquals("Ana Demo", SharedPreferencesManager.getUserName());
        // The test does not fix the refresh token's value, so only its presence is checked.
        assertTrue(SharedPreferencesManager.getRefreshToken().length() > 0);
        // Android does not resume an activity that finishes in onCreate, so the tour is only created.
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, started[0]).create().get();
        assertEquals(QuestsPagerActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreShownAndNothingIsStored() throws Exception {
        open();
        logIn("", "");
        // Waits until the password field's error label is shown, then checks that both empty-field
        // messages appear.
        waitUntil(() -> shown().contains("Password: "));
        assertTrue(shown(), shown().contains("Email: " + activity.getString(R.string.validation_email_empty_error)));
        assertTrue(shown().contains(activity.getString(R.string.validation_password_empty_error)));
        // Clears the first attempt's croutons so the next wait cannot match text left over from
        // it.
        Crouton.cancelAllCroutons();

        logIn("ana@example.com", "wrong-password");
        waitUntil(() -> shown().contains("Wrong email or password"));
        // A failed login stores no access token and starts no activity.
        assertEquals("", SharedPreferencesManager.getAccessToken());
        assertNull(next());
    }

    @Test
    public void facebookLogInWithAnOpenedSessionTradesItsTokenAndOffersTheVipCode() throws Exception {
        Session session = new Session(RuntimeEnvironment.getApplication());
        // Opens the session with a test token that expires an hour from now, so the login has an
        // open session whose token it can send to the server.
        session.open(AccessToken.createFromExistingAccessToken("fb-test-token", new Date(System.currentTimeMillis() + 3600000),
                new Date(), AccessTokenSource.TEST_USER, Arrays.asList("public_profile", "email", "user_friends")), null);
        Session.setActiveSession(session);
        open();
        activity.findViewById(R.id.btn_login_facebook).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = next()) != null);

        assertEquals(VipCodeActivity.class.getName(), started[0].getComponent().getClassName());
        String email = SharedPreferencesManager.getUserMail();
        // Social sign-ins create a server user whose email starts with the provider prefix; the
        // rest is not fixed, so the stored mail is used to look the user up.
        assertTrue(email, email.startsWith("facebook-"));
        assertEquals(server.user(email).id, SharedPreferencesManager.getUserId());
        // Social sign-ins mark the tour as visited, and the next screen is the VIP code screen
        // rather than the tour.
        assertTrue(SharedPreferencesManager.isTourVisited());
        // The Facebook session ends closed after its token has been exchanged.
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(toldCanceled());
    }

    @Test
    public void facebookTellsOfACancelWhenTheUserLeavesItsPageNotWhileItOpens() throws Exception {
        open();
        activity.findViewById(R.id.btn_login_facebook).performClick();
        // No cancel may be reported while the session is still opening.
        waitUntil(() -> Session.getActiveSession().getState() == SessionState.OPENING);
        assertFalse(toldCanceled());

        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returning RESULT_CANCELED from Facebook's page is what must bring the cancel report.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitUntil(LoginActivityTest::toldCanceled);
    }

    @Test
    public void googleLogInTradesTheCodeAndOffersTheVipCodeAndAReturningAccountKeepsItsUser() throws Exception {
        String[] userIds = new String[2];
        // Signs in twice with the same Google account; the second pass checks that the server
        // returns the same user rather than a new one.
        for (int i = 0; i < 2; i++) {
            open();
            activity.findViewById(R.id.btn_login_google).performClick();
            Intent[] started = new Intent[1];
            waitUntil(() -> (started[0] = next()) != null);

            assertEquals(VipCodeActivity.class.getName(), started[0].getComponent().getClassName());
            String email = SharedPreferencesManager.getUserMail();
            assertTrue(email, email.startsWith("google-"));
            assertEquals(server.user(email).id, SharedPreferencesManager.getUserId());
            assertTrue(SharedPreferencesManager.isTourVisited());
            userIds[i] = SharedPreferencesManager.getUserId();
        }
        assertEquals(userIds[0], userIds[1]);
    }

    @Test
    public void googleLogInWithNoNetworkTellsTheUser() throws Exception {
        open();
        // With no active network the app sees no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_login_google).performClick();
        // The croutons shown before it take their time.
        waitUntil(() -> {
            // Moves the main looper on 300 ms per check so queued croutons finish and the network
            // error gets its turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shown().contains(activity.getString(R.string.error_network));
        });
        assertNull(next());
    }

    @Test
    public void aSocialUserWhoRedeemedAVipCodeGoesStraightToTheQuestsNextTime() throws Exception {
        open();
        activity.findViewById(R.id.btn_login_google).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = next()) != null);
        // The first login screen is destroyed, so only the VIP code screen and the later login
        // screen are live.
        controller.pause().stop().destroy();

        VipCodeActivity vip = Robolectric.buildActivity(VipCodeActivity.class, started[0]).setup().get();
        vip.findViewById(R.id.code_redeem).performClick();
        // Redeeming with an empty field shows the prompt to insert a code instead of finishing the
        // screen.
        waitUntil(() -> texts(vip.getWindow().getDecorView()).contains(vip.getString(R.string.have_to_insert_code)));
        ((EditText) vip.findViewById(R.id.code_edit_text)).setText("VIP-WELCOME");
        vip.findViewById(R.id.code_redeem).performClick();
        waitUntil(vip::isFinishing);
        assertEquals(QuestsPagerActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        open();
        activity.findViewById(R.id.btn_login_google).performClick();
        waitUntil(() -> (started[0] = next()) != null);
        // Once a code has been redeemed, the same Google account skips the VIP code step and goes
        // straight to the quests.
        assertEquals(QuestsPagerActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void passwordRecoveryReportsSuccessAndAnUnknownEmail() throws Exception {
        open();
        recover("bea@example.com");
        assertEquals(activity.getString(R.string.recovery_password_success), dialogMessage());
        // The server recorded one recovery request, for that email.
        assertEquals(Arrays.asList("bea@example.com"), server.recoveries());

        // Dismissed so that recover() sees the next dialog as a new latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        recover("nobody@example.com");
        assertEquals("No user with this email", dialogMessage());
        // An unknown email adds no recovery.
        assertEquals(1, server.recoveries().size());
    }

    private void recover(String email) throws Exception {
        activity.findViewById(R.id.tv_login_forgot_password).performClick();
        // The latest dialog is the recovery prompt the click opened, and its custom view is the
        // email field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's reply appears as a new dialog, so a change of latest dialog marks that the
        // reply has arrived.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
    }

    private static String dialogMessage() {
        // String.valueOf turns a missing message into the text null, so the comparison fails
        // instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
