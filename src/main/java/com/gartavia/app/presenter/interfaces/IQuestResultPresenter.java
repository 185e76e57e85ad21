/*
 * Declares quest result presenter calls to load the quest and mark it completed.
 */
package com.gartavia.app.presenter.interfaces;

public interface IQuestResultPresenter {
    void questCompleted();
    void needQuest();
}
