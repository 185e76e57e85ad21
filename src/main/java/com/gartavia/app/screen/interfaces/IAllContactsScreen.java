/*
 * Screen callback that signals a contact has been received; it passes no data.
 */
package com.gartavia.app.screen.interfaces;

public interface IAllContactsScreen {
    public void contactReceived();
}
