/*
 * Screen callback that receives an email address to show.
 */
package com.gartavia.app.screen.interfaces;

public interface IPayPalScreen {

    void showEmail(String email);

}
