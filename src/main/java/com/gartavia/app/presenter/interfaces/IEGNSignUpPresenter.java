package com.gartavia.app.presenter.interfaces;

/**
 * Defines the methods needed to perform signup and password recovery
 */
public interface IEGNSignUpPresenter {
    void signUpEGN(String name, String email, String password, String passwordConfirm);
    void passwordRecoveryEGN(String email);
}
