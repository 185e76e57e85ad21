/*
 * Supplies four profile pages to a ViewPager, in the same order and with the same titles as
 * ProfileEditPagerAdapter, using the non-edit fragment types. Each fragment is created on its
 * first request and kept in a field, so repeated getItem calls for a position return the same
 * instance.
 */
package com.gartavia.app.screen.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartavia.app.R;
import com.gartavia.app.screen.fragments.NinjaAssetFragment;
import com.gartavia.app.screen.fragments.NinjaInheritedFragment;
import com.gartavia.app.screen.fragments.NinjaInterestFragment;
import com.gartavia.app.screen.fragments.NinjaSituationFragment;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Public, unlike the position constants; getCount returns it, so the valid positions run from
     * 0 to 3.
     */
    public static final int NUM_PAGES = 4;

    /**
     * Same position numbering as ProfileEditPagerAdapter; any other position falls to default,
     * giving a null fragment and an empty title.
     */
    private static final int PAGE_NINJA_APPRENTICE = 0;
    private static final int PAGE_NINJA_NOVICE = 1;
    private static final int PAGE_NINJA_EXPERT = 2;
    private static final int PAGE_NINJA_SINGULARITY = 3;

    /**
     * Used only to resolve page titles in getPageTitle.
     */
    private Context context;

    private NinjaInheritedFragment ninjaApprenticeFragment;
    private NinjaSituationFragment ninjaSituationFragment;
    private NinjaAssetFragment ninjaAssetFragment;
    private NinjaInterestFragment ninjaInterestFragment;


    public ProfilePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 0 maps to NinjaInheritedFragment under the apprentice title, 1 to
        // NinjaSituationFragment, 2 to NinjaAssetFragment and 3 to NinjaInterestFragment.
        switch (position) {
            case PAGE_NINJA_APPRENTICE:
                // Created lazily and cached. If the pager asks for position 2 again after dropping
                // it, the same NinjaAssetFragment object comes back.
                if (ninjaApprenticeFragment == null) {
                    ninjaApprenticeFragment = NinjaInheritedFragment.newInstance();
                }
                fragment = ninjaApprenticeFragment;
                break;
            case PAGE_NINJA_NOVICE:
                if (ninjaSituationFragment == null) {
                    ninjaSituationFragment = NinjaSituationFragment.newInstance();
                }
                fragment = ninjaSituationFragment;
                break;
            case PAGE_NINJA_EXPERT:
                if (ninjaAssetFragment == null) {
                    ninjaAssetFragment = NinjaAssetFragment.newInstance();
                }
                fragment = ninjaAssetFragment;
                break;
            case PAGE_NINJA_SINGULARITY:
                if (ninjaInterestFragment == null) {
                    ninjaInterestFragment = NinjaInterestFragment.newInstance();
                }
                fragment = ninjaInterestFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The empty default keeps the return non-null for unknown positions.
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
