/*
 * Binds the single detail row of the device detail list: title, a status label chosen from the
 * audit, sell type and sell status fields, price, content, a nested image list, time and address,
 * view count, the visibility of the other-devices section, and a collapsible disclaimer. The
 * adapter calls setOtherVisible before binding, since bind reads that flag. The disclaimer's
 * collapsed text is measured once from a laid-out TextView and cached in a static field, so later
 * binds by any holder skip the measurement. The expanded flag, by contrast, is kept per holder and
 * toggled by the expand button.
 */
package com.milevik.qixinginfo.device.detail;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.DeviceImageListAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class DeviceDetailViewHolder extends SmartViewHolder<UsedDeviceBean> {
    /**
     * Per-holder disclaimer state; it is not reset in bind, so a reused holder keeps its last
     * expanded or collapsed choice.
     */
    private boolean expanded = false;
    private final TextView titleView;
    private final TextView statusView;
    private final TextView priceView;
    private final TextView timeAddressView;
    private final TextView previewView;
    private final TextView contentView;
    private final RecyclerView imagesView;
    private final LinearLayout otherLayout;
    /**
     * Defaults to true, so the section is shown if bind runs before the adapter sets the flag.
     */
    private boolean otherVisible = true;
    private DeviceImageListAdapter imageAdapter;
    // collapsed disclaimer text, shared by all holders once measured
    public static String disclaimerText;

    public DeviceDetailViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        titleView = getView(R.id.tv_title);
        statusView = getView(R.id.tv_status);
        priceView = getView(R.id.tv_price);
        contentView = getView(R.id.tv_content);
        timeAddressView = getView(R.id.tv_time_address);
        previewView = getView(R.id.tv_preview);
        imagesView = getView(R.id.rv_images);
        otherLayout = getView(R.id.ll_other);
        Context context = itemView.getContext();
        // Image list setup needs a Context; without one the constructor stops here, leaving
        // imageAdapter null and the list with no layout manager or adapter.
        if (context == null) {
            return;
        }
        imageAdapter = new DeviceImageListAdapter(context, null);
        imagesView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Adds 5 dp of vertical spacing between images.
        imagesView.addItemDecoration(
                new SpaceItemDecoration(RecyclerView.VERTICAL, 0, BannerUtils.dp2px(5)));
        imagesView.invalidateItemDecorations();
        imagesView.setAdapter(imageAdapter);
        // With nested scrolling off, drags over the images move the outer list rather than the
        // image list alone.
        imagesView.setNestedScrollingEnabled(false);
    }

    public void setOtherVisible(boolean visible){
        otherVisible = visible;
    }

    @Override
    public void bind(int position, UsedDeviceBean data) {
        super.bind(position, data);

        titleView.setText(data.getTitle());
        int sellType = data.getSell_type();
        int status = data.getSell_status();
        String audit = data.getStatus();
        statusView.setVisibility(View.VISIBLE);
        // Audit value "3" gives the rejection label, and "2" picks a label from sell type and sell
        // status; any other value, null included, shows the third label. Selected is true only for
        // rejection, sell type 1 with status 2, and sell type 2 with status 3.
        if (TextUtils.equals(audit, "3")) {
            statusView.setText("审核驳回");
            statusView.setSelected(true);
        }
        else if(TextUtils.equals(audit, "2")) {
            // Sell type 1 treats status 2 as its finished state, and sell type 2 treats status 3
            // as its finished state; any other sell type hides the label.
            if (sellType == 1) {
                if (status == 2) {
                    statusView.setText("已售");
                    statusView.setSelected(true);
                } else {
                    statusView.setText("出售中");
                    statusView.setSelected(false);
                }
            } else if (sellType == 2) {
                if (status == 3) {
                    statusView.setText("已购");
                    statusView.setSelected(true);
                } else {
                    statusView.setText("采购中");
                    statusView.setSelected(false);
                }
            } else {
                statusView.setVisibility(View.GONE);
            }
        } else {
            statusView.setText("审核中");
            statusView.setSelected(false);
        }

        // Price is hidden for sell type 2 as well as when empty; price "1200" on sell type 1 shows
        // as ￥1200.
        if (TextUtils.isEmpty(data.getPrice()) || sellType == 2) {
            priceView.setVisibility(View.GONE);
        }
        else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText("￥" + data.getPrice());
        }
        contentView.setText(data.getContent());

        List<String> imageList = data.getImg();

        // An empty or missing list only hides the view; the adapter keeps its previous data.
        if (imageList == null || imageList.isEmpty()) {
            imagesView.setVisibility(View.GONE);
        }
        else {
            imagesView.setVisibility(View.VISIBLE);
            imageAdapter.setData(imageList);
            imageAdapter.notifyDataSetChanged();
        }

        String addressDetail = UsedDeviceBean.getAddressStr(data);
        // Time and address are joined with one space, which is added even when time is empty: time
        // "T" and address "A" give "T A", address alone gives " A", and time alone gives "T".
        String value = "";
        if (!TextUtils.isEmpty(data.getTimestr())) {
            value += data.getTimestr();
        }
        if (!TextUtils.isEmpty(addressDetail)) {
            value +=  " " + addressDetail;
        }
        timeAddressView.setText(value);

        // A count of "35" shows as "35浏览"; an empty count clears the text.
        if (TextUtils.isEmpty(data.getLook_num())) {
            previewView.setText("");
        } else {
            previewView.setText(data.getLook_num() + "浏览");
        }

        // Set by the adapter before binding; it is false when there are no other devices.
        if (otherVisible) {
            otherLayout.setVisibility(View.VISIBLE);
        }
        else {
            otherLayout.setVisibility(View.GONE);
        }

        // Only a bind that finds the cache empty takes this branch. It shows the full HTML text,
        // then posts updateDisclaimer with a 1 ms delay so the measurement runs after the TextView
        // has been laid out and getLayout can report lines.
        if (TextUtils.isEmpty(disclaimerText)) {
            // show the full text first so its line layout can be measured
            TextView textView = getView(R.id.tv_disclaimer);
            textView.setText(Html.fromHtml("免责声明:\n" +
                    "示例平台所提供的信息及资料除原创外，部分资讯来源于网络等媒体，版权归原作者及媒体网站所有，" +
                    "示例平台力求尊重原创、尊重版权，尽可能标注版权信息和转载来源;" +
                    "如出现信息不准确或作者署名有误等情况，" +
                    "敬请原作者谅解，并立即通知示例平台(投诉电话:<font color='#18aafe'>13000000000 0000-0000000</font>;邮箱:contact@mail.example)，" +
                    "示例平台将调查核实后根据法律规定子以更正或删除，同时向您表示歉意!"));
            textView.postDelayed(DeviceDetailViewHolder.this::updateDisclaimer, 1);
        }
        else {
            updateDisclaimer();
        }
        // The listener is set again on every bind; each tap flips this holder's expanded flag and
        // redraws the disclaimer.
        setClickListener(R.id.tv_expand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateDisclaimer();
            }
        });
    }

    /**
     * Fills the static cache if it is empty, then shows either the full HTML text or the cached
     * collapsed text, and sets the expand button label to match.
     */
    private void updateDisclaimer() {
        TextView textView;
        if (TextUtils.isEmpty(disclaimerText)) {
            textView = getView(R.id.tv_disclaimer);
            String infoText = "免责声明:\n" +
                    "示例平台所提供的信息及资料除原创外，部分资讯来源于网络等媒体，版权归原作者及媒体网站所有，" +
                    "示例平台力求尊重原创、尊重版权，尽可能标注版权信息和转载来源;" +
                    "如出现信息不准确或作者署名有误等情况，" +
                    "敬请原作者谅解，并立即通知示例平台(投诉电话:<font color='#18aafe'>13000000000 0000-0000000</font>;邮箱:contact@mail.example)，" +
                    "示例平台将调查核实后根据法律规定子以更正或删除，同时向您表示歉意!";
            // Reads line breaks from the current layout, so the full text must already be
            // displayed and laid out in this view.
            Layout layout = textView.getLayout();
            int lineCount = layout.getLineCount();
            lineCount = layout.getLineCount();
            // getLineEnd(2) is the end offset of the third line, since lines are zero-based. The
            // collapsed text keeps the shown text up to that offset, escaped for fromHtml. With
            // three or fewer lines, the whole text is kept.
            if (lineCount > 3) {
                // keep only the first three lines for the collapsed state
                disclaimerText = TextUtils.htmlEncode(
                        textView.getText().subSequence(0, layout.getLineEnd(2)).toString());
            } else {
                // Here the raw HTML string itself is cached, so the collapsed text still renders
                // the colored span. The cut text above is taken from the rendered text and
                // escaped, so it loses that span and shows as plain characters.
                disclaimerText = infoText;
            }
        }

        // Expanded always shows the full HTML text; the cache only serves the collapsed state.
        if (expanded) {
            setText(R.id.tv_disclaimer, Html.fromHtml("免责声明:\n" +
                    "示例平台所提供的信息及资料除原创外，部分资讯来源于网络等媒体，版权归原作者及媒体网站所有，" +
                    "示例平台力求尊重原创、尊重版权，尽可能标注版权信息和转载来源;" +
                    "如出现信息不准确或作者署名有误等情况，" +
                    "敬请原作者谅解，并立即通知示例平台(投诉电话:<font color='#18aafe'>13000000000 0000-0000000</font>;邮箱:contact@mail.example)，" +
                    "示例平台将调查核实后根据法律规定子以更正或删除，同时向您表示歉意!"));
            setText(R.id.tv_expand, "收起");
        }
        else {
            // fromHtml turns the escaped cut text back into plain characters, or renders the raw
            // HTML when the whole text fit in three lines.
            setText(R.id.tv_disclaimer, Html.fromHtml(disclaimerText));
            setText(R.id.tv_expand, "展开更多");
        }
    }
}
