/*
 * Code redemption screen contract: one success callback plus the base error display.
 */
package com.gartavia.app.screen.interfaces;

public interface IVipCodeScreen extends IBaseScreen{
    public void onRedeemCodeOk();
}
