/*
 * Delivers the contacts, followers and friends lists of one finished contacts update to bus
 * subscribers in a single post.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

/** Posted when the contacts update has finished, with the three stored lists. */
public class AllContactsEvent {

    private final ArrayList<UserAccount> contacts;
    private final ArrayList<UserAccount> followers;
    private final ArrayList<UserAccount> friends;

    public AllContactsEvent(ArrayList<UserAccount> contacts, ArrayList<UserAccount> followers,
                            ArrayList<UserAccount> friends) {
        // The lists are stored as given, not copied, so a subscriber that changes one changes it
        // for the sender and for every other subscriber.
        this.contacts = contacts;
        this.followers = followers;
        this.friends = friends;
    }

    public ArrayList<UserAccount> getContacts() {
        return contacts;
    }

    public ArrayList<UserAccount> getFollowers() {
        return followers;
    }

    public ArrayList<UserAccount> getFriends() {
        return friends;
    }
}
