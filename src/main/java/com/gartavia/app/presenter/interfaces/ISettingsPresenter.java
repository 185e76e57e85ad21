package com.gartavia.app.presenter.interfaces;

/**
 * Defines the ways to use the {@link com.gartavia.app.presenter.implementations.SettingsPresenter}
 */
public interface ISettingsPresenter {
    void signOut();
}
