/*
 * Bus event carrying a list of quests, passed through as given without copying.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.Quest;

import java.util.List;

/** The quests the user has completed. */
public class OnHistoryQuestsEvent {

    private final List<Quest> quests;

    public OnHistoryQuestsEvent(List<Quest> quests) {
        this.quests = quests;
    }

    public List<Quest> getQuests() {
        return quests;
    }
}
