/*
 * Builds the rows of a device detail list on top of the used-device adapter. Position 0 shows the
 * device set through setDevice, the following rows show other devices from the base data, and one
 * footer row follows them when that data is non-empty. getItemCount, getItemOrEmpty,
 * getItemViewType and onItemClick all rely on this same position map, so changing one means
 * changing the others. View types 2 and 3 get their own layouts and holders, while types 0 and 1
 * fall back to the base adapter.
 */
package com.milevik.qixinginfo.device.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.device.UsedDeviceAdapter;
import com.milevik.qixinginfo.util.LogUtil;

/**
 * Adapter for the device detail screen in which the first item is the detail info, the following
 * items are other devices and a footer closes the list when there are other devices
 */
public class DeviceDetailAdapter extends UsedDeviceAdapter {

    /**
     * The device info to display (the first item)
     */
    private UsedDeviceBean device;

    public DeviceDetailAdapter(Context context) {
        super(context, null, R.layout.item_used_device_boarded);
    }

    /**
     * Only stores the device and does not notify; the list must be refreshed afterwards for the
     * count and position map to change.
     */
    public void setDevice(UsedDeviceBean device) {
        this.device = device;
    }

    @Override
    public int getItemCount() {
        // With no other devices a single row is still shown, either the detail or an empty view,
        // and there is no footer. For example, 4 other devices plus a device give 4 + 1 + 1 footer
        // = 6 rows.
        int count = getRealItemCount();
        if (count == 0) {
            count = 1;
        } else {
            if (device != null) {
                count += 1;
            }
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public UsedDeviceBean getItemOrEmpty(int position) {
        // With no other devices the single row shows the device, or a fresh empty bean, so binding
        // never receives null here.
        if (getRealItemCount() == 0) {
            return device == null ? new UsedDeviceBean() :  device;
        } else {
            if (device == null) {
                return getRealItem(position);
            } else {
                // Position 0 is the detail, so other devices shift down by one: position 3 reads
                // real item 2.
                if (position == 0) {
                    return device;
                } else {
                    return getRealItem(position - 1);
                }
            }
        }
    }

    @Override
    public UsedDeviceBean getItem(int position) {
        return getItemOrEmpty(position);
    }

    // 0: empty view, 1: other device, 2: device detail, 3: footer
    @Override
    public int getItemViewType(int position) {
        if (getRealItemCount() == 0) {
            if (device == null) {
                return 0;
            } else {
                return 2;
            }
        } else {
            // The footer check runs first so the last position is never taken as an other device;
            // with 4 others and a device, position 5 is type 3.
            if (hasFooter()) {
                if (position == getItemCount() - 1) {
                    return 3;
                }
            }
            if (device != null && position == 0) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public int getLayoutId(int type) {
        if (type == 2) {
            return R.layout.view_used_device_detail;
        } else if (type == 3) {
            return R.layout.item_search_final;
        } else {
            return super.getLayoutId(type);
        }
    }

    @Override
    public SmartViewHolder<UsedDeviceBean> newViewHolder(View view, int type) {
        // The empty view's height is reset to wrap its content instead of the height its layout
        // declared, then it is built as a plain base holder.
        if (type == 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(layoutParams);
            }
            return super.newViewHolder(view, type);
        } else if (type == 2) {
            return new DeviceDetailViewHolder(view, this);
        } else if (type == 3) {
            return new FooterViewHolder(view, this);
        } else {
            return super.newViewHolder(view, type);
        }
    }

    @Override
    public void bindViewHolder(SmartViewHolder<UsedDeviceBean> holder, int position) {
        // The footer has no data to show, so it returns before the base binding.
        if (holder instanceof FooterViewHolder) {
            return;
        }
        if (holder instanceof DeviceDetailViewHolder) {
            // The holder's bind reads otherVisible, so the flag is set before delegating; the
            // other-devices section is shown only when there are other devices.
            boolean showOther = getRealItemCount() > 0;
            LogUtil.debug("onBindViewHolder", "showOther" + showOther);
            ((DeviceDetailViewHolder) holder).setOtherVisible(showOther);
        }
        super.bindViewHolder(holder, position);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks on the footer and on position 0 are ignored; every other position goes to the
        // base handler.
        if (hasFooter()) {
            if (position == getItemCount() - 1) {
                return;
            }
        }
        if (position == 0) {
            return;
        }
        super.onItemClick(parent, view, position, id);
    }

    public static class FooterViewHolder extends SmartViewHolder<UsedDeviceBean> {

        public FooterViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(int position, UsedDeviceBean data) {
        }
    }

    /**
     * A footer exists exactly when there are other devices, whether or not the device is set.
     */
    private boolean hasFooter() {
        int realCount = getRealItemCount();
        return realCount > 0;
    }

}
