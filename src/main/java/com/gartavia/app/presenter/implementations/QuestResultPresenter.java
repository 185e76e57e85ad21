/*
 * Loads one quest from the data provider when the presenter is built and keeps it. needQuest
 * always hands that same stored quest to the screen, and questCompleted only closes the screen.
 */
package com.gartavia.app.presenter.implementations;

import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.model.Quest;
import com.gartavia.app.presenter.interfaces.IQuestResultPresenter;
import com.gartavia.app.screen.task.IQuestResultScreen;

public class QuestResultPresenter implements IQuestResultPresenter {
    final private IQuestResultScreen screen;
    final private DataProvider provider;
    final private Quest quest;

    public QuestResultPresenter(final IQuestResultScreen screen, final DataProvider provider, final String questId) {
        this.screen = screen;
        this.provider = provider;
        // The quest is fetched once, here, so changes made to the provider later are not seen by
        // needQuest.
        quest = provider.getQuest(questId);
    }

    @Override
    public void questCompleted() {
        screen.exit();
    }

    @Override
    public void needQuest() {
        screen.displayQuestDetails(quest);
    }
}
