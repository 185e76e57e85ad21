package com.gartavia.app.presenter.interfaces;

/**
 * Lists what we need to do with the account
 */
public interface IMyAccountPresenter {
    void needGartaViaUserAccount();
    void dispose();
    void resetUserQuest();
}
