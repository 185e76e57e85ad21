/*
 * Bus event that keeps the in-progress list as given and merges the new cash and credit quests
 * into one fresh list.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.Quest;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored quests after a refresh: the pending ones (in progress tab) and the new cash and
 * credit ones together (nearby tab). Each tab sorts its own list nearest first.
 */
public class OnNewQuestsAvailableEvent {

    private final List<Quest> pendingQuests;
    private final List<Quest> availableNowQuests = new ArrayList<>();

    public OnNewQuestsAvailableEvent(ArrayList<Quest> inProgress, ArrayList<Quest> newCredit, ArrayList<Quest> newCash) {
        this.pendingQuests = inProgress;
        // Cash quests come first, then credit: 2 cash and 3 credit give 5 entries, with the cash
        // ones at 0 and 1. Note that the constructor takes credit before cash.
        availableNowQuests.addAll(newCash);
        availableNowQuests.addAll(newCredit);
    }

    public List<Quest> getPendingQuests() {
        return pendingQuests;
    }

    public List<Quest> getAvailableNowQuests() {
        return availableNowQuests;
    }
}
