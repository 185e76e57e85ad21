/*
 * Quest detail drawer screen contract, implemented by QuestDetailActivity: it renders a Quest and
 * opens that quest's tasks as editable or read-only. It also opens a map at given coordinates,
 * warns about data use before joining, moves to the in-progress list and schedules alarms from a
 * slot duration.
 */
package com.gartavia.app.screen.quest;

import com.gartavia.app.model.Quest;
import com.gartavia.app.screen.interfaces.IDrawerScreen;

public interface IQuestDetailScreen extends IDrawerScreen {

    void navigateToTasks(String questId);
    void navigateToShowTasks(String questId);

    void seeMap(double lat, double lng, String label);
    void display(Quest quest);

    void displayDataWarning(boolean shouldStartImmediately);

    void navigateToInProgress();

    void createDurationAlarm(String questId, int slotDuration);
}
