/*
 * Pager adapter whose fragments come from one list and whose tab titles come from the TitleVo at
 * the same index in a second list. The page count is the fragment count, so mList must hold at
 * least that many entries.
 */
package com.milevik.qixinginfo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milevik.qixinginfo.model.TitleVo;

import java.util.List;

public class FragmentPriceAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    List<TitleVo> mList;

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
        return mList.get(position).getTitle();
    }

    /**
     * Passes a null FragmentManager to the superclass and leaves both lists null.
     */
    protected FragmentPriceAdapter() {
        super(null);
    }

    public FragmentPriceAdapter(FragmentManager fm, List<Fragment> fragments, List<TitleVo> mList) {
        super(fm);
        this.fragments = fragments;
        this.mList = mList;
    }
}
