/*
 * Callback reporting a chosen title and a chosen price, each with its list position.
 */
package com.milevik.qixinginfo.adapter;

import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.TitleVo;

public interface OnTitlePriceSelectedListener {
    public void onTitlePriceSelected(int titlePosition, TitleVo titleVo,int pricePosition,PriceVo priceVo);
}
