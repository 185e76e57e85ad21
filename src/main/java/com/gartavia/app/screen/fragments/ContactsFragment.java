/*
 * Shows the user's contacts in a searchable list, with actions to invite all of them and to share
 * the app. onCreateView builds the adapter and a ContactsPresenter, which reports back through
 * onContactsReceived, onUserInvited and onUserInvitedError. The search filter is built only when
 * contacts arrive, so onSearchQuery does nothing before that. onDestroyView disposes the presenter
 * and releases the bound views.
 */
package com.gartavia.app.screen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gartavia.app.R;
import com.gartavia.app.customViews.ContactRenderer;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.ContactsPresenter;
import com.gartavia.app.presenter.interfaces.IContactsPresenter;
import com.gartavia.app.screen.activities.AllContactsActivity;
import com.gartavia.app.screen.adapters.RendererAdapter;
import com.gartavia.app.screen.adapters.filters.SearchContactFilter;
import com.gartavia.app.screen.interfaces.IContactsScreen;

import java.util.ArrayList;

public class ContactsFragment extends Fragment implements AllContactsActivity.ISearch, IContactsScreen {


    @InjectView(R.id.lv_contacts)
    ListView contactsListView;

    @InjectView(R.id.tv_more_contacts)
    TextView moreContactsTextView;

    @InjectView(R.id.b_invite_all)
    View bInviteAll;

    /**
     * Null until onCreateView runs; the presenter callbacks check it, so results that come before
     * the view exists are dropped.
     */
    private RendererAdapter rendererAdapter;

    /**
     * Rebuilt on each contact delivery so its full list matches the latest contacts; null before
     * the first one.
     */
    private SearchContactFilter searchContactFilter;

    private IContactsPresenter presenter;

    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        return fragment;
    }

    public ContactsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_civilians, container, false);
        // Binding must come before the uses of contactsListView, bInviteAll and
        // moreContactsTextView below, which are null until then.
        ButterKnife.inject(this, rootView);

        rendererAdapter = new RendererAdapter<>(inflater, new ContactRenderer(),
                getActivity());
        contactsListView.setAdapter(rendererAdapter);
        contactsListView.setScrollbarFadingEnabled(false);
        contactsListView.setFastScrollAlwaysVisible(true);
        contactsListView.setFastScrollEnabled(true);

        // Hidden until a non-empty contact list arrives.
        bInviteAll.setVisibility(View.GONE);

        // The presenter gets this fragment as its screen, and its results come back through the
        // IContactsScreen callbacks below.
        presenter = new ContactsPresenter(this, GartaViaApiModule.getService(),
                ADAFrameworkHelper.getInstance(getActivity().getApplicationContext()));

        moreContactsTextView.setTypeface(FontsHelper.latoBlackFont);
        return rootView;
    }

    @Override public void onContactsReceived(ArrayList<UserAccount> contactList) {
        if (rendererAdapter != null) {
            // Once shown, the button is not hidden again by a later empty list.
            if (contactList!= null && !contactList.isEmpty()) {
                bInviteAll.setVisibility(View.VISIBLE);
            }
            rendererAdapter.setElements(contactList);
            rendererAdapter.notifyDataSetChanged();
            // The new filter takes the list just set as its full set, so a search with empty text
            // restores these contacts.
            searchContactFilter = new SearchContactFilter(rendererAdapter);
        }
    }

    @Override public void onUserInvitedError() {
        Toast.makeText(getActivity(), getString(R.string.contacts_not_invited), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is created with each view in onCreateView, so it is disposed along with
        // the view. ButterKnife.reset then nulls the bound view fields.
        presenter.dispose();
        ButterKnife.reset(this);
    }

    @OnClick(R.id.rl_more_contacts)
    public void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Look at this amazing app! Eagle Ninja!");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Called by the hosting activity's search; queries that come before any contacts have arrived
     * are ignored.
     */
    @Override public void onSearchQuery(String query) {
        if (searchContactFilter != null) {
            searchContactFilter.getFilter().filter(query);
        }
    }

    @Override public void onUserInvited() {
        if (rendererAdapter !=null) {
            // Only redraws the current rows; no new list is set.
            rendererAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.b_invite_all) public void onInviteAll() {
        presenter.inviteAll();
    }
}
