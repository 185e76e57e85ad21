/*
 * Declares only a dispose call for the followers screen's presenter.
 */
package com.gartavia.app.presenter.interfaces;

public interface IFollowersPresenter {
    void dispose();
}
