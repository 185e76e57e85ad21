package com.gartavia.app.presenter.interfaces;

import com.google.android.gms.common.ConnectionResult;

/**
 * Defines the ways we use the {@link LoginPresenter}
 */
public interface ILoginPresenter {
    void needConnect();
    boolean hasLord();
    void dispose();

    void getAuthCodeContinue();
    void needAuthCode(int resultCode);
    ConnectionResult getConnectionResult();
}
