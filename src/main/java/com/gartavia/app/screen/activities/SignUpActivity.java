/*
 * Sign-up form screen that collects a name, an email, a password and its confirmation, and hands
 * them to EGNSignUpPresenter. A successful sign-up swaps the form for a success panel whose button
 * opens LoginActivity. A failed one reveals a banner that, when tapped, opens a password-recovery
 * dialog. Recovery submissions go back to the presenter. The success and error dialogs follow from
 * there, and the error dialog leads back to the input dialog for another try. Errors and messages
 * appear as Crouton banners.
 */
package com.gartavia.app.screen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.EGNSignUpPresenter;
import com.gartavia.app.screen.interfaces.IRecoveryPasswordScreen;
import com.gartavia.app.screen.interfaces.ISignUpScreen;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Sign up form
 *
 */
public class SignUpActivity extends BaseActivity implements ISignUpScreen, IRecoveryPasswordScreen {

    /**
     * Bound by ButterKnife.inject in initLayout, whereas the four inputs below are looked up by
     * hand in onCreate.
     */
    @InjectView(R.id.ll_sign_up_form)
    LinearLayout llSignUpForm;
    @InjectView(R.id.ll_sign_up_sucessfull_screen)
    FrameLayout llSignUpSuccessfullScreen;
    @InjectView(R.id.ll_advise_login_error)
    LinearLayout llAdviseLoginError;

    FloatLabelEditText etSignUpFormName;
    FloatLabelEditText etSignUpFormEmail;
    FloatLabelEditText etSignUpFormPassword;
    FloatLabelEditText etSignUpFormConfirmPassword;

    private EGNSignUpPresenter egnSignUpPresenter;
    /**
     * Holds the last informational banner created by displayMessage.
     */
    private Crouton crouton;
    private static final String TAG = SignUpActivity.class.getSimpleName();
    /**
     * Character limits: 20 for the two password inputs, 200 for name and email.
     */
    private static final int MAX_TEXT_WIDTH = 20;
    private static final int MAX_TEXT_WIDTH_NAME_AND_EMAIL = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full name
        etSignUpFormName = ButterKnife.findById(this, R.id.et_sign_up_form_name);
        // These lookups come after super.onCreate and need the layout to be in place by then;
        // otherwise findById yields null and this call throws.
        etSignUpFormName.setEditTextMaxLength(MAX_TEXT_WIDTH_NAME_AND_EMAIL);

        // Email
        etSignUpFormEmail = ButterKnife.findById(this, R.id.et_sign_up_form_email);
        etSignUpFormEmail.setEditTextMaxLength(MAX_TEXT_WIDTH_NAME_AND_EMAIL);

        // Password
        etSignUpFormPassword = ButterKnife.findById(this, R.id.et_sign_up_form_password);
        etSignUpFormPassword.setEditTextMaxLength(MAX_TEXT_WIDTH);
        // Masks the typed characters; the confirmation input gets the same treatment below.
        etSignUpFormPassword.setEditTextTypeToPassword();

        // Confirm Password
        etSignUpFormConfirmPassword = ButterKnife.findById(this,
                R.id.et_sign_up_form_confirm_password);
        etSignUpFormConfirmPassword.setEditTextMaxLength(MAX_TEXT_WIDTH);
        etSignUpFormConfirmPassword.setEditTextTypeToPassword();

        // getSupportActionBar() is dereferenced directly, so the activity's theme must provide an
        // action bar.
        getSupportActionBar().setTitle(R.string.easy_sign_up);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void initPresenter() {
        // The activity is passed three times, alongside the service obtained from
        // GartaViaApiModule.
        egnSignUpPresenter = new EGNSignUpPresenter(this, this, this, GartaViaApiModule.getService());
    }

    @Override
    protected void initLayout() {
        // Binds the @InjectView fields and @OnClick handlers through SignUpActivity$$ViewInjector.
        ButterKnife.inject(this);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @OnClick(R.id.btn_sign_up)
    public void onClickButtonSignUp() {
        Crashlytics.log(Log.DEBUG, TAG, "[SignUpActivity - onClickButtonSignUp]: ");
        // Nothing is checked here; the four texts are passed unchanged in the order name, email,
        // password, confirmation.
        egnSignUpPresenter.signUpEGN(etSignUpFormName.getText(), etSignUpFormEmail.getText(),
                etSignUpFormPassword.getText(), etSignUpFormConfirmPassword.getText());
    }

    @Override
    public void displayError(ErrorManager.Error error) {
        // Shows the error's description text through the String overload below.
        displayError(error.getDes());
    }

    @Override
    public void displayError(String error) {
        Crouton.makeText(this, error, Style.ALERT).show();
    }

    @Override
    public void signUpSuccesfully() {
        // Hides both the form and any error banner, so only the success panel remains visible.
        llSignUpForm.setVisibility(View.GONE);
        llSignUpSuccessfullScreen.setVisibility(View.VISIBLE);
        llAdviseLoginError.setVisibility(View.GONE);
    }

    @Override
    public void signUpError() {
        // Leaves the form visible and only adds the banner, so the user can either retry or tap
        // the banner to recover the password.
        llAdviseLoginError.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayMessage(int stringID) {
        // Shows a 1500 ms Crouton whose background uses the
        // quest_detail_button_ok_background_pressed colour instead of a stock style.
        final Configuration config = new Configuration.Builder().setDuration(1500).build();
        Style infoGreenStyle = new Style.Builder().setBackgroundColorValue(
                getResources().getColor(R.color.quest_detail_button_ok_background_pressed)).build();
        crouton = Crouton.makeText(this, getString(stringID), infoGreenStyle).setConfiguration(
                config);
        crouton.show();
    }

    @OnClick(R.id.btn_sign_up_successful)
    public void onClickButtonSignUpSuccessfullGoToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TASK then drops the sign-up screens, so Back does not return to them.
        getApplicationContext().startActivity(intent);
    }

    @OnClick(R.id.ll_advise_login_error)
    public void onClickLinearLayoutAdviseLoginError(LinearLayout target) {
        // Hides the banner first, so once the dialog closes it only reappears on another
        // signUpError call.
        target.setVisibility(View.GONE);
        showRecoveryEmailAlert();
    }

    @Override
    public void showRecoveryEmailAlert() {
        // Builds a dialog holding a single full-size EditText for the recovery email; Submit sends
        // its text to the presenter, and Back just closes the dialog.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.recovery_password_title);
        alertDialog.setMessage(R.string.recovery_password_text);

        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton(R.string.submit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // String.valueOf turns the Editable into a String; nothing is checked
                        // before the presenter receives it.
                        egnSignUpPresenter.passwordRecoveryEGN(String.valueOf(input.getText()));
                    }
                });

        alertDialog.setNegativeButton(R.string.back,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog, and returning true marks that key as handled; any
                // other key returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss();
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void showRecoveryEmailSuccess() {
        // Confirms that recovery was requested; its only button leaves sign-up for the login
        // screen.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.recovery_password_title);
        alertDialog.setMessage(R.string.recovery_password_success);

        alertDialog.setNegativeButton(R.string.back,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Launched from the application context, so NEW_TASK is required;
                        // CLEAR_TASK removes sign-up from the back stack.
                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss();
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void showRecoveryEmailError(String error) {
        // Shows the presenter's message text as given, not a string resource.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.recovery_password_title);
        alertDialog.setMessage(error);

        alertDialog.setNegativeButton(R.string.back,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes this dialog and reopens the input dialog, so each failed attempt
                        // leads straight back to a new try.
                        dialog.dismiss();
                        showRecoveryEmailAlert();
                    }
                });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss();
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
