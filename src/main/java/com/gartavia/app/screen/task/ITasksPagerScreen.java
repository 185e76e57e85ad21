/*
 * Contract for a drawer screen that pages through a quest's tasks: it shows the task list and a
 * loading state, creates or cancels notifications by quest id, sets a background from a URL, and
 * moves on to the next task or to the quest results.
 */
package com.gartavia.app.screen.task;

import com.gartavia.app.model.Task;
import com.gartavia.app.screen.interfaces.IDrawerScreen;

import java.util.List;

public interface ITasksPagerScreen extends IDrawerScreen {
    void displayTasks(List<Task> taskList);
    void displayLoading(boolean show);
    void displayInProgressNotification();
    void createFakeNotification(String questId);
    void cancelScheduledNotifications(String questId);
    void displayPagerBackground(String backgroundUrl);
    void displayQuestResults(String questId);
    void finishQuest();
    void displayNextTask();
    void onCreateTaskView(Task task);
}
