/*
 * Wraps one klinelib HisData value in a public field set at construction.
 */
package com.milevik.qixinginfo.beans;

public class KlineHolder {
    public KlineHolder(com.vinsonguo.klinelib.model.HisData kline) {
        this.kline = kline;
    }

    public com.vinsonguo.klinelib.model.HisData kline;
}
