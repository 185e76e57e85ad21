/*
 * Declares only a dispose call for the friends screen's presenter.
 */
package com.gartavia.app.presenter.interfaces;

public interface IFriendsPresenter {
    void dispose();
}
