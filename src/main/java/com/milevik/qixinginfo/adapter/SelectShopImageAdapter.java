/*
 * Reuses SelectDeviceImageAdapter unchanged for shop images. The one-argument constructor starts
 * with a null list and the item_selected_image row layout; the three-argument one lets the caller
 * choose both.
 */
package com.milevik.qixinginfo.adapter;

import androidx.fragment.app.FragmentActivity;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.device.publish.SelectDeviceImageAdapter;

import java.util.List;

public class SelectShopImageAdapter extends SelectDeviceImageAdapter {

    public SelectShopImageAdapter(FragmentActivity context) {
        this(context, null, R.layout.item_selected_image);
    }

    public SelectShopImageAdapter(FragmentActivity context, List<PhotoInfo> list, int itemslayout) {
        super(context, list, itemslayout);

    }


}
