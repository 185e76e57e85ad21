/*
 * Declares the contacts screen's presenter calls: load contacts, refresh them, and release
 * resources.
 */
package com.gartavia.app.presenter.interfaces;

public interface IAllContactsPresenter {
    void needContacts();
    void updateContacts();
    void onDispose();
}
