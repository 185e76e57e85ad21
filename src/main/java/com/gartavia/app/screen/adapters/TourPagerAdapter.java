/*
 * Gives the tour ViewPager one page per tour string, each page a TourPagerFragmentCommon built
 * from that string.
 */
package com.gartavia.app.screen.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartavia.app.screen.fragments.TourPagerFragmentCommon;

public class TourPagerAdapter extends FragmentPagerAdapter {

    @SuppressWarnings("unused") private static final String TAG = TourPagerAdapter.class.getSimpleName();
    private final String[] tourContent;

    public TourPagerAdapter(FragmentManager fm, String[] tourContent) {
        super(fm);
        this.tourContent = tourContent;
    }

    @Override
    public int getCount() {
        return tourContent.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call. With five strings, getCount limits positions to 0
        // through 4, and position 4 shows tourContent[4].
        return TourPagerFragmentCommon.newInstance(tourContent[position]);
    }
}
