/*
 * Handles email sign-up and password recovery for the sign-up and recovery screens. `signUpEGN`
 * checks the name, email, password and confirmation locally and joins every failure into one
 * message shown through `displayError`. Only input that passes all checks is posted to the sign-up
 * endpoint. A server error whose code equals USER_ALREADY_EXISTS gets its own screen callback, and
 * any other error is shown as a general error. Password recovery works the same way as in the
 * login presenter.
 */
package com.gartavia.app.presenter.implementations;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.helper.EGNValidator;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IEGNSignUpPresenter;
import com.gartavia.app.screen.interfaces.IRecoveryPasswordScreen;
import com.gartavia.app.screen.interfaces.ISignUpScreen;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EGNSignUpPresenter implements IEGNSignUpPresenter {

    /**
     * Compared with the `err` code of the parsed server error to tell a duplicate account apart
     * from other failures.
     */
    private static final String USER_ALREADY_EXISTS = "user_already_exists";
    private static final String TAG = EGNSignUpPresenter.class.getSimpleName();

    private final ISignUpScreen signUpScreen;
    private final IRecoveryPasswordScreen recoveryPasswordScreen;
    private final Context context;
    private final GartaViaApiService service;

    public EGNSignUpPresenter(ISignUpScreen signUpScreen, IRecoveryPasswordScreen recoveryPasswordScreen, Context context, GartaViaApiService service) {
        this.signUpScreen = signUpScreen;
        this.recoveryPasswordScreen = recoveryPasswordScreen;
        this.context = context;
        this.service = service;
    }

    @Override
    public void signUpEGN(String name, String email, String password, String passwordConfirm) {

        // All four checks always run, so for example an empty name plus a mismatched confirmation
        // produce two lines in one message.
        boolean validate = true;
        String errorMessage = "";

        if (String.valueOf(name).isEmpty()) {
            validate = false;
            errorMessage += context.getResources().getString(R.string.name);
            errorMessage += ": " + context.getResources().getString(R.string.validation_name_empty_error) + "\n";
        }
        // When the validator rejects the email, an empty value gets the empty-field text and
        // anything else gets the format text.
        if (!EGNValidator.emailEGNValidator(email)) {
            validate = false;
            if (String.valueOf(email).isEmpty()) {
                errorMessage += context.getResources().getString(R.string.email);
                errorMessage += ": " + context.getResources().getString(R.string.validation_email_empty_error) + "\n";
            } else {
                errorMessage += context.getResources().getString(R.string.email);
                errorMessage += ": " + context.getResources().getString(R.string.validation_email_format_error) + "\n";
            }
        }
        if (String.valueOf(password).isEmpty()) {
            validate = false;
            errorMessage += context.getResources().getString(R.string.password);
            errorMessage += ": " + context.getResources().getString(R.string.validation_password_empty_error) + "\n";
        }
        // Unlike the other lines, the mismatch line carries no field label before its text.
        if (!password.equals(passwordConfirm)) {
            validate = false;
            errorMessage += context.getResources().getString(R.string.validation_password_not_match_error) + "\n";
        }

        // The request is only sent when no check failed.
        if (!validate) {
            signUpScreen.displayError(errorMessage);
        } else {
            // The confirmation is only checked locally and is not part of the body.
            Map<String, String> body = new HashMap<String, String>();
            body.put("name", name);
            body.put("email", email);
            body.put("password", password);

            service.postEGNSignup(body, new Callback<Object>() {
                @Override
                public void success(Object signupResponse, Response response) {
                    Crashlytics.log(Log.DEBUG, TAG, "[signUpEGN] - Response: " + response);
                    signUpScreen.signUpSuccesfully();
                }

                @Override
                public void failure(RetrofitError error) {
                    Crashlytics.log(Log.DEBUG, TAG, "[signUpEGN] - Error: " + error);
                    ErrorManager.Error responseError = ErrorManager.getError(error);

                    // The duplicate-account case calls `signUpError` with no message; every other
                    // error goes to `displayError` with the full error object.
                    if (responseError.getErr().equals(USER_ALREADY_EXISTS))
                        signUpScreen.signUpError();
                    else
                        signUpScreen.displayError(ErrorManager.getError(error));
                }
            });
        }

    }

    @Override
    public void passwordRecoveryEGN(String email) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("email", email);

        service.postEGNPasswordRecovery(body, new Callback<Object>() {
            @Override
            public void success(Object signupResponse, Response response) {
                Crashlytics.log(Log.DEBUG, TAG, "[signUpEGN] - Response: " + response);
                recoveryPasswordScreen.showRecoveryEmailSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.DEBUG, TAG, "[signUpEGN] - Error: " + error);
                recoveryPasswordScreen.showRecoveryEmailError(ErrorManager.getError(error).getDes());
            }
        });
    }
}
