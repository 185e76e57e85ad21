/*
 * Declares quest list presenter calls to load quests, remove old ones, and dispose.
 */
package com.gartavia.app.presenter.interfaces;

public interface IQuestsPresenter {
    void dispose();
    void needQuests();
    void removeOld();
}
