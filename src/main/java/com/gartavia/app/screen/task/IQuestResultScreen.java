/*
 * Contract for a screen that shows one quest's details and can close itself.
 */
package com.gartavia.app.screen.task;

import com.gartavia.app.model.Quest;

public interface IQuestResultScreen {
    void displayQuestDetails(Quest quest);
    void exit();
}
