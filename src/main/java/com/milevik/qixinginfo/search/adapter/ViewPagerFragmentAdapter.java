/*
 * Feeds ViewPager2 from a list of fragment instances built by the caller. addFragment appends to
 * the list, createFragment returns the stored instance at the given position, and getItemCount
 * reports the list size through CollectionUtil2.
 */
package com.milevik.qixinginfo.search.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.milevik.qixinginfo.util.CollectionUtil2;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter<F extends Fragment> extends FragmentStateAdapter {

    private List<F> fragments = new ArrayList<>();

    public ViewPagerFragmentAdapter(Fragment fragment) {
        super(fragment);
    }

    public ViewPagerFragmentAdapter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Sends no change notification, so after adding to an adapter that is already attached, the
     * caller must trigger a data change itself.
     */
    public void addFragment(F fragment) {
        fragments.add(fragment);
    }

    public F getFragment(int position) {
        return fragments == null || fragments.isEmpty() ? null : fragments.get(position);
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil2.size(fragments);
    }
}
