package com.gartavia.app.presenter.interfaces;

public interface IQuestDetailPresenter {
    void joinQuest(boolean isReserved);
    void seeMap();
    void needQuestDetails();
    void startOrResumeQuest(boolean isResuming);
    void dispose();
    void reserveQuest();
}
