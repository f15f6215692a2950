/*
 * Pager adapter that serves fragments and titles by index from the list and array given to the
 * constructor. The page count comes from the fragment list alone. A titles array shorter than that
 * list makes getPageTitle throw ArrayIndexOutOfBoundsException.
 */
package com.milevik.qixinginfo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentBillAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    String[] titles;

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
        return titles[position];
    }

    public FragmentBillAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
}
