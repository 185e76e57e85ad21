/*
 * Keeps the contact list that arrives over the event bus, indexes it by email, and sends
 * invitations through the API. A ContactsEvent fills `contacts` and `contactsHashMap`. `inviteAll`
 * or an OnInviteContactEvent builds a list of emails and passes it to `inviteUsers`. The request's
 * callback ends in `setUsersInvited`, which updates each matching account's invited flag, stores
 * it through the DataProvider and reports the outcome to the screen. The map is only built by
 * `onCiviliansReceived`, so invite results only find accounts once a contacts event has been
 * handled.
 */
package com.gartavia.app.presenter.implementations;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.events.ContactsEvent;
import com.gartavia.app.events.OnInviteContactEvent;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.model.InviteResponse;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IContactsPresenter;
import com.gartavia.app.screen.interfaces.IContactsScreen;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactsPresenter implements IContactsPresenter {

    private static final String TAG = ContactsPresenter.class.getSimpleName();
    private final IContactsScreen screen;
    private final GartaViaApiService service;
    private final DataProvider dataProvider;

    private ArrayList<UserAccount> contacts;
    private HashMap<String, UserAccount> contactsHashMap;

    /**
     * Registering here lets the bus deliver ContactsEvent and OnInviteContactEvent to the
     * subscribers below; `dispose` undoes it.
     */
    public ContactsPresenter(IContactsScreen screen, GartaViaApiService service, DataProvider dataProvider) {
        this.screen = screen;
        this.service = service;
        this.dataProvider = dataProvider;
        BusHelper.register(this);
    }

    /**
     * The emails go as the single entry of a map under INVITED_CONTACTS_MAP, and the callback
     * resolves through `onUserInvited` or `onUserInvitedError`.
     */
    public void inviteUsers(final ArrayList<String> emails) {

        AnalyticsTracker.trackInviteToContacts(emails);

        HashMap<String, ArrayList<String>> emailInvited = new HashMap<String, ArrayList<String>>();
        emailInvited.put(GartaViaApiService.INVITED_CONTACTS_MAP, emails);

        service.inviteContacts(emailInvited, new Callback<InviteResponse>() {
            @Override
            public void success(InviteResponse inviteResponse, Response response) {
                Crashlytics.log(Log.DEBUG, TAG, "[CiviliansPresenter - success] - (line 60): " + response);
                // The response's invalid emails are passed on so those accounts end up not invited
                // even though the request succeeded.
                onUserInvited(emails, inviteResponse.getInvalidEmails());
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.DEBUG, TAG, "[CiviliansPresenter - failure] - (line 69): " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                onUserInvitedError(emails);
            }
        });
    }

    /**
     * The same list is passed as both the emails and the invalid emails, so every matched account
     * ends with its flag set to false.
     */
    private void onUserInvitedError(ArrayList<String> emails) {
        setUsersInvited(emails, emails, false);
    }

    /**
     * Emails missing from the map are skipped. For example, emails [a, b] with invalid [b] and
     * isInvited true leave a invited and b not, and both are saved. The screen gets one callback
     * chosen only by isInvited, whatever the invalid list holds.
     */
    private void setUsersInvited(ArrayList<String> emails, ArrayList<String> invalidEmails, boolean isInvited) {
        for (String email : emails) {
            UserAccount userAccount = contactsHashMap.get(email);
            if (userAccount != null) {
                userAccount.setInvited(isInvited);

                if (invalidEmails.contains(email)) {
                    Crashlytics.log(Log.DEBUG, TAG, "[ContactsPresenter - setUsersInvited] - (line 72): User not invited: " + userAccount);
                    userAccount.setInvited(false);
                }

                // Each matched account is saved, including those reset to not invited.
                dataProvider.addOrUpdateGartaViaUser(userAccount);
            }
        }
        if (isInvited) {
            screen.onUserInvited();
        } else {
            screen.onUserInvitedError();
        }
    }

    @Override
    public void inviteAll() {
        // Only contacts not yet marked invited are collected, and an empty result sends no
        // request.
        ArrayList<String> emails = new ArrayList<String>();
        for (UserAccount userAccount : contacts) {
            if (!userAccount.isInvited()) {
                emails.add(userAccount.getEmail());
            }
        }
        if (!emails.isEmpty()) {
            inviteUsers(emails);
        }
    }

    @Override
    public void dispose() {
        BusHelper.unregister(this);
    }

    private void onUserInvited(ArrayList<String> emails, ArrayList<String> invalidEmails) {
        setUsersInvited(emails, invalidEmails, true);
    }

    @Subscribe
    public void onInviteContactEvent(OnInviteContactEvent event) {
        // Events without a contact or with an empty email are ignored; a valid one becomes a
        // one-element invitation list.
        if (event != null && event.getContact() != null && !TextUtils.isEmpty(event.getContact().getEmail())) {
            ArrayList<String> emails = new ArrayList<String>();
            emails.add(event.getContact().getEmail());
            inviteUsers(emails);
        }
    }

    @Subscribe
    public void onCiviliansReceived(ContactsEvent event) {
        if (event != null && event.getContacts() != null) {
            contacts = event.getContacts();
            // The map is rebuilt from scratch on each event; if two contacts share an email, the
            // later one in the list wins.
            contactsHashMap = new HashMap<String, UserAccount>();
            for (UserAccount contact : contacts) {
                contactsHashMap.put(contact.getEmail(), contact);
            }
            screen.onContactsReceived(contacts);
        }
    }
}
