/*
 * Bus event holding one friends list, stored and returned by reference, not copied.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

/** The friends list, posted by AllContactsPresenter. */
public class FriendsEvent {

    private final ArrayList<UserAccount> friends;

    public FriendsEvent(ArrayList<UserAccount> friends) {
        this.friends = friends;
    }

    public ArrayList<UserAccount> getFriends() {
        return friends;
    }
}
