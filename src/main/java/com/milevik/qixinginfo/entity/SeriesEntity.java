/*
 * Takes a candle list in its constructor but stores nothing, so instances carry no data.
 */
package com.milevik.qixinginfo.entity;

import java.util.List;

public class SeriesEntity {

    public SeriesEntity(List<KLineEntity> data ) {
    }


}
