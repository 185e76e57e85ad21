/*
 * Sign-up screen contract on top of the base error display: success and error outcomes, plus a
 * message given as an int.
 */
package com.gartavia.app.screen.interfaces;

public interface ISignUpScreen extends IBaseScreen {

    void signUpSuccesfully();

    void signUpError();

    void displayMessage(int message);
}
