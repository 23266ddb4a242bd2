/*
 * Pages a list of ad URLs, creating one AdsDetailFragment per position from its index and URL,
 * with an empty title for every page.
 */
package com.tellatix.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tellatix.Fragments.AdsDetailFragment;

import java.util.ArrayList;

public class AdsFragmentAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> adUrlList;

    public AdsFragmentAdapter(FragmentManager fm, ArrayList<String> adUrlList) {
        super(fm);
        this.adUrlList = adUrlList;
    }

    @Override
    public Fragment getItem(int position) {
        return AdsDetailFragment.newInstance(position, adUrlList.get(position));
    }

    @Override
    public int getCount() {
        return adUrlList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat each page as gone, so notifyDataSetChanged rebuilds
        // every page from the current list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no title
        return "";
    }
}
