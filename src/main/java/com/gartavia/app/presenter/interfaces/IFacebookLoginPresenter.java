package com.gartavia.app.presenter.interfaces;

import com.facebook.Session;

/**
 * Defines the ways we use the {@link com.gartavia.app.screen.interfaces.ILoginScreen}
 * Additionally it extends the {@link com.facebook.Session.StatusCallback} thus it can receive call backs from the facebook sdk.
 */
public interface IFacebookLoginPresenter extends Session.StatusCallback {
    /**
     * Implementations must also provide the Facebook SDK's StatusCallback call method for session
     * changes.
     */
    void needConnect();
    void logoutFacebook();
    void checkSessionStatus();
    boolean hasLord();
}
