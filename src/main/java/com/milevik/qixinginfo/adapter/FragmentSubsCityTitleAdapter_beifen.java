/*
 * Backs a ViewPager with a list of fragments and takes tab titles from a parallel list of cities
 * at the same index. The constructor keeps both lists by reference, so the city list needs at
 * least as many entries as the fragment list. Otherwise getPageTitle throws for the extra pages.
 */
package com.milevik.qixinginfo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.ArrayList;
import java.util.List;

public class FragmentSubsCityTitleAdapter_beifen extends FragmentStatePagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    List<ChannelCityVo> list = new ArrayList<>();
    private FragmentManager fragmentManager;

    public FragmentSubsCityTitleAdapter_beifen(FragmentManager fm, List<Fragment> fragments, List<ChannelCityVo> list) {
        super(fm);
        this.fragments = fragments;
        this.list = list;
        fragmentManager = fm;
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
        return list.get(position).getArea_name();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of
        // keeping the existing fragments.
        return POSITION_NONE;
    }
}
