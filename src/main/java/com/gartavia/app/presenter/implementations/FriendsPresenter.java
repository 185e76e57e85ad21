/*
 * Passes friend lists published on the event bus to the friends screen. Registration happens in
 * the constructor and lasts until dispose() unregisters it. Each event replaces the stored list
 * and rebuilds a map of friends keyed by email.
 */
package com.gartavia.app.presenter.implementations;

import com.gartavia.app.events.FriendsEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IFriendsPresenter;
import com.gartavia.app.screen.interfaces.IFriendsScreen;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsPresenter implements IFriendsPresenter {

    private final IFriendsScreen screen;
    private final GartaViaApiService service;
    private ArrayList<UserAccount> friends;
    private HashMap<String, UserAccount> friendsHashMap;

    public FriendsPresenter(IFriendsScreen screen, GartaViaApiService service) {
        this.screen = screen;
        this.service = service;

        BusHelper.register(this);
    }

    @Override
    public void dispose() {
        BusHelper.unregister(this);
    }

    @Subscribe
    public void onFriendsReceived(FriendsEvent friendsEvent) {
        // Null events or lists are ignored and leave the previous data in place.
        if (friendsEvent != null && friendsEvent.getFriends() != null) {
            this.friends = friendsEvent.getFriends();
            this.friendsHashMap = new HashMap<>();

            // A repeated email overwrites the earlier entry in the map.
            for (UserAccount friend : friends) {
                this.friendsHashMap.put(friend.getEmail(), friend);
            }
            this.screen.onFriendsReceived(friends);
        }
    }
}
