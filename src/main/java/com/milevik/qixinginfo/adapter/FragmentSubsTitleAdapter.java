/*
 * State pager adapter over a fragment list given once in the constructor. Each tab is titled with
 * the name of the ChannelVo at the same index. Because getItemPosition returns POSITION_NONE, any
 * notifyDataSetChanged makes the ViewPager discard and recreate all pages. Changes the caller
 * makes to the passed lists show up after that call.
 */
package com.milevik.qixinginfo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milevik.qixinginfo.model.ChannelVo;

import java.util.ArrayList;
import java.util.List;

public class FragmentSubsTitleAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    List<Fragment> fragments = new ArrayList<>();
    List<ChannelVo> list = new ArrayList<>();

    public FragmentSubsTitleAdapter(FragmentManager fm, List<Fragment> fragments, List<ChannelVo> list) {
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
        return list.get(position).getName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
