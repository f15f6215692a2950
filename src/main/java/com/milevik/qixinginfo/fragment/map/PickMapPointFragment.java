/*
 * Point-picking page built on BasePointPickFragment. It inflates its own layout, wires a back
 * button and a confirm button, and shows the picked location as address text, or the last fix when
 * nothing has been picked yet. Back notifies that the picker moved and then leaves through the
 * activity, while confirm notifies that the pick changed.
 */
package com.milevik.qixinginfo.fragment.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.location.HWLocation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.location.LocationUtils;

public class PickMapPointFragment extends BasePointPickFragment {
    public static final String TAG = "PickMapPointFragment";

    private View backButton, sureButton;
    private RelativeLayout titleBar;
    private LinearLayout addressContainer;
    private TextView addressName, addressDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_map_point, container, false);
    }

    /**
     * Runs from onViewCreated before setupMap, so the buttons exist before setupMap attaches their
     * click handlers.
     */
    @Override
    protected void initMapView() {
        super.initMapView();
        backButton = findViewById(R.id.iv_back);
        sureButton = findViewById(R.id.tv_sure);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        addressContainer = (LinearLayout) findViewById(R.id.ll_address_container);
        addressName = (TextView) findViewById(R.id.tv_address_name);
        addressDetail = (TextView) findViewById(R.id.tv_address_detail);
    }

    @Override
    protected void setupMap(Bundle savedInstanceState) {
        super.setupMap(savedInstanceState);
        backButton.setOnClickListener(view -> onBackClicked(view));
        sureButton.setOnClickListener(view -> onSureClicked(view));
    }

    private void onBackClicked(View view) {
        // The picker is notified before onBackPressed, which may finish or pop this page.
        notifyPickerMoved();
        getActivity().onBackPressed();
    }

    private void onSureClicked(View view) {
        notifyPickerChanged();
    }

    @Override
    protected void afterPickUpdate() {
        // Falls back to the last fix when nothing has been picked yet. With neither, the address
        // views keep their current text.
        HWLocation location = pickedLocation == null ? getLastLocation() : pickedLocation;
        if (location == null) {
            return;
        }
        addressName.setText(LocationUtils.describeLocation(location));
        addressDetail.setText(LocationUtils.describeLocation(location));
    }
}
