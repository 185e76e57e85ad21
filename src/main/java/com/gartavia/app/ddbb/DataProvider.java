/*
 * Declares the local store that the screens read and write. It covers single quests and quest
 * lists by state (in progress, new cash, new credit, history), answers to questions, and the terms
 * and privacy HTML. It also covers the contact, follower and friend lists, invitation counts and
 * clearing the whole store. Writes report their outcome as a boolean, while the three counters
 * return plain ints.
 */
package com.gartavia.app.ddbb;

import com.gartavia.app.model.Html;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.QuestionAnswer;
import com.gartavia.app.model.UserAccount;

import java.util.ArrayList;

/**
 * Local storage of quests, help, legal texts and contacts. Implemented by ADAFrameworkHelper.
 */
public interface DataProvider {

    Quest getQuest(String id);

    ArrayList<Quest> getQuestsInProgress();

    ArrayList<Quest> getNewCashQuests();

    ArrayList<Quest> getNewCreditQuests();

    ArrayList<Quest> getHistoryQuests();

    boolean setQuestDurationEnded(String questId);

    boolean setQuestionAnswer(ArrayList<QuestionAnswer> data);

    boolean setTos(Html html);

    boolean setPrivacy(Html html);

    Html getTos();

    Html getPrivacy();

    ArrayList<QuestionAnswer> getQuestionAnswer();

    ArrayList<UserAccount> getContacts();

    ArrayList<UserAccount> getFollowers();

    ArrayList<UserAccount> getFriends();

    boolean setQuest(Quest quest);

    void resetAllUserQuest();

    boolean removeOld();

    boolean removeQuest(Quest questToDelete);

    int getNotInvited();

    int getInvited();

    int getInvitedNotAccepted();

    boolean deleteDataBase();

    boolean addOrUpdateGartaViaUser(UserAccount gartaViaUser);

    boolean addOrUpdateQuest(Quest quest, boolean overrideTasks);

    boolean setQuestAsInvalidated(String questKey);
}
