/*
 * Exercises the sign-up screen reached from the log-in screen's sign-up link. One test submits a
 * valid form and follows the success screen back to log-in. It then logs in with the new account
 * to prove the server stored it. The other test checks that a password mismatch is caught without
 * creating a user. It also checks that an email already registered shows a banner, whose click
 * opens a dialog that requests a password recovery mail for the typed address.
 */
package com.gartavia.app.screen.activities;

import static com.gartavia.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private GartaViaServer server;
    private SignUpActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.tv_login_sign_up).performClick();
        // Built from the intent the link fired, so it gets the same extras as in the app.
        activity = Robolectric.buildActivity(SignUpActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills all four fields through the FloatLabelEditText wrappers and presses the button; the
     * results arrive asynchronously, so callers wait for them.
     */
    private void signUp(String name, String email, String password, String confirm) {
        ((FloatLabelEditText) activity.findViewById(R.id.et_sign_up_form_name)).setText(name);
        ((FloatLabelEditText) activity.findViewById(R.id.et_sign_up_form_email)).setText(email);
        ((FloatLabelEditText) activity.findViewById(R.id.et_sign_up_form_password)).setText(password);
        ((FloatLabelEditText) activity.findViewById(R.id.et_sign_up_form_confirm_password)).setText(confirm);
        activity.findViewById(R.id.btn_sign_up).performClick();
    }

    private Intent nextFromApp() {
        // The success button starts log-in through the application context, so its intent is found
        // on the application shadow rather than on the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void signUpCreatesTheAccountAndLeadsBackToLogIn() throws Exception {
        assertEquals(activity.getString(R.string.easy_sign_up), activity.getSupportActionBar().getTitle());
        signUp("Dan Demo", "dan@example.com", "dan12345", "dan12345");
        View done = activity.findViewById(R.id.ll_sign_up_sucessfull_screen);
        // The success panel becomes visible only after the server answers.
        waitUntil(() -> done.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_sign_up_form).getVisibility());
        assertEquals("Dan Demo", server.user("dan@example.com").name);
        activity.findViewById(R.id.btn_sign_up_successful).performClick();
        Intent login = nextFromApp();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags clear the task, so Back cannot return to the sign-up screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Succeeds only if the server kept the new user's password.
        TestSupport.logIn("dan@example.com", "dan12345");
    }

    @Test
    public void aMismatchIsShownAndATakenEmailOffersTheRecoveryMail() throws Exception {
        signUp("Eve", "eve@example.com", "eve12345", "eve54321");
        String mismatch = activity.getString(R.string.validation_password_not_match_error);
        waitUntil(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains(mismatch));
        // The mismatch shows on screen and no user is created.
        assertNull(server.user("eve@example.com"));

        signUp("Ana Again", "ana@example.com", "another1", "another1");
        View banner = activity.findViewById(R.id.ll_advise_login_error);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // The existing account's name is unchanged, so the second sign-up was refused rather than
        // applied.
        assertEquals("Ana Demo", server.user("ana@example.com").name);

        banner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText itself.
        EditText email = (EditText) shadowOf(dialog).getView();
        email.setText("ana@example.comm");
        email.requestFocus();
        email.setSelection(email.length());
        shadowOf(Looper.getMainLooper()).idle();
        // The user takes the extra letter back with the keyboard's delete key.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("ana@example.com", email.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation replaces the input dialog once the server has answered.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(activity.getString(R.string.recovery_password_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The first recovery the server recorded is for the corrected address.
        assertEquals("ana@example.com", server.recoveries().get(0));
        // The banner hides after the mail is requested.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
