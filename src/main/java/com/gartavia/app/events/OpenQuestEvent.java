/*
 * Bus event carrying only the quest id, not the quest itself.
 */
package com.gartavia.app.events;

/** A tap on a quest row: opens its detail. */
public class OpenQuestEvent {

    private final String questId;

    public OpenQuestEvent(String questId) {
        this.questId = questId;
    }

    public String getQuestId() {
        return questId;
    }
}
