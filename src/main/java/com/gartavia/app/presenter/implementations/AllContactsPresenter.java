package com.gartavia.app.presenter.implementations;

import android.content.Context;

import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.events.AllContactsEvent;
import com.gartavia.app.events.ContactsEvent;
import com.gartavia.app.events.FollowersEvent;
import com.gartavia.app.events.FriendsEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IAllContactsPresenter;
import com.gartavia.app.screen.interfaces.IAllContactsScreen;
import com.gartavia.app.services.UpdateContactsIntentService;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Loads friends, followers and contacts, first from the local database and otherwise from the
 * server, and publishes each list on the bus as its own event.
 */
public class AllContactsPresenter implements IAllContactsPresenter {

	private final String TAG = AllContactsPresenter.class.getSimpleName();

	private final IAllContactsScreen iAllContactsScreen;
	private final GartaViaApiService service;
	private final DataProvider dataProvider;
	private final Context context;

	private volatile ArrayList<UserAccount> friends;
	private volatile ArrayList<UserAccount> followers;
	private volatile ArrayList<UserAccount> contacts;
	/**
	 * Static, so all instances share it; each constructor resets it to false, clearing a flag an
	 * earlier presenter left set.
	 */
	private static boolean isUpdating = false;

	public AllContactsPresenter(IAllContactsScreen iAllContactsScreen, DataProvider dataProvider, GartaViaApiService service, Context context) {
		this.iAllContactsScreen = iAllContactsScreen;
		this.dataProvider = dataProvider;
		this.service = service;
		this.context = context;
		isUpdating = false;
		this.friends = new ArrayList<UserAccount>();
		this.followers = new ArrayList<UserAccount>();
		this.contacts = new ArrayList<UserAccount>();
		BusHelper.register(this);
	}

	/**
	 * Busy while this class has a load pending or the update service is running, so a second load
	 * is never started alongside it.
	 */
	private boolean isUpdatingData() {
		return isUpdating || UpdateContactsIntentService.isActive();
	}

	@Override
	public void updateContacts() {
		// When busy the call is dropped and nothing is posted.
		if (!isUpdatingData()) {
			// Mark the application as updating the contacts
			isUpdating = true;
			// Create the thread who will update the contacts from the server
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The flag stays true after this; only onContactsProcessed or onDispose clears
					// it.
					updateFromServer();
				}
			});

			// Start the thread
			thread.start();
		}
	}

	@Override
	public void needContacts() {
		if (!isUpdatingData()) {
			// Update the flag
			isUpdating = true;
			// If there is no local contact
			if (contacts.isEmpty() && followers.isEmpty() && friends.isEmpty()) {
				// Create the thread to update the contacts
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Check if exists on DDBB and update the data
						if (!updateFromDDBB()) {
							// In other case, read from server
							updateFromServer();
						} else {
							// Notify we have received the contacts
							iAllContactsScreen.contactReceived();
							// Update the flag
							isUpdating = false;
						}
					}
				});

				// Start the thread
				thread.start();
			} else {
				// Notify we already have the service to provide
				postContacts();
				postFollowers();
				postFriends();
				iAllContactsScreen.contactReceived();
				isUpdating = false;
			}
		}
	}

	private void updateFromServer() {
		UpdateContactsIntentService.startUpdateContacts(context, dataProvider, service);
	}

	/**
	 * Runs on the worker thread, so these events are posted off the main thread. Returns true and
	 * posts only if at least one list from the database is non-empty.
	 */
	private boolean updateFromDDBB() {
		contacts = dataProvider.getContacts();
		followers = dataProvider.getFollowers();
		friends = dataProvider.getFriends();
		boolean isEmptyDDBBData = contacts.isEmpty() && followers.isEmpty() && friends.isEmpty();
		if (!isEmptyDDBBData) {
			// Notify we already have the service to provide
			postContacts();
			postFollowers();
			postFriends();
		}

		return !isEmptyDDBBData;
	}

	@Subscribe
	public void onContactsProcessed(final AllContactsEvent allContacts) {
		// A null event is ignored and the flag stays set.
		if (allContacts != null) {
			// Get data and update local data
			contacts = allContacts.getContacts();
			followers = allContacts.getFollowers();
			friends = allContacts.getFriends();

			// Notify we got the information
			postContacts();
			postFollowers();
			postFriends();
			iAllContactsScreen.contactReceived();
			isUpdating = false;
		}
	}

	@Override
	public void onDispose() {
		isUpdating = false;
		BusHelper.unregister(this);
	}

	private void postContacts() {
		BusHelper.post(produceContactsEvent());
	}

	private void postFriends() {
		BusHelper.post(produceFriendsEvent());
	}

	private void postFollowers() {
		BusHelper.post(produceFollowersEvent());
	}

	/**
	 * These let the bus hand the current lists to new subscribers when they register; before any
	 * load they are the empty lists from the constructor.
	 */
	@Produce
	public ContactsEvent produceContactsEvent() {
		return new ContactsEvent(contacts);
	}

	@Produce
	public FriendsEvent produceFriendsEvent() {
		return new FriendsEvent(friends);
	}

	@Produce
	public FollowersEvent produceFollowersEvent() {
		return new FollowersEvent(followers);
	}
}
