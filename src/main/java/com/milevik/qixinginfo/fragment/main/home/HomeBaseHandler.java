/*
 * Ties a FragmentViewHolder to NewMessageFragment and gives empty onClick and initView bodies, so
 * subclasses override only what they need.
 */
package com.milevik.qixinginfo.fragment.main.home;

import android.view.View;

import com.milevik.qixinginfo.ui.holder.FragmentViewHolder;

public class HomeBaseHandler extends FragmentViewHolder<NewMessageFragment> {

    public HomeBaseHandler(NewMessageFragment fragment, View view) {
        super(fragment, view);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
    }

}
