/*
 * Supplies three quest pages to the ViewPager: index 0 for quests available now, 1 in progress, 2
 * history. Besides the state the base FragmentStatePagerAdapter keeps, it caches each page
 * fragment in its own list, so getItem returns the same instance on every call. The activity
 * relies on this to reach live pages when switching refresh spinners. restoreState refills that
 * cache from saved state, and the event methods record per-page quest counts in pageItems.
 */
package com.gartavia.app.screen.quest;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.events.OnHistoryQuestsEvent;
import com.gartavia.app.events.OnNewQuestsAvailableEvent;

import java.util.ArrayList;

public class QuestsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Also used by the activity as the off-screen page limit.
     */
    public static final int NUM_PAGES = 3;
    private static final String TAG = QuestsPagerAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Indexed by page position; a slot holds null until that page is requested or restored.
     */
    private final ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int[] pageItems;


    private static final int PAGE_QUEST_AVAILABLE_NOW = 0;
    private static final int PAGE_QUEST_IN_PROGRESS = 1;
    private static final int PAGE_QUEST_HISTORY = 2;



    public QuestsPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        fragmentManager = fm;
        this.context = ctx;
        fragments = new ArrayList<>();
        pageItems = new int[NUM_PAGES];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(position < fragments.size()) {
            fragment = fragments.get(position);
        }
        // A null slot, whether never filled or stored null for an unknown position, goes through
        // the switch again.
        if(fragment == null) {

            switch (position) {
                case PAGE_QUEST_AVAILABLE_NOW:
                    fragment = QuestListAvailableNowFragment.newInstance();
                    break;
                case PAGE_QUEST_IN_PROGRESS:
                    fragment = QuestListInProgressFragment.newInstance();
                    break;
                case PAGE_QUEST_HISTORY:
                    fragment = QuestListHistoryFragment.newInstance();
                    break;
                // Any position outside 0 to 2 leaves fragment null, which is logged, cached and
                // returned.
                default:
                    Crashlytics.log(Log.WARN, TAG, "[QuestsPagerAdapter - getItem] - (line 40): No debería nunca ver esta traza");
                    break;
            }
            // Pads with nulls so that the fragment sits at index position, whichever page is
            // asked for first.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            // For example, getItem(2) on an empty cache leaves it as [null, null, history
            // fragment].
            fragments.set(position, fragment);
        }
            return fragment;
        }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case PAGE_QUEST_AVAILABLE_NOW:
                // Formatting with "%s" returns the string unchanged; an unknown position keeps the
                // empty title.
                title = String.format("%s", context.getString(R.string.title_nearby));
                break;
            case PAGE_QUEST_IN_PROGRESS:
                title =  String.format("%s", context.getString(R.string.title_in_progress));
                break;
            case PAGE_QUEST_HISTORY:
                title =  String.format("%s", context.getString(R.string.title_history));
                break;
        }
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsPagerAdapter - getPageTitle] - (line 105): " + title);
        return title;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // The base class first restores its saved fragment states, then the same bundle is scanned
        // for the fragment references it stored under keys made of f plus the page index.
        super.restoreState(state, loader);
        Bundle bundle = (Bundle)state;
        bundle.setClassLoader(loader);
        Iterable<String> keys = bundle.keySet();
        for (String key : keys) {
            // Only f-keys name fragments: a key such as f2 gives index 2, and other keys in the
            // bundle are skipped.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    // A restored page starts with its menu hidden, as the pager does for pages
                    // that are not current.
                    f.setMenuVisibility(false);
                    fragments.set(index, f);
                } else {
                    Log.w(TAG, "Bad fragment at key " + key);
                }
            }
        }
    }

    // Contador de quest

    public void onEventNewQuestAvailable(OnNewQuestsAvailableEvent event) {
        // new quests
        pageItems[PAGE_QUEST_IN_PROGRESS] =  event.getPendingQuests().size();
        // The counts for pages 1 and 0 both come from one event's pending and available-now lists,
        // then the pager is told its data changed.
        pageItems[PAGE_QUEST_AVAILABLE_NOW] =  event.getAvailableNowQuests().size();
        notifyDataSetChanged();
    }

    public void onEventQuestListAvailable(OnHistoryQuestsEvent event) {
        // quests history
        pageItems[PAGE_QUEST_HISTORY] =  event.getQuests().size();
        // Only the history count changes here; the other two keep their last values.
        notifyDataSetChanged();
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsPagerAdapter - OnHistoryQuestsEvent] - (line 130): " + event.getQuests().size());
    }


}
