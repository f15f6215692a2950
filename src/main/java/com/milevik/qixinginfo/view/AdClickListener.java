/*
 * Click callback for ad items, handing over the tapped view, its ad and its position.
 */
package com.milevik.qixinginfo.view;

import android.view.View;

import com.milevik.qixinginfo.model.AdVo;

import java.util.ArrayList;
import java.util.List;

public interface AdClickListener extends View.OnClickListener {

    /**
     * Interface fields are implicitly static and final, so every implementer shares this one list.
     */
    public List<AdVo> list = new ArrayList<>();

    /**
     * 广告条目点击的回调函数，交给外面处理
     */
    public void onAdClick(View view, AdVo adVo, int pos);
}
