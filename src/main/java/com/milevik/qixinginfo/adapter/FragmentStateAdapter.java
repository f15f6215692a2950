/*
 * State pager adapter over a fixed fragment list, with titles taken by index from an array. As a
 * FragmentStatePagerAdapter, it lets pages that leave the kept range be destroyed with their state
 * saved. Those pages are recreated through getItem when they return. instantiateItem and
 * destroyItem only delegate to the superclass.
 */
package com.milevik.qixinginfo.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentStateAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    String[] titles = new String[]{};

    public FragmentStateAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        // titles must hold at least as many entries as fragments, since getCount uses the fragment
        // list alone.
        this.titles = titles;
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
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
