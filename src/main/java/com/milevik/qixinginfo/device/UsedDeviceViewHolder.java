/*
 * Fills one device row from a UsedDeviceBean: the buy/sell marker's selected state, title,
 * content, address, time, a thumbnail, and a sold or bought label. The thumbnail is the logo
 * image, or else the first gallery image, and it is hidden when neither exists. Each optional view
 * is shown or hidden on every bind, because recycled rows keep the visibility set by earlier data.
 */
package com.milevik.qixinginfo.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.List;

public class UsedDeviceViewHolder extends SmartViewHolder<UsedDeviceBean> {

    public UsedDeviceViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(int position, UsedDeviceBean item) {
        super.bind(position, item);

        int rawType = item.getSell_type(); // 1:出售
        // Every sell type other than 1 counts as buying, which sets the marker to its selected
        // state.
        boolean isBuying = rawType != 1;

        String time = item.getTimestr();
        String imageUrl = item.getImg_logo();
        // Falls back to the first gallery image only when there is no logo; with a null or empty
        // list the URL becomes empty.
        if (TextUtils.isEmpty(imageUrl)) {
            List<String> list = item.getImg();
            boolean exist = (list != null && list.size() > 0);
            imageUrl = exist ? list.get(0) : "";
        }

        String address = UsedDeviceBean.getAddressStr(item);

        setSelectedById(R.id.iv_buy_sell, isBuying)
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_address, address)
                .setText(R.id.tv_time, time);
        // Serializes the whole bean to JSON on every bind, for debug output only.
        LogUtil.debug("TAG", "[IMG TEST] title:" + item.getTitle() + " img empty:" + TextUtils.isEmpty(imageUrl) + " bean:" + JsonUtil.toJson(item).toString());
        // An empty URL hides the image view rather than loading nothing into it.
        if (TextUtils.isEmpty(imageUrl)) {
            hide(R.id.iv_image);
        } else {
            show(R.id.iv_image);
            loadImage(R.id.iv_image, imageUrl);
        }

        int sellStatus = item.getSell_status();
        // Status 2 shows "已售" and status 3 shows "已购"; any other status hides the label.
        if (sellStatus == 2) {
            show(R.id.tv_sold);
            setText(R.id.tv_sold, "已售");
        } else if (sellStatus == 3) {
            show(R.id.tv_sold);
            setText(R.id.tv_sold, "已购");
        } else {
            hide(R.id.tv_sold);
        }
    }

}
