/*
 * Declares quest detail actions: join, reserve, view the map, load details, start or resume, and
 * dispose.
 */
package com.gartavia.app.presenter.interfaces;

public interface IQuestDetailPresenter {
    void joinQuest(boolean startImmediately);
    void seeMap();
    void needQuestDetails();
    void startOrResumeQuest(boolean startImmediately);
    void dispose();
    void reserveQuest();
}
