/*
 * Declares one call that sends a redeem code string to the VIP code presenter.
 */
package com.gartavia.app.presenter.interfaces;

public interface IVipCodePresenter {
    void sendRedeemCode(String redeemCode);
}
