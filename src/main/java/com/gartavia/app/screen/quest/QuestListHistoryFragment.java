/*
 * Shows the quest history page, the one list page that owns a presenter. The presenter is built in
 * onCreate from this screen, the local database helper and the API service, and is asked for
 * history quests at once. Quest lists arrive separately as OnHistoryQuestsEvent on the bus and go
 * through the inherited sortAndAdd. The presenter lives from onCreate to onDestroy. Bus delivery
 * follows the base class's onResume/onPause registration.
 */
package com.gartavia.app.screen.quest;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.events.OnHistoryQuestsEvent;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.QuestListHistoryPresenter;
import com.gartavia.app.presenter.interfaces.IQuestListHistoryPresenter;
import com.squareup.otto.Subscribe;

public class QuestListHistoryFragment extends QuestsListFragment implements IQuestListHistoryScreen{

    @SuppressWarnings("unused")
    private static final String TAG = QuestListHistoryFragment.class.getSimpleName();
    private IQuestListHistoryPresenter presenter;

    // ================================================
    // -------------------- FACTORY -------------------
    // ================================================

    public static QuestListHistoryFragment newInstance() {
        QuestListHistoryFragment fragment = new QuestListHistoryFragment();
        return fragment;
    }

    // ================================================
    // -----------------Ciclo de vida-------------------
    // ================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init presenter
        presenter = new QuestListHistoryPresenter(this, ADAFrameworkHelper.getInstance(getActivity()), GartaViaApiModule.getService());
        // This request is made before any view exists; the list fills only when a history event is
        // delivered after onResume.
        presenter.needHistoryQuests();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter made in onCreate; a new one is built only if the fragment is
        // created again.
        presenter.dispose();
    }

    // ================================================
    // --------------------- UI -----------------------
    // ================================================

    @Override
    protected View getCustomEmptyListView(Context context) {
        // Inflated without a parent; onCreateView adds it to the empty-list frame with
        // match-parent layout params.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_quest_history_empty, null);
    }


    // ================================================
    // ------------------- EVENTOS --------------------
    // ================================================

    @Subscribe
    public void onEventQuestListAvailable(OnHistoryQuestsEvent event) {
        // A null list leaves the current entries as they are. An empty list replaces them, so the
        // empty view shows.
        if(event.getQuests() != null) {
            sortAndAdd(event.getQuests());
        }
    }

}
