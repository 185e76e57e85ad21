/*
 * Bus event holding one contacts list, kept by reference so the sender and the subscribers share
 * it.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

/** The phone contacts list, posted by AllContactsPresenter. */
public class ContactsEvent {

    private final ArrayList<UserAccount> contacts;

    public ContactsEvent(ArrayList<UserAccount> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<UserAccount> getContacts() {
        return contacts;
    }
}
