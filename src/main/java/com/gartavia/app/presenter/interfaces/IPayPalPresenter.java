/*
 * Declares one call that hands an email string to the PayPal presenter.
 */
package com.gartavia.app.presenter.interfaces;

public interface IPayPalPresenter {
    void needEmail(String email);
}
