/*
 * Click callback for notice items, handing over the tapped view, its notice and its position.
 */
package com.milevik.qixinginfo.view;

import android.view.View;

import com.milevik.qixinginfo.model.AdNoticeVo;

import java.util.ArrayList;
import java.util.List;

public interface AdNoticeClickListener extends View.OnClickListener {

    /**
     * Interface fields are implicitly static and final, so every implementer shares this one list.
     */
    public List<AdNoticeVo> list = new ArrayList<>();

    /**
     * 广告条目点击的回调函数，交给外面处理
     */
    public void onAdNoticeClick(View view, AdNoticeVo adVo, int pos);
}
