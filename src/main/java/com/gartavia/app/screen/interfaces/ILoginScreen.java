/*
 * Login screen contract on top of the base error display: it learns when login completes or is
 * canceled, shows messages as text or string resources, and receives Google Play services auth
 * exceptions and failed connection results to act on.
 */
package com.gartavia.app.screen.interfaces;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;

public interface ILoginScreen extends IBaseScreen{
    void onLoginComplete();
    void onLoginCanceled();

    void displayMessage(String message);
    void displayMessage(int resId);

    void requestCode(UserRecoverableAuthException exception);

    void startConnectionFailedResolution(ConnectionResult result);
}
