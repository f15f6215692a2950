/*
 * Shows a description text given when the fragment is created. newInstance stores it under
 * "camera_desc". Once the activity is created, initView reads it back into tv_desc, after
 * onCreateView has inflated rootView.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;

public class VideoTipsFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private TextView descView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_tips_layout,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        descView = rootView.findViewById(R.id.tv_desc);
        descView.setText(getArguments().getString("camera_desc"));
    }
    /**
     * The text is kept in the arguments bundle, which the framework restores with the fragment, so
     * the description survives recreation.
     */
    public static VideoTipsFragment newInstance(String desc){
        Bundle bundle = new Bundle();
        bundle.putString("camera_desc",desc);
        VideoTipsFragment fragment = new VideoTipsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initData(){

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
