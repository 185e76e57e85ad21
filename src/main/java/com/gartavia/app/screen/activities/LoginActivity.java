/*
 * Builds one presenter per log-in method and sends button taps to them; the presenters call back
 * through the ILoginScreen and IRecoveryPasswordScreen methods implemented here. Activities
 * started for Google sign-in return through onActivityResult, told apart by request code, and
 * every other result is passed to the active Facebook session. Messages and errors from any
 * presenter appear as a short crouton, always shown on the UI thread.
 */
package com.gartavia.app.screen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.gartavia.app.R;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.EGNLoginPresenter;
import com.gartavia.app.presenter.implementations.FacebookLoginPresenter;
import com.gartavia.app.presenter.implementations.GoogleLoginPresenter;
import com.gartavia.app.presenter.interfaces.IEGNLoginPresenter;
import com.gartavia.app.presenter.interfaces.IFacebookLoginPresenter;
import com.gartavia.app.presenter.interfaces.ILoginPresenter;
import com.gartavia.app.screen.interfaces.ILoginScreen;
import com.gartavia.app.screen.interfaces.IRecoveryPasswordScreen;
import com.gartavia.app.screen.quest.QuestsPagerActivity;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Log in with email and password, Facebook or Google; also password recovery and the way to
 * sign-up. An email log-in opens the tour (EGNLoginPresenter); a Facebook or Google one goes to
 * the VIP code screen when the user has no lord yet, otherwise to the quests.
 */
public class LoginActivity extends BaseActivity implements ILoginScreen, IRecoveryPasswordScreen, View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Google request codes; Facebook's Session uses its own (0xface) and gets every other result.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    private static final int REQUEST_CODE_AUTH = 9001;
    /**
     * Passed to setEditTextMaxLength for the password field; the email field gets the larger
     * MAX_TEXT_WIDTH_EMAIL.
     */
    private static final int MAX_TEXT_WIDTH = 20;
    private static final int MAX_TEXT_WIDTH_EMAIL = 200;

    /**
     * Assigned in initLayout; reading their text before that fails with a null reference.
     */
    FloatLabelEditText etEmail;
    FloatLabelEditText etPassword;

    /**
     * Each presenter gets this activity as its screen. The email presenter also handles password
     * recovery, and only the Google presenter is disposed in onDestroy.
     */
    private IEGNLoginPresenter egnLoginPresenter;
    private ILoginPresenter googleLoginPresenter;
    private IFacebookLoginPresenter facebookLoginPresenter;
    /**
     * Kept so that initPresenter, which takes no argument, can pass the restored state to the
     * Facebook presenter.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept before super.onCreate, which builds the presenters; Facebook restores its session from it.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPresenter() {
        egnLoginPresenter = new EGNLoginPresenter(this, this, this, GartaViaApiModule.getService());
        googleLoginPresenter = new GoogleLoginPresenter(this, this, GartaViaApiModule.getService());
        // savedInstanceState is null on a first start, and the Facebook presenter receives it as
        // is.
        facebookLoginPresenter = new FacebookLoginPresenter(this, this, GartaViaApiModule.getService(), savedInstanceState, this);
    }

    @Override
    protected void initLayout() {
        // ButterKnife.findById casts the view to the field's type, so the layout must have a
        // FloatLabelEditText at each of these ids.
        etEmail = ButterKnife.findById(this, R.id.et_login_email);
        etEmail.setHint(getString(R.string.email));
        etEmail.setEditTextMaxLength(MAX_TEXT_WIDTH_EMAIL);

        etPassword = ButterKnife.findById(this, R.id.et_login_password);
        etPassword.setHint(getString(R.string.password));
        etPassword.setEditTextMaxLength(MAX_TEXT_WIDTH);
        etPassword.setEditTextTypeToPassword();

        // Every clickable control, the two text links included, gets this activity as its listener
        // and the latoBlackFont typeface; onClick tells them apart by id. Each id must be a
        // TextView or a subclass such as Button.
        final int[] clickable = {R.id.btn_login, R.id.btn_login_facebook, R.id.btn_login_google,
                R.id.tv_login_forgot_password, R.id.tv_login_sign_up};
        for (int id : clickable) {
            TextView view = ButterKnife.findById(this, id);
            view.setOnClickListener(this);
            view.setTypeface(FontsHelper.latoBlackFont);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // No check is made here; the raw texts go to the presenter.
                egnLoginPresenter.logInEGN(etEmail.getText(), etPassword.getText());
                break;
            case R.id.btn_login_facebook:
                // Facebook and Google log-in start in the presenters; their results come later
                // through onActivityResult and onLoginComplete.
                facebookLoginPresenter.needConnect();
                break;
            case R.id.btn_login_google:
                googleLoginPresenter.needConnect();
                break;
            case R.id.tv_login_forgot_password:
                showRecoveryEmailAlert();
                break;
            case R.id.tv_login_sign_up:
                // Sign-up opens on top of this screen, so Back returns here; the animation slides
                // the new screen in from the right.
                startActivity(new Intent(this, SignUpActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
            // Any result code from the resolution, success or cancel alike, goes to needAuthCode.
            googleLoginPresenter.needAuthCode(resultCode);
        } else if (requestCode == REQUEST_CODE_AUTH) {
            // Consent given: the code request goes on; refused: needAuthCode only tells the user.
            if (resultCode == RESULT_OK) {
                googleLoginPresenter.getAuthCodeContinue();
            } else {
                googleLoginPresenter.needAuthCode(resultCode);
            }
        } else {
            // The presenter made the active session; its status callback goes on from here.
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the Facebook session in the bundle, so after a recreation the restored
        // savedInstanceState brings it back to the Facebook presenter.
        Session.saveSession(Session.getActiveSession(), outState);
    }

    @Override
    protected void onDestroy() {
        // The Google presenter is released here, and pending croutons are cancelled so that none
        // stays queued for the finished activity.
        googleLoginPresenter.dispose();
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    /**
     * Only Facebook and Google call this; an email log-in opens the tour from its presenter.
     */
    @Override
    public void onLoginComplete() {
        // Only the presenter that logged the user in holds an account, so at most one has a lord.
        final boolean hasLord = facebookLoginPresenter.hasLord() || googleLoginPresenter.hasLord();
        // Example: a Google log-in for a user who has a lord makes hasLord true and opens the
        // quests, while a Facebook log-in for a user without one opens VipCodeActivity.
        final Intent i = new Intent(this, hasLord ? QuestsPagerActivity.class : VipCodeActivity.class);
        // NEW_TASK with CLEAR_TASK starts the target as the only activity of a new task, so Back
        // leaves the app instead of returning to log-in.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // finish ends this activity too, and its onDestroy then disposes the Google presenter.
        finish();
    }

    /**
     * Facebook also calls this when its session closes before the log-in completed.
     */
    @Override
    public void onLoginCanceled() {
        // Only logged; the user sees nothing and stays on this screen.
        Crashlytics.log(Log.DEBUG, TAG, "[LoginActivity - onLoginCanceled]");
    }

    @Override
    public void requestCode(UserRecoverableAuthException exception) {
        // The exception's Intent asks the user for consent, and its result comes back under
        // REQUEST_CODE_AUTH.
        startActivityForResult(exception.getIntent(), REQUEST_CODE_AUTH);
    }

    @Override
    public void startConnectionFailedResolution(ConnectionResult result) {
        try {
            // Starts the resolution that the ConnectionResult offers; its result arrives under
            // REQUEST_CODE_RESOLVE_ERR.
            result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
        } catch (IntentSender.SendIntentException e) {
            // If the resolution cannot be started, the failure is only logged and the user is
            // shown nothing.
            Crashlytics.logException(e);
        }
    }

    @Override
    public void displayMessage(int resId) {
        // Resolves the string resource here so that both overloads end in the same crouton.
        displayMessage(getString(resId));
    }

    @Override
    public void displayMessage(String message) {
        showCrouton(message, Style.INFO);
    }

    @Override
    public void displayError(ErrorManager.Error error) {
        // Errors use the ALERT style and messages the INFO style; both stay on screen for 1500
        // milliseconds.
        displayError(error.getDes());
    }

    @Override
    public void displayError(String message) {
        showCrouton(message, Style.ALERT);
    }

    /**
     * The Google presenter reports from its worker thread, so the crouton is made on the UI thread.
     */
    private void showCrouton(final String message, final Style style) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Configuration config = new Configuration.Builder().setDuration(1500).build();
                Crouton.makeText(LoginActivity.this, message, style).setConfiguration(config).show();
            }
        });
    }

    @Override
    public void showRecoveryEmailAlert() {
        // A new EditText is made for each call, so a reopened dialog starts empty.
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.recovery_password_title)
                .setMessage(R.string.recovery_password_text)
                .setView(input)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // String.valueOf turns the field's Editable into a plain String, with no
                        // trimming or checks.
                        egnLoginPresenter.passwordRecoveryEGN(String.valueOf(input.getText()));
                    }
                })
                .setNegativeButton(R.string.back, null)
                .show();
    }

    @Override
    public void showRecoveryEmailSuccess() {
        // There is only a Back button, so the recovery flow ends here.
        new AlertDialog.Builder(this)
                .setTitle(R.string.recovery_password_title)
                .setMessage(R.string.recovery_password_success)
                .setNegativeButton(R.string.back, null)
                .show();
    }

    @Override
    public void showRecoveryEmailError(String message) {
        // Back from an error asks for the address again.
        new AlertDialog.Builder(this)
                .setTitle(R.string.recovery_password_title)
                .setMessage(message)
                .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reopens the entry dialog with an empty field so the user can try another
                        // address.
                        showRecoveryEmailAlert();
                    }
                })
                .show();
    }
}
