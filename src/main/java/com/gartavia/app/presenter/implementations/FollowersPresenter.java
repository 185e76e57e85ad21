/*
 * Passes follower lists published on the event bus to the followers screen. The constructor
 * registers this presenter on the bus, and dispose() must be called to unregister it. Each event
 * replaces the stored list and rebuilds a lookup of followers keyed by email.
 */
package com.gartavia.app.presenter.implementations;

import com.gartavia.app.events.FollowersEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IFollowersPresenter;
import com.gartavia.app.screen.interfaces.IFollowersScreen;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowersPresenter implements IFollowersPresenter {

    private final IFollowersScreen screen;
    private final GartaViaApiService service;
    private ArrayList<UserAccount> folowers;
    private HashMap<String, UserAccount> followersHashMap;

    public FollowersPresenter(IFollowersScreen screen, GartaViaApiService service) {
        this.screen = screen;
        this.service = service;
        BusHelper.register(this);
    }

    @Override
    public void dispose() {
        BusHelper.unregister(this);
    }

    @Subscribe
    public void onFollowersReceived(FollowersEvent followersEvent) {
        // A null event or null list is dropped, so the screen keeps what it last showed.
        if (followersEvent != null && followersEvent.getFollowers() != null) {
            this.folowers = followersEvent.getFollowers();
            this.followersHashMap = new HashMap<>();

            // When two followers share an email, the map keeps only the later one.
            for (UserAccount follower : folowers) {
                this.followersHashMap.put(follower.getEmail(), follower);
            }
            this.screen.onFollowersReceived(this.folowers);
        }
    }
}
