/*
 * Serves a fixed array of fragments to a ViewPager, with optional tab titles. Both arrays are
 * wrapped with Arrays.asList, so the lists are fixed-size views of the caller's arrays.
 * getPageTitle indexes titles by the same position used for fragments.
 */
package com.milevik.qixinginfo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment pageAdapter
 */


public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        // The page count is fragments.length and cannot grow.
        this.fragments = Arrays.asList(fragments);
    }

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        this(fm, fragments);
        this.titles = Arrays.asList(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, there must be at least as many as fragments, or getPageTitle
        // throws for the extra pages. With no titles, the PagerAdapter default of null is
        // returned.
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
