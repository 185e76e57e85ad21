/*
 * Declares the contacts presenter calls for disposing and inviting all contacts.
 */
package com.gartavia.app.presenter.interfaces;

public interface IContactsPresenter {
    void dispose();
    void inviteAll();
}
