/*
 * Bus event that hands the tapped contact's UserAccount to subscribers as given.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.UserAccount;

/** A tap on a contact's invite button. */
public class OnInviteContactEvent {

    private final UserAccount contact;

    public OnInviteContactEvent(UserAccount contact) {
        this.contact = contact;
    }

    public UserAccount getContact() {
        return contact;
    }
}
