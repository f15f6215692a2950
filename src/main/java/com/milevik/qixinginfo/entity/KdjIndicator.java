/*
 * Computes one K, D and J value per candle, stored in the same order as the input list. It walks
 * from the last candle to the first. Along the way it widens a running highest high and lowest low
 * over the candles seen so far, turns each close into an RSV, and smooths K and D with weights of
 * 2/3 and 1/3. A null or empty list leaves all three lists empty.
 */
package com.milevik.qixinginfo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标分析工具类
 */
public class KdjIndicator {

    private ArrayList<Double> kValues = new ArrayList<>();
    private ArrayList<Double> dValues = new ArrayList<>();
    private ArrayList<Double> jValues = new ArrayList<>();

    public KdjIndicator(List<KLineEntity> datas) {
        double k = 0D;
        double d = 0D;
        double rsv = 0D;
        double highestPrice = 0D;//最高价
        double minimumPrice = 0D;//最低价
        ArrayList<Double> k2 = new ArrayList<>();
        ArrayList<Double> d2 = new ArrayList<>();
        ArrayList<Double> j2 = new ArrayList<>();

        if (null != datas && datas.size() > 0) {
            KLineEntity lastChartBean = datas.get(datas.size() - 1);
            highestPrice = lastChartBean.getHigh();
            minimumPrice = lastChartBean.getLow();
            for (int i = datas.size() - 1; i >= 0; i--) {
                KLineEntity item = datas.get(i);

                // The range grows over every candle from the end of the list up to this one, not
                // over a fixed window; the last candle seeds it just above.
                if (i < datas.size() - 1) {
                    //计算当天KDJ
                    KLineEntity lastItem = datas.get(i);
                    if (!(highestPrice > lastItem.getHigh())) {
                        highestPrice = lastItem.getHigh();
                    }
                    if (!(minimumPrice < lastItem.getLow())) {
                        minimumPrice = lastItem.getLow();
                    }
                }
                // When the high and low are equal, `rsv` keeps its previous value, which is 0 if
                // this is the last candle.
                if (highestPrice != minimumPrice) {
                    rsv = (item.getClose() - minimumPrice) / (highestPrice - minimumPrice) * 100;
                }
                // Example: last candle with high 10, low 8, close 9 gives RSV 50, so K = D = J =
                // 50. The next candle, with high 12, low 8, close 11, gives RSV 75, K = 58.33, D =
                // 52.78, J = 69.44.
                if (i == datas.size() - 1) {
                    k = rsv;
                    d = k;
                } else {
                    k = k * 2D / 3D + rsv / 3D;
                    d = d * 2D / 3D + k / 3D;
                }
                double j = 3D * k - 2D * d;

                k2.add(k);
                d2.add(d);
                j2.add(j);
            }
            // The walk ran from the end, so reversing the lists lines index i up with
            // `datas.get(i)`.
            for (int i = k2.size() - 1; i >= 0; i--) {
                kValues.add(k2.get(i));
                dValues.add(d2.get(i));
                jValues.add(j2.get(i));
            }
        }
    }

    /**
     * Returns the internal lists, not copies, so a caller's edits change this object's results.
     */
    public ArrayList<Double> getKValues() {
        return kValues;
    }

    public ArrayList<Double> getDValues() {
        return dValues;
    }

    public ArrayList<Double> getJValues() {
        return jValues;
    }
}
