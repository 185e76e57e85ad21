/*
 * Handles email and password login and password recovery for the login and recovery screens.
 * `logInEGN` first checks the inputs locally and collects every problem into one message. If the
 * input is valid, it posts the credentials, stores the returned auth credentials, and then
 * requests the user account. The name, email, id and picture from that account are written to
 * shared preferences before TourActivity is started as a fresh task. A failure at either network
 * step shows the error and calls `onLoginCanceled`.
 */
package com.gartavia.app.presenter.implementations;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.helper.EGNValidator;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IEGNLoginPresenter;
import com.gartavia.app.screen.activities.TourActivity;
import com.gartavia.app.screen.interfaces.ILoginScreen;
import com.gartavia.app.screen.interfaces.IRecoveryPasswordScreen;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EGNLoginPresenter implements IEGNLoginPresenter {

    private static final String TAG = EGNLoginPresenter.class.getSimpleName();

    private final ILoginScreen loginScreen;
    private final IRecoveryPasswordScreen recoveryPasswordScreen;
    private final Context context;
    private final GartaViaApiService service;

    public EGNLoginPresenter(ILoginScreen loginScreen, IRecoveryPasswordScreen recoveryPasswordScreen, Context context, GartaViaApiService service) {
        this.loginScreen = loginScreen;
        this.recoveryPasswordScreen = recoveryPasswordScreen;
        this.context = context;
        this.service = service;
    }

    @Override
    public void logInEGN(String email, String password) {

        // Every check runs even after one fails, so the message can list several problems. For
        // example, an empty email and an empty password give two lines, each as "label: text"
        // ending in a newline.
        boolean validate = true;
        String errorMessage = "";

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

        // No request is sent while any check has failed.
        if (!validate) {
            loginScreen.displayError(errorMessage);
        } else {
            Map<String, String> body = new HashMap<String, String>();
            body.put("email", email);
            body.put("password", password);

            service.postEGNLogin(body, new Callback<AuthCredentials>() {
                @Override
                public void success(AuthCredentials authCredentials, Response response) {
                    Crashlytics.log(Log.DEBUG, TAG, "[signUpEGN] - Response: " + response);
                    // Credentials are saved before the account request. If that request fails they
                    // are cleared again and no navigation happens.
                    SharedPreferencesManager.putAuthCredentials(authCredentials);
                    service.getUserAccount(new Callback<UserAccount>() {
                        @Override
                        public void success(UserAccount userAccount, Response response) {
                            // The HTTP status code of the account response is appended to the
                            // success text.
                            loginScreen.displayMessage(context.getString(R.string.linking_gartavia_ok) + response.getStatus());
                            // Only the picture is written between `openUserSP` and `closeUserSP`;
                            // the name, email and id are written after it through their own
                            // setters.
                            SharedPreferencesManager.openUserSP();
                            SharedPreferencesManager.putUserPicture(userAccount.getPicture());
                            SharedPreferencesManager.closeUserSP();
                            SharedPreferencesManager.putUserName(userAccount.getName());
                            SharedPreferencesManager.putUserEmail(userAccount.getEmail());
                            SharedPreferencesManager.putUserId(userAccount.getUserId());

                            // Navigation happens only after all profile fields have been stored.
                            navigateToQuestScreen();

                        }

                        @Override
                        public void failure(RetrofitError error) {

                            Crashlytics.log(Log.ERROR, TAG, "[EGNLoginPresenter - failure]: error getting user account" + "\n error:" + ErrorManager.getError(error));
                            Crashlytics.logException(error);
                            SharedPreferencesManager.clearAuthCredentials();
                            loginScreen.displayError(ErrorManager.getError(error));
                            loginScreen.onLoginCanceled();

                        }
                    });
                }

                @Override
                public void failure(RetrofitError error) {
                    // When the login request itself fails, nothing has been stored yet, so only
                    // the error and the cancel callback are needed.
                    Crashlytics.log(Log.DEBUG, TAG, "[EGNLoginPresenter] - Error: " + error);
                    loginScreen.displayError(ErrorManager.getError(error));
                    loginScreen.onLoginCanceled();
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

    private void navigateToQuestScreen() {
        Intent tourIntent = new Intent(context, TourActivity.class);
        // NEW_TASK together with CLEAR_TASK makes TourActivity the root of a new task and clears
        // the activities started before it, so back does not return to the login screens.
        tourIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(tourIntent);
    }
}
