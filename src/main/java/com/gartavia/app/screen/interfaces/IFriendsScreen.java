/*
 * Screen callback that receives the list of friend accounts.
 */
package com.gartavia.app.screen.interfaces;

import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

public interface IFriendsScreen {
    public void onFriendsReceived(ArrayList<UserAccount> userAccounts);
}
