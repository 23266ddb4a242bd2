package com.tellatix.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.tellatix.Fragments.BaseFragment;

import java.util.ArrayList;

/**
 * One page per tab of the main screen, each with its title.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragmentArrayList;
    private ArrayList<String> titleArrayList;

    public MainPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentArrayList, ArrayList<String> titleArrayList) {
        super(fm);
        this.fragmentArrayList = fragmentArrayList;
        this.titleArrayList = titleArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After the activity is recreated the FragmentManager hands back the fragment it restored
        // instead of calling getItem, so the list keeps the instance that is really shown.
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        fragmentArrayList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArrayList.get(position);
    }

    public BaseFragment getFragment(int position) {
        return fragmentArrayList.get(position);
    }
}
