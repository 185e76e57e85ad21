/*
 * Declares earnings presenter calls for transfer, account loading, and the PayPal code and URL.
 */
package com.gartavia.app.presenter.interfaces;

public interface IEarningsPresenter {
    void transfer();
    void needUserAccount();
    void exangeCodePayPal(String code);
    void needPaypalUrl();
}
