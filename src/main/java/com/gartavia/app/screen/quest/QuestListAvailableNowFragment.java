/*
 * Quest list for quests available now; it is built through newInstance with no arguments.
 */
package com.gartavia.app.screen.quest;

import com.gartavia.app.events.OnNewQuestsAvailableEvent;
import com.gartavia.app.model.Quest;
import com.squareup.otto.Subscribe;

import java.util.List;

public class QuestListAvailableNowFragment extends QuestsListFragment {

    private static final String TAG = QuestListAvailableNowFragment.class.getSimpleName();

    public static QuestListAvailableNowFragment newInstance() {
        final QuestListAvailableNowFragment fragment = new QuestListAvailableNowFragment();

        return fragment;
    }

    /**
     * Otto calls this for each OnNewQuestsAvailableEvent posted while this fragment is registered.
     * A null list is ignored; any other list goes to the inherited sortAndAdd.
     */
    @Subscribe
    public void onEventQuestListAvailable(OnNewQuestsAvailableEvent event) {
        final List<Quest> quests = event.getAvailableNowQuests();

        if (quests != null) {
            sortAndAdd(quests);
        }
    }
}
