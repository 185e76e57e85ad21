/*
 * Declares history quest presenter calls to load past quests and dispose.
 */
package com.gartavia.app.presenter.interfaces;

public interface IQuestListHistoryPresenter {
    void needHistoryQuests();
    void dispose();
}
