/*
 * Supplies four profile edit pages to a ViewPager, with one fragment type for each position from 0
 * to 3 and titles from string resources. Each fragment is created on its first request and cached
 * in a field, so later getItem calls for that position return the same instance. Positions outside
 * 0 to 3 give a null fragment and an empty title.
 */
package com.gartavia.app.screen.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartavia.app.R;
import com.gartavia.app.model.UserProfile;
import com.gartavia.app.screen.fragments.NinjaAssetEditFragment;
import com.gartavia.app.screen.fragments.NinjaInheritedEditFragment;
import com.gartavia.app.screen.fragments.NinjaInterestEditFragment;
import com.gartavia.app.screen.fragments.NinjaSituationEditFragment;

public class ProfileEditPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getItem and getPageTitle both use these positions, which keeps page order and titles
     * aligned; NUM_PAGES must equal the number of cases.
     */
    private static final int PAGE_NINJA_APPRENTICE = 0;
    private static final int PAGE_NINJA_NOVICE = 1;
    private static final int PAGE_NINJA_EXPERT = 2;
    private static final int PAGE_NINJA_SINGULARITY = 3;
    private static final int NUM_PAGES = 4;

    /**
     * Used only to resolve page titles.
     */
    private Context context;

    private UserProfile userProfile;

    private NinjaInheritedEditFragment ninjaApprenticeEditFragment;
    private NinjaSituationEditFragment ninjaSituationEditFragment;
    private NinjaAssetEditFragment ninjaAssetEditFragment;
    private NinjaInterestEditFragment ninjaInterestEditFragment;

    public ProfileEditPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            // Position 0 pairs NinjaInheritedEditFragment with the apprentice title, 1 pairs
            // NinjaSituationEditFragment with novice, 2 pairs NinjaAssetEditFragment with expert,
            // and 3 pairs NinjaInterestEditFragment with singularity.
            case PAGE_NINJA_APPRENTICE:
                // Created lazily and cached. If the pager asks for position 0 again after dropping
                // that page, the same fragment object comes back.
                if (ninjaApprenticeEditFragment == null) {
                    ninjaApprenticeEditFragment = NinjaInheritedEditFragment.newInstance();
                }
                fragment = ninjaApprenticeEditFragment;
                break;
            case PAGE_NINJA_NOVICE:
                if (ninjaSituationEditFragment == null) {
                    ninjaSituationEditFragment = NinjaSituationEditFragment.newInstance();
                }
                fragment = ninjaSituationEditFragment;
                break;
            case PAGE_NINJA_EXPERT:
                if (ninjaAssetEditFragment == null) {
                    ninjaAssetEditFragment = NinjaAssetEditFragment.newInstance();
                }
                fragment = ninjaAssetEditFragment;
                break;
            case PAGE_NINJA_SINGULARITY:
                if (ninjaInterestEditFragment == null) {
                    ninjaInterestEditFragment = NinjaInterestEditFragment.newInstance();
                }
                fragment = ninjaInterestEditFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The empty default keeps the result non-null for an unknown position.
        String title = "";
        switch (position) {
            case PAGE_NINJA_APPRENTICE:
                title = context.getString(R.string.title_fragment_ninja_apprentice);
                break;
            case PAGE_NINJA_NOVICE:
                title = context.getString(R.string.title_fragment_ninja_novice);
                break;
            case PAGE_NINJA_EXPERT:
                title = context.getString(R.string.title_fragment_ninja_expert);
                break;
            case PAGE_NINJA_SINGULARITY:
                title = context.getString(R.string.title_fragment_ninja_singularity);
                break;
            default:
                break;
        }
        return title;
    }
}
