/*
 * Keeps the list of finished quests up to date for the history screen through the event bus.
 * needHistoryQuests asks the API for the history. A non-empty reply is marked completed, stored
 * through the DataProvider on a background thread and then announced by posting the stored
 * history, while a failure posts the stored history straight away. The same event is posted when a
 * quest is invalidated and is produced for new subscribers. The constructor registers on the bus,
 * and dispose unregisters.
 */
package com.gartavia.app.presenter.implementations;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.events.OnHistoryQuestsEvent;
import com.gartavia.app.events.OnQuestInvalidatedEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IQuestListHistoryPresenter;
import com.gartavia.app.screen.quest.IQuestListHistoryScreen;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuestListHistoryPresenter implements IQuestListHistoryPresenter {

    private static final String TAG = QuestListHistoryPresenter.class.getSimpleName();

    private final IQuestListHistoryScreen screen;
    private final DataProvider provider;
    private final GartaViaApiService service;

    public QuestListHistoryPresenter(IQuestListHistoryScreen questListHistoryFragment,
                                     DataProvider provider, GartaViaApiService service) {
        screen = questListHistoryFragment;
        this.provider = provider;
        this.service = service;
        BusHelper.register(this);
    }

    @Override
    public void dispose() {
        BusHelper.unregister(this);
    }

    @Override
    public void needHistoryQuests() {
        service.getHistory(new Callback<List<Quest>>() {
            @Override
            public void success(final List<Quest> quests, Response response) {
                Crashlytics.log(Log.DEBUG, TAG, "[QuestsPresenter - success] - (line 89): history quests: " + quests);
                // A null or empty reply posts nothing, so the screen keeps whatever it already
                // shows.
                if (quests != null && !quests.isEmpty()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (Quest quest : quests) {
                                quest.setCompleted(true);
                            }
                            // The event is built after storing, so it reads the history back from
                            // the DataProvider with the new quests included.
                            storeQuests(quests);
                            BusHelper.post(produceHistoryQuests());
                        }
                    }).start();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[QuestsPresenter - failure] - (line 104): " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                // On failure subscribers still receive the locally stored history.
                BusHelper.post(produceHistoryQuests());
            }
        });
    }

    private void storeQuests(List<Quest> quests) {
        if (quests != null) {
            for (Quest quest : quests) {
                quest.setCompleted(true);
                quest.setInProgress(false);
                // Every task of a history quest is marked completed before the quest is saved.
                for (Task task : quest.getTasks()) {
                    task.setCompleted(true);
                }
                // A null provider ends the method at the first quest, so nothing is stored.
                if (provider != null) {
                    provider.addOrUpdateQuest(quest, false);
                } else {
                    Crashlytics.log(Log.WARN, TAG, "[QuestListHistoryPresenter - storeQuests] - (line 118): data provider is null and shouldn't");
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onQuestInvalidated(OnQuestInvalidatedEvent event) {
        BusHelper.post(produceHistoryQuests());
    }

    @Produce
    public OnHistoryQuestsEvent produceHistoryQuests() {
        // Reads the history from the DataProvider on each call, so the event carries what is
        // stored at that moment.
        return new OnHistoryQuestsEvent(provider.getHistoryQuests());
    }
}
