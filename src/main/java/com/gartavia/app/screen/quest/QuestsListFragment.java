/*
 * Base for the quest list pages: it inflates a shared layout holding a ListView, an empty-state
 * area and two swipe-to-refresh layouts, and binds them to fields. Subclasses supply the
 * empty-state view and push quest lists into sortAndAdd. That method orders them by distance from
 * the last known location and hands them to a RendererAdapter drawn by QuestRenderer. The hosting
 * activity must be a SwipeRefreshLayout.OnRefreshListener: it is captured in onAttach, wired to
 * both swipe layouts, and switches the spinners through setRefreshing. Bus events reach subclasses
 * only between onResume and onPause.
 */
package com.gartavia.app.screen.quest;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.customViews.QuestRenderer;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.GeoHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.screen.adapters.RendererAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class QuestsListFragment extends Fragment
        implements QuestsPagerActivity.IRefresh {

    @SuppressWarnings("unused")
    private static final String TAG = QuestsListFragment.class.getSimpleName();

    @InjectView(R.id.sv_empty)
    ScrollView svEmpty;
    @InjectView(R.id.fl_empty)
    FrameLayout flEmpty;
    @InjectView(R.id.questList)
    ListView list;
    @InjectView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;

    @InjectView(R.id.swipe_layout_2)
    SwipeRefreshLayout swipeLayout2;

    /**
     * Created in onCreateView. sortAndAdd needs it, which holds for bus events because
     * registration starts in onResume, after the view exists.
     */
    protected RendererAdapter<Quest> adapter;

    protected SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    @Override
    public void setRefreshing(boolean refreshing) {
        // Both layouts are null before onCreateView and after onDestroyView resets the bindings,
        // so a call from the activity for a page without a view does nothing.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(refreshing);
        }
        if (swipeLayout2 != null) {
            swipeLayout2.setRefreshing(refreshing);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Kept here because onAttach runs before onCreateView, where the listener is set on
            // both swipe layouts. An activity that is not a listener gets a ClassCastException
            // naming the interface.
            onRefreshListener = (SwipeRefreshLayout.OnRefreshListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + SwipeRefreshLayout.OnRefreshListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_quest_list, container, false);
        ButterKnife.inject(this, rootView);
        // This is the list's own params object: it is set to match parent both ways and then given
        // to the empty view too, so both views share it.
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flEmpty.addView(getCustomEmptyListView(getActivity()), layoutParams);
        // The ListView swaps itself for svEmpty whenever the adapter has no items.
        list.setEmptyView(svEmpty);
        flEmpty.invalidate();
        QuestRenderer renderer = new QuestRenderer();
        adapter = new RendererAdapter<Quest>(LayoutInflater.from(getActivity()), renderer, getActivity());
        list.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(onRefreshListener);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeLayout2.setOnRefreshListener(onRefreshListener);
        swipeLayout2.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsListFragment - onResume] - (line 50): resume");
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Orders quests by ascending distance from one fixed location, nearest first. With distances
     * 2.5 for quest1 and 0.8 for quest2, Double.compare returns a positive value and quest2 sorts
     * ahead.
     */
    public class NearByComparator implements Comparator<Quest> {

        private final Location location;

        public NearByComparator(Location location) {
            this.location = location;
        }

        @Override
        public int compare(Quest quest1, Quest quest2) {
            int i = 0;
            // With no location every pair compares equal, and because Collections.sort is stable
            // the quests keep the order they arrived in.
            if (location != null) {
                double dist1 = GeoHelper.distance(
                        location.getLatitude(),
                        location.getLongitude(),
                        quest1.getLat(),
                        quest1.getLng());
                double dist2 = GeoHelper.distance(
                        location.getLatitude(),
                        location.getLongitude(),
                        quest2.getLat(),
                        quest2.getLng());
                i = Double.compare(dist1, dist2);
            }
            return i;
        }
    }

    protected void sortAndAdd(List<Quest> quests) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsListFragment - sortAndAdd] - (line 74): quests size: " + quests.size());
        // The list always replaces the adapter's, even with the same number of quests. The
        // caller's list is sorted in place.
        NearByComparator comp = new NearByComparator(GeoHelper.getBestLastLocation());
        // Both distances are worked out again on each comparison rather than once per quest.
        Collections.sort(quests, comp);
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsListFragment - sortAndAdd] - (line 75): adding");
        adapter.setElements(quests);
    }

    /**
     * Default empty view for pages that do not override it; the history and in-progress pages
     * supply their own layouts.
     */
    protected View getCustomEmptyListView(Context context) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_quest_list_empty, null);
    }
}
