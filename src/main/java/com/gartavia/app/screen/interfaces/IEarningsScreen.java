/*
 * Earnings screen contract on top of the base error display: it receives the user's balances and
 * PayPal email as strings, payment and PayPal-login events, and a call to hide loading.
 */
package com.gartavia.app.screen.interfaces;

public interface IEarningsScreen extends IBaseScreen{
    void setUserShuriken(String shuriken);
    void setUserCash(String cash);
    void setUserCurrency(String currency);
    void goToLoginPayPal(String id);
    void notifyPaymentDone(String requestedCash, String currency);
    void setUserPayPalEmail(String payPalEmail);

    void hideLoading();
}
