/*
 * Declares profile presenter calls to load the profile, finish editing, and dispose.
 */
package com.gartavia.app.presenter.interfaces;

public interface IProfilePresenter {
    void needUserProfile();
    void editDidFinish();
    void dispose();
}
