/*
 * Works in three stages on different threads. onHandleIntent reads the contacts on the
 * IntentService worker and starts an asynchronous checkContacts request. The Retrofit callback
 * calls finishUpdate, which runs the database work on a new thread; that thread posts the event,
 * sends the broadcast after a success and clears active. The stages share state through static
 * fields that startUpdateContacts sets, so the service must be started through that method rather
 * than with a plain startService.
 */
package com.gartavia.app.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.events.AllContactsEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.NotifyManager;
import com.gartavia.app.model.FriendsAndFollowers;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reads the phone's contacts with an email, stores them, asks the server which of them are friends
 * and followers and stores those too. Then it posts an AllContactsEvent with the stored lists and
 * sends the ordered broadcast ACTION_CONTACTS_UPDATED: AllContactsActivity aborts it while shown,
 * otherwise the user gets a notification.
 */
public class UpdateContactsIntentService extends IntentService {

    private static final String TAG = UpdateContactsIntentService.class.getSimpleName();

    /**
     * Sent with setPackage, so only receivers in this app get it.
     */
    private static final String ACTION_CONTACTS_UPDATED = "com.gartavia.app.ACTION_CONTACTS_UPDATED";
    /**
     * Result code set by the lowest-priority receiver: nobody aborted the broadcast before it.
     */
    private static final int RESULT_NOT_TAKEN = Activity.RESULT_FIRST_USER;

    /**
     * The column order fixes the cursor indexes used below: 0 is the display name, 1 the email
     * address, 2 the photo URI.
     */
    private static final String[] PROJECTION = {ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.Contacts.PHOTO_URI};

    /**
     * Set by startUpdateContacts and kept until the update ends (the server reply comes after
     * onHandleIntent returns).
     */
    private static DataProvider provider;
    private static GartaViaApiService service;
    /**
     * volatile because the starting thread writes it, callers read it, and the finishing thread
     * clears it.
     */
    private static volatile boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static void startUpdateContacts(Context context, DataProvider dataProvider, GartaViaApiService gartaViaApiService) {
        // Each call replaces both references, and a running update reads them through these same
        // static fields.
        provider = dataProvider;
        service = gartaViaApiService;
        // Set here, so a caller asking right after the start already sees the update running.
        active = true;
        context.startService(new Intent(context, UpdateContactsIntentService.class));
    }

    public UpdateContactsIntentService() {
        super("UpdateContactsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        final ArrayList<String> emails = new ArrayList<>();
        // Queries the email data table, so a contact with two addresses gives two rows and two
        // entries in emails.
        final Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                PROJECTION, null, null, null);
        // With a null cursor no contacts are read, and an empty list is still sent to the server.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The arguments follow PROJECTION order: name, email, photo URI. The photo URI is
                // null for a contact without a photo.
                final UserAccount contact = new UserAccount(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                provider.addOrUpdateGartaViaUser(contact);
                emails.add(contact.getEmail());
            }
            cursor.close();
        }
        Crashlytics.log(Log.DEBUG, TAG, "[UpdateContactsIntentService - onHandleIntent]: contacts: " + emails.size());

        final Map<String, ArrayList<String>> body = new HashMap<>();
        // The request body maps the CONTACT_LIST_MAP key to the whole email list.
        body.put(GartaViaApiService.CONTACT_LIST_MAP, emails);
        // The asynchronous call returns at once, so onHandleIntent ends and the IntentService may
        // stop before the reply arrives; that is why the callback uses only the application
        // context and the static fields.
        service.checkContacts(body, new Callback<FriendsAndFollowers>() {
            @Override
            public void success(FriendsAndFollowers friendsAndFollowers, Response response) {
                finishUpdate(context, friendsAndFollowers);
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[UpdateContactsIntentService - failure]: " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                // The phone contacts are stored already; the screen gets what is stored.
                finishUpdate(context, null);
            }
        });
    }

    /**
     * The reply comes on the main thread; the database work runs on its own thread.
     */
    private static void finishUpdate(final Context context, final FriendsAndFollowers friendsAndFollowers) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On failure the server lists are skipped, but the stored lists are still read and
                // posted.
                if (friendsAndFollowers != null) {
                    storeGartaViaUsers(friendsAndFollowers.getFriendsEmails(), true);
                    storeGartaViaUsers(friendsAndFollowers.getFollowersEmails(), false);
                }
                // The provider is read three times, after all writes, so the event reflects both
                // the phone contacts and the server's flags.
                final AllContactsEvent event = new AllContactsEvent(provider.getContacts(), provider.getFollowers(), provider.getFriends());
                BusHelper.post(event);
                if (friendsAndFollowers != null) {
                    // The broadcast follows only a successful reply, so a failed check never leads
                    // to a notification.
                    sendContactsUpdated(context);
                }
                // Cleared last, after the event and the broadcast are sent, so isActive stays true
                // until the screen has had its data.
                active = false;
            }
        }).start();
    }

    /**
     * The server's users are stored as GartaVia users with the friend or follower flag; the stored
     * phone contact of the same email keeps its name and photo (addOrUpdateGartaViaUser merges).
     */
    private static void storeGartaViaUsers(List<UserAccount> users, boolean friends) {
        if (users != null) {
            for (UserAccount user : users) {
                // Flags are set on the server's objects before they are stored; a user in both
                // lists goes to the provider twice, first as a friend and then as a follower.
                user.setGartaViaUser(true);
                if (friends) {
                    user.setFriend(true);
                } else {
                    user.setFollower(true);
                }
                provider.addOrUpdateGartaViaUser(user);
            }
        }
    }

    /**
     * abortBroadcast does not change the result code and the final receiver always runs, so a
     * receiver below every other one marks the broadcast as not taken; the final receiver then
     * shows the notification.
     */
    private static void sendContactsUpdated(final Context context) {
        final BroadcastReceiver lastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                setResultCode(RESULT_NOT_TAKEN);
            }
        };
        final IntentFilter filter = new IntentFilter(ACTION_CONTACTS_UPDATED);
        // SYSTEM_LOW_PRIORITY places this receiver below any receiver registered with default or
        // higher priority.
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        // Registered on the application context passed to finishUpdate, so it outlives the
        // finished service until the final receiver unregisters it.
        context.registerReceiver(lastReceiver, filter);

        final Intent intent = new Intent(ACTION_CONTACTS_UPDATED).setPackage(context.getPackageName());
        // The broadcast starts with RESULT_OK, and the final receiver sees RESULT_NOT_TAKEN only
        // if lastReceiver ran. Example: AllContactsActivity aborts, lastReceiver is skipped, the
        // code stays RESULT_OK, and no notification appears.
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Unregistered here, so each update leaves no extra receiver behind.
                context.unregisterReceiver(lastReceiver);
                if (getResultCode() == RESULT_NOT_TAKEN) {
                    NotifyManager.getInstance(context).showNotificationContactUpdated();
                }
            }
        }, null, Activity.RESULT_OK, null, null);
    }
}
