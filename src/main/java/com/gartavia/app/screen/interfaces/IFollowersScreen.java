/*
 * Screen callback that receives the list of follower accounts.
 */
package com.gartavia.app.screen.interfaces;

import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

public interface IFollowersScreen {
    public void onFollowersReceived(ArrayList<UserAccount> userAccounts);
}
