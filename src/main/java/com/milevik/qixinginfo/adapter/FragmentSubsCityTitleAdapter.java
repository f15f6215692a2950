/*
 * State pager adapter whose fragments and city tab titles start as empty lists and are set through
 * setData. Each title is the area name of the ChannelCityVo at the same index. Since
 * getItemPosition returns POSITION_NONE, a notifyDataSetChanged after setData rebuilds every page
 * from the new lists.
 */
package com.milevik.qixinginfo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.ArrayList;
import java.util.List;

public class FragmentSubsCityTitleAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    List<Fragment> fragments = new ArrayList<>();
    List<ChannelCityVo> cities = new ArrayList<>();

    public FragmentSubsCityTitleAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * Replaces both lists but does not notify the pager, so call notifyDataSetChanged after it.
     */
    public void setData(List<Fragment> mFragments, List<ChannelCityVo> mCityList) {
        this.fragments = mFragments;
        this.cities = mCityList;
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
        return cities.get(position).getArea_name();
    }

    /**
     * Reporting every page as gone lets new data replace fragments the pager is already showing.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
