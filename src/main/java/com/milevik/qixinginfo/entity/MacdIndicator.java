/*
 * Computes DIF, DEA and MACD series for a candle list. Like `KdjIndicator`, it walks from the last
 * candle to the first and then reverses the results so index i matches the input. The last candle
 * seeds both EMAs with its close and records 0 for all three values. A null or empty list leaves
 * the lists empty.
 */
package com.milevik.qixinginfo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * MACD计算工具
 */
public class MacdIndicator {

    private List<Double> deaValues = new ArrayList<>();
    private List<Double> difValues = new ArrayList<>();
    private List<Double> macdValues = new ArrayList<>();

    public MacdIndicator(List<KLineEntity> datas) {
        double ema12 = 0D, ema26 = 0D;
        double c = 0D;
        double dea = 0D;
        double dif = 0D;
        double macd = 0D;

        List<Double> deaValues2 = new ArrayList<>();
        List<Double> difValues2 = new ArrayList<>();
        List<Double> macdValues2 = new ArrayList<>();

        if (null != datas && datas.size() > 0) {
            for (int i = datas.size() - 1; i >= 0; i--) {
                KLineEntity klv = datas.get(i);
                c = klv.getClose();
                if (i == datas.size() - 1) {
                    ema12 = c;
                    ema26 = ema12;
                } else {
                    // Doubling the close gives the EMA weights 2/13 and 2/27, and DEA uses 2/10.
                    // Example: seed close 10, next close 13 gives EMA12 = 10.4615, EMA26 =
                    // 10.2222, DIF = 0.2393, DEA = 0.0479, MACD = 0.1914.
                    double doubleClose = c * 2D;
                    ema12 = ema12 * 11D / 13D + doubleClose / 13D;
                    ema26 = ema26 * 25D / 27D + doubleClose / 27D;
                    dif = ema12 - ema26;
                    dea = dea * 8D / 10D + 2D * dif / 10D;
                    // MACD is taken as `dif - dea`, with no further scaling.
                    macd = dif - dea;
                }
                deaValues2.add(dea);
                difValues2.add(dif);
                macdValues2.add(macd);
            }

            for (int i = deaValues2.size() - 1; i >= 0; i--) {
                this.deaValues.add(deaValues2.get(i));
                this.difValues.add(difValues2.get(i));
                this.macdValues.add(macdValues2.get(i));
            }
        }
    }

    /**
     * These getters return the internal lists, not copies.
     */
    public List<Double> getDeaValues() {
        return deaValues;
    }

    public List<Double> getDifValues() {
        return difValues;
    }

    public List<Double> getMacdValues() {
        return macdValues;
    }
}
