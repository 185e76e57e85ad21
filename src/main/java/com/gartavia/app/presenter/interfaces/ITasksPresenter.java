package com.gartavia.app.presenter.interfaces;

import android.content.Context;

import com.gartavia.app.model.Task;

/**
 * Defines what we can do with the {@link TasksPresenter}
 */
public interface ITasksPresenter {
    void needTasks();

    void saveTasks();
    void downloadInfoTask(Context context);
    void saveQuest();
    void sendAnswers(Context context);
    void onExitScreen();
    void sendStatsToAPI(Task task, int pos);
}
