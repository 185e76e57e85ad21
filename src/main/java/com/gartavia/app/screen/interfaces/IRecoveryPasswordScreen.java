/*
 * Password recovery screen contract with a success outcome, an error outcome carrying a message,
 * and an alert.
 */
package com.gartavia.app.screen.interfaces;

public interface IRecoveryPasswordScreen extends IBaseScreen{

    void showRecoveryEmailSuccess();

    void showRecoveryEmailError(String message);

    void showRecoveryEmailAlert();
}
