/*
 * Keeps one fragment per page in an array of three. The page count, the TITLES array and the
 * switch in getItem must all agree on that number and on the order of the pages.
 */
package com.gartavia.app.screen.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.gartavia.app.R;
import com.gartavia.app.screen.fragments.ContactsFragment;
import com.gartavia.app.screen.fragments.FollowersFragment;
import com.gartavia.app.screen.fragments.FriendsFragment;

/**
 * Contacts, followers and friends pages. getItem gives the fragment the pager shows, also when
 * the fragment manager restored it instead of getItem creating it.
 */
public class AllContactsPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_CONTACTS = 0;
    private static final int PAGE_FOLLOWERS = 1;
    private static final int PAGE_FRIENDS = 2;

    private static final int[] TITLES = {R.string.contacts, R.string.followers, R.string.friends};

    /**
     * The array's length is the page count; a fourth page needs a slot here, a title in TITLES and
     * a case in getItem.
     */
    private final Fragment[] pages = new Fragment[3];
    private final Context context;

    public AllContactsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a fragment only when none is cached, so later calls for the same position return
        // the same object.
        if (pages[position] == null) {
            switch (position) {
                case PAGE_CONTACTS:
                    pages[position] = ContactsFragment.newInstance();
                    break;
                case PAGE_FOLLOWERS:
                    pages[position] = FollowersFragment.newInstance();
                    break;
                case PAGE_FRIENDS:
                    pages[position] = FriendsFragment.newInstance();
                    break;
            }
        }
        return pages[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class either finds an existing fragment by tag in the FragmentManager or calls
        // getItem; caching its result keeps pages pointing at the fragment that is actually
        // attached.
        pages[position] = (Fragment) super.instantiateItem(container, position);
        return pages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read from resources on every call, so they follow the context's current
        // locale.
        return context.getString(TITLES[position]);
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
