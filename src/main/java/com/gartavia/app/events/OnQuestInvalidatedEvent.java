/*
 * Bus event naming, by id, the quest that was invalidated.
 */
package com.gartavia.app.events;

/** A push told that the quest's answers were rejected; the local quest has been reset. */
public class OnQuestInvalidatedEvent {

    private final String questId;

    public OnQuestInvalidatedEvent(String questId) {
        this.questId = questId;
    }

    public String getQuestId() {
        return questId;
    }
}
