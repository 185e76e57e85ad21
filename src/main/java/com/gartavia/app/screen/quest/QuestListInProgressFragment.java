/*
 * Shows the in-progress quest page, which has no presenter of its own. It is filled only from
 * OnNewQuestsAvailableEvent, taking that event's pending quests and handing them to the base class
 * for distance sorting.
 */
package com.gartavia.app.screen.quest;

import android.content.Context;
import android.view.View;

import com.gartavia.app.R;
import com.gartavia.app.events.OnNewQuestsAvailableEvent;
import com.gartavia.app.model.Quest;
import com.squareup.otto.Subscribe;

import java.util.List;

public class QuestListInProgressFragment extends QuestsListFragment {

    @SuppressWarnings("unused")
    private static final String TAG = QuestListInProgressFragment.class.getSimpleName();

    // ================================================
    // -------------------- FACTORY -------------------
    // ================================================

    public static QuestListInProgressFragment newInstance() {
        QuestListInProgressFragment fragment = new QuestListInProgressFragment();
        return fragment;
    }

    // ================================================
    // --------------------- UI -----------------------
    // ================================================

    @Override
    protected View getCustomEmptyListView(Context context) {
        // Same inflation as the base default but with the in-progress empty layout; it has no
        // parent until onCreateView adds it.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_quest_inprogress_empty, null);
    }

    // ================================================
    // ------------------- EVENTOS --------------------
    // ================================================

    @Subscribe
    public void onEventQuestListAvailable(OnNewQuestsAvailableEvent event) {
        // Only the pending part of the event is used; the pager adapter counts this same list for
        // page 1.
        List<Quest> quests = event.getPendingQuests();
        // Null is skipped so earlier entries stay, since sortAndAdd reads the list's size first.
        if(quests != null) {
            sortAndAdd(quests);
        }
    }


}
