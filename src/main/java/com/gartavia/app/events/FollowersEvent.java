/*
 * Bus event holding one followers list, stored and returned by reference without copying.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

/** The followers list, posted by AllContactsPresenter. */
public class FollowersEvent {

    private final ArrayList<UserAccount> followers;

    public FollowersEvent(ArrayList<UserAccount> followers) {
        this.followers = followers;
    }

    public ArrayList<UserAccount> getFollowers() {
        return followers;
    }
}
