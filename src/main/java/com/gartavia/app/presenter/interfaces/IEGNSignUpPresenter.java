package com.gartavia.app.presenter.interfaces;

/**
 * Defines the methods needed to perform signup and password recovery
 */
public interface IEGNSignUpPresenter {
    void signUpEGN(String firstname, String lastname, String email, String password);
    void passwordRecoveryEGN(String email);
}
