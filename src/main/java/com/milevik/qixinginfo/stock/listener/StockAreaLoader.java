package com.milevik.qixinginfo.stock.listener;

import com.milevik.qixinginfo.stock.model.StockArea;

/**
 * Loads the areas of the metal price boards (one tab each).
 */
public interface StockAreaLoader {

    void loadAreas(StockArea area, int page, int limit);
}
