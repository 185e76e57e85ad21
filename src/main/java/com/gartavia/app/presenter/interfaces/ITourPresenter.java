/*
 * Declares tour presenter calls to check for an existing login and to dispose.
 */
package com.gartavia.app.presenter.interfaces;

public interface ITourPresenter {
    boolean userAlreadyLogged();
    void dispose();
}
