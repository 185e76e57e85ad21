/*
 * Shows one quest and lets the user start, resume or reserve it. needQuestDetails loads the quest
 * from the DataProvider and asks the API only when the quest is missing or has no tasks; this
 * class is the callback, and a fetched quest is stored and displayed. startOrResumeQuest, and
 * reserveQuest through it, route on the quest's state. For a quest not yet joined they call
 * joinQuest, or first show a data warning when a task has a video. joinQuest sends the join,
 * merges local task answers into the returned quest, saves it and navigates.
 */
package com.gartavia.app.presenter.implementations;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IQuestDetailPresenter;
import com.gartavia.app.screen.quest.IQuestDetailScreen;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuestDetailPresenter implements IQuestDetailPresenter, Callback<Quest> {

    private final IQuestDetailScreen screen;
    private final GartaViaApiService service;
    private static final String TAG = QuestDetailPresenter.class.getSimpleName();
    private final DataProvider dataProvider;
    private String questId;
    /**
     * Null until needQuestDetails finds the quest locally or the fetch succeeds; seeMap, joinQuest
     * and startOrResumeQuest read it.
     */
    private Quest quest;

    public QuestDetailPresenter(IQuestDetailScreen screen, GartaViaApiService service, DataProvider dataProvider, String questId) {
        this.questId = questId;
        this.screen = screen;
        this.service = service;
        this.dataProvider = dataProvider;
    }

    @Override
    public void needQuestDetails() {
        // check if we have it in DB
        quest = dataProvider.getQuest(this.questId);

        // A stored quest without tasks counts as incomplete and is fetched again; for example, a
        // quest saved with 0 tasks triggers getQuest.
        if (quest == null || quest.getTasks() == null || quest.getTasks().isEmpty()) {
            // if dont, get it
            service.getQuest(questId, this);
            screen.displayMessage(R.string.loading);
        } else {
            // if have it, display
            screen.display(quest);
        }
    }

    @Override
    public void startOrResumeQuest(boolean startImmediately) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - startQuest] - (line 43): Starting quest: " + quest);

        // A completed quest shows its tasks, and one in progress resumes its tasks. Any other
        // quest is joined (after the data warning when it has a video task).
        if (quest != null) {
            Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - startOrResumeQuest] - (line 55): not null");
            if (quest.isCompleted()){
                screen.navigateToShowTasks(quest.getId());
            } else {
                if (quest.isInProgress()){
                    screen.navigateToTasks(quest.getId());
                } else {
                    if (quest.isInProgress() && quest.isInReserve()){
                        screen.navigateToTasks(quest.getId());
                    } else {
                        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - startOrResumeQuest] - (line 60): join quest");
                        // hasVideoTask chooses between the data warning and an immediate join, and
                        // startImmediately is passed on so the choice survives the warning.
                        if (hasVideoTask(quest)) {
                            screen.displayDataWarning(startImmediately);
                        } else {
                            joinQuest(startImmediately);
                        }
                    }
                }
            }
        } else {
            screen.displayError(new ErrorManager.Error("Unexpected error starting or resuming quest"));
        }
    }

    /**
     * Returns true at the first task with a non-empty video; a quest whose tasks all lack a video
     * returns false.
     */
    private boolean hasVideoTask(Quest quest) {
        for (Task task : quest.getTasks()) {
            if (!TextUtils.isEmpty(task.getVideo())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void seeMap() {
        // Needs quest to be loaded; the quest id is tracked, then the latitude, longitude and
        // location are passed to the screen.
        AnalyticsTracker.trackNavigateTo(quest.getId());
        screen.seeMap(quest.getLat(), quest.getLng(), quest.getLocation());
    }

    @Override
    public void dispose() {

    }

    @Override
    public void success(Quest quest, Response response) {
        this.quest = quest;
        // The fetched quest is saved locally so the next needQuestDetails can load it from the
        // DataProvider.
        dataProvider.addOrUpdateQuest(this.quest, true);

        screen.display(this.quest);
    }

    @Override
    public void failure(RetrofitError error) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - failure] - (line 196): " + ErrorManager.getError(error));
        Crashlytics.logException(error);

        screen.displayError(ErrorManager.getError(error));
    }

    @Override
    public void joinQuest(final boolean startImmediately) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - joinQuest] - (line 109): join quest and start immediately = " + startImmediately);
        screen.displayMessage(R.string.joining_quest);
        Map<String, String> joinBodyParams = new HashMap<>();
        joinBodyParams.put(GartaViaApiService.JOIN_MAP_QUEST_ID, quest.getId());
        // startImmediately picks the value stored under JOIN_MAP_ACTION: true sends the join
        // action, false the reserve action.
        if (startImmediately) {
            joinBodyParams.put(GartaViaApiService.JOIN_MAP_ACTION, GartaViaApiService.JOIN_MAP_ACTION_JOIN);
        } else {
            joinBodyParams.put(GartaViaApiService.JOIN_MAP_ACTION, GartaViaApiService.JOIN_MAP_ACTION_RESERVE);
        }
        service.joinQuest(joinBodyParams, new Callback<Quest>() {
            @Override
            public void success(final Quest joinedQuest, Response response) {
                Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - success] - (line 96): Quest Joined: " + joinedQuest);
                // The quest from the server is given the local internal ID. Each of its tasks
                // whose id matches a local task receives that task's internal ID and its check and
                // radio values, so local answers carry over.
                joinedQuest.setInternalID(quest.getID());

                for (Task task : quest.getTasks()) {
                    for (Task joinedTask : joinedQuest.getTasks()) {
                        if (task.getId().equals(joinedTask.getId())) {
                            joinedTask.setInternalID(task.getID());
                            joinedTask.setCheckAda(task.getCheckAda());
                            joinedTask.setRadioAda(task.getRadioAda());
                            joinedTask.setCheck(task.getCheck());
                            joinedTask.setRadio(task.getRadio());
                            // The inner search stops at the first task with a matching id.
                            break;
                        }
                    }
                }

                quest = joinedQuest;
                quest.setInProgress(true);
                // Reserving leaves the quest in progress but flags it as in reserve; the join time
                // is in milliseconds since the epoch.
                quest.setInReserve(!startImmediately);
                quest.setJoinTime(System.currentTimeMillis());

                // Saving runs on a new thread, and navigation follows the save on that same
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dataProvider.setQuest(quest);
                        if (startImmediately) {
                            screen.navigateToTasks(quest.getId());
                        } else {
                            screen.navigateToInProgress();
                        }
                    }
                }).start();
                // The alarm is set at once on the callback thread, without waiting for the save.
                screen.createDurationAlarm(joinedQuest.getId(), joinedQuest.getSlotDuration());
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[QuestDetailPresenter - failure] - (line 61): error joining quest\n error: " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                screen.displayError(ErrorManager.getError(error));
            }
        });
    }

    @Override
    public void reserveQuest() {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - reserveQuest] - (line 161): reserve quest");
        // Reserving reuses the start path with startImmediately false, so completed or in-progress
        // quests still navigate instead of being reserved.
        startOrResumeQuest(false);
    }
}
