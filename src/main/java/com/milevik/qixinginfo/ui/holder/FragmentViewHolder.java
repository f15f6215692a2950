/*
 * A click view holder tied to a fragment through a weak reference, so it does not keep the
 * fragment alive. Activity, context and activity launch all go through that reference. Once the
 * fragment is gone, or if it was null from the start, they return null or do nothing.
 */
package com.milevik.qixinginfo.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 持有Fragment弱引用的ViewHolder
 */
public abstract class FragmentViewHolder<F extends Fragment> extends ClickViewHolder {

    private final WeakReference<F> fragmentRef;

    public FragmentViewHolder(F fragment, View itemView) {
        super(itemView);

        // A null fragment is stored as a null reference, which `getFragment` treats the same as a
        // collected one.
        if(fragment == null){
            fragmentRef = null;
        } else {
            fragmentRef = new WeakReference<>(fragment);
        }

        // This runs inside the superclass constructor, so a subclass's own field initializers and
        // constructor body have not run yet when `initView` is called.
        initView();
    }

    public abstract void initView();

    public @Nullable F getFragment(){
        return fragmentRef == null ? null : fragmentRef.get();
    }

    public @Nullable Activity getActivity(){
        F fragment = this.getFragment();
        return fragment == null ? null : fragment.getActivity();
    }

    public @Nullable Context getContext(){
        F fragment = this.getFragment();
        return fragment == null ? null : fragment.getContext();
    }

    public void startActivity(Intent intent){
        F fragment = this.getFragment();
        // If the fragment is gone, the intent is dropped without any error.
        if(fragment != null){
            fragment.startActivity(intent);
        }
    }
}
