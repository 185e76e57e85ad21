/*
 * Bus event carrying only the id of the quest whose duration ended.
 */
package com.gartavia.app.events;

/** The duration alarm of a joined quest went off. */
public class OnQuestDurationEndedEvent {

    private final String questId;

    public OnQuestDurationEndedEvent(String questId) {
        this.questId = questId;
    }

    public String getQuestId() {
        return questId;
    }
}
