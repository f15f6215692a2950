package com.milevik.qixinginfo.fragment.qihuo;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Page of a ViewPager that loads its data only once it is both created and shown: onLazyLoad runs
 * the first time the view exists while the page is the visible one. A new view loads again.
 */
public abstract class LazyFragment extends Fragment {
    private boolean viewCreated = false;
    private boolean loaded = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    private void loadIfReady() {
        if (viewCreated && !loaded && getUserVisibleHint()) {
            loaded = true;
            onLazyLoad();
        }
    }

    /**
     * Called once per view, when the page first becomes visible.
     */
    protected abstract void onLazyLoad();
}
