/*
 * Shows the user's friends in a searchable list, with a placeholder layout when there are none.
 * onCreateView wires the adapter, the empty view and a FriendsPresenter, which hands data back
 * through onFriendsReceived. Search works only after that first delivery, because the filter is
 * created there.
 */
package com.gartavia.app.screen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.customViews.FriendRenderer;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.FriendsPresenter;
import com.gartavia.app.presenter.interfaces.IFriendsPresenter;
import com.gartavia.app.screen.activities.AllContactsActivity;
import com.gartavia.app.screen.adapters.RendererAdapter;
import com.gartavia.app.screen.adapters.filters.SearchContactFilter;
import com.gartavia.app.screen.interfaces.IFriendsScreen;

import java.util.ArrayList;

public class FriendsFragment extends Fragment implements AllContactsActivity.ISearch, IFriendsScreen {

    @InjectView(R.id.lv_contacts)
    ListView contactsListView;

    @InjectView(R.id.fl_empty)
    FrameLayout flEmpty;

    private RendererAdapter rendererAdapter;

    private SearchContactFilter searchContactFilter;

    private IFriendsPresenter presenter;

    public static FriendsFragment newInstance() {
        FriendsFragment fragment = new FriendsFragment();
        return fragment;
    }

    public FriendsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_friends, container, false);
        ButterKnife.inject(this, rootView);

        rendererAdapter = new RendererAdapter<>(inflater, new FriendRenderer(),
                getActivity());
        contactsListView.setAdapter(rendererAdapter);
        contactsListView.setFastScrollEnabled(true);

        // The list view's own params are set to fill both ways and reused to size the placeholder
        // added to flEmpty.
        ViewGroup.LayoutParams layoutParams = contactsListView.getLayoutParams();
        layoutParams.height = ListView.LayoutParams.MATCH_PARENT;
        layoutParams.width = ListView.LayoutParams.MATCH_PARENT;
        flEmpty.addView(getActivity().getLayoutInflater().inflate(R.layout.fragment_friends_list_empty, null), layoutParams);
        // ListView swaps itself for flEmpty whenever the adapter holds no rows, so an empty
        // friends list shows the placeholder.
        contactsListView.setEmptyView(flEmpty);

        presenter = new FriendsPresenter(this, GartaViaApiModule.getService());

        return rootView;
    }

    /**
     * Ignored until friends have been received. Once they have, the query is filtered against the
     * last list delivered.
     */
    @Override public void onSearchQuery(String query) {
        if (searchContactFilter != null) {
            searchContactFilter.getFilter().filter(query);
        }
    }

    /**
     * Has no effect if it arrives before the adapter exists. Building the filter after setElements
     * makes an empty query restore these friends.
     */
    @Override public void onFriendsReceived(ArrayList<UserAccount> friends) {
        if (rendererAdapter != null) {
            rendererAdapter.setElements(friends);
            rendererAdapter.notifyDataSetChanged();
            searchContactFilter = new SearchContactFilter(rendererAdapter);
        }
    }
}
