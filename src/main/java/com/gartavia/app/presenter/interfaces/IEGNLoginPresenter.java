package com.gartavia.app.presenter.interfaces;

/**
 * Defines the presenter functions for {@link com.gartavia.app.screen.interfaces.IEGNLoginScreen}
 */
public interface IEGNLoginPresenter {
    void logInEGN(String email, String password);
    void passwordRecoveryEGN(String email);
}
