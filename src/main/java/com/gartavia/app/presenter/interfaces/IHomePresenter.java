/*
 * Declares home presenter calls that open the user's profile or account.
 */
package com.gartavia.app.presenter.interfaces;

public interface IHomePresenter {
    void openMyProfile();
    void openMyAccount();
}
