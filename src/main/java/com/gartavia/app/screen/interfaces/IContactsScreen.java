/*
 * Screen callbacks that deliver the received contact accounts as a list and report whether
 * inviting a user succeeded or failed.
 */
package com.gartavia.app.screen.interfaces;

import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

public interface IContactsScreen {
    public void onContactsReceived(ArrayList<UserAccount> userAccounts);
    public void onUserInvited();
    public void onUserInvitedError();
}
