/*
 * Flattens grouped quotation rows into one list of typed items for a sectioned list. Each inner
 * list becomes a header item, one content item per entry, and a trailing placeholder item when
 * there is more than one group. All items of a group share one SortOption, one offset (the output
 * index of the group's header) and one span, so a group can be located and sorted as a unit.
 */
package com.milevik.qixinginfo.stock;

import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.stock.model.QuotationTitle;
import com.milevik.qixinginfo.stock.model.SortOption;
import com.milevik.qixinginfo.stock.model.StockListItem;

import java.util.ArrayList;
import java.util.List;

public class StockListBuilder {

    public static List<StockListItem> buildItems(
            int section,
            int offset,
            QuotationTitle category,
            List<List<FurthersContentVo>> listArray
    ) {
        if (listArray == null || listArray.isEmpty()) {
            return new ArrayList<>();
        }
        List<StockListItem> stockListItems = new ArrayList<>();
        int arraySize = listArray.size();
        for (int i = 0; i < arraySize; i++) {
            // A fresh SortOption per group keeps each group's sort state separate.
            SortOption sortItem = new SortOption();
            List<FurthersContentVo> list = listArray.get(i);
            // For example, with offset 0 and groups of 3 and 2 entries, the first group fills
            // indices 0 to 4 and the second starts at 5.
            int startOffset = offset + stockListItems.size();
            int size = list == null ? 0 : list.size();
            // Size plus two counts the header row and the placeholder row.
            int maxFillSize = size + 2;

            // 添加标题
            StockListItem item = new StockListItem(1);
            item.sortOption = sortItem;
            item.category = category;
            item.section = section;
            item.row = 0;
            item.offset = startOffset;
            item.span = maxFillSize;
            stockListItems.add(item);

            // 添加内容
            for (int j = 0; j < size; j++) {
                item = new StockListItem(3);
                item.content = list.get(j);
                item.category = category;
                item.sortOption = sortItem;
                item.section = section;
                item.row = j + 1;
                item.offset = startOffset;
                item.span = maxFillSize;
                stockListItems.add(item);
            }

            // A lone group gets no trailing placeholder.
            if (arraySize != 1) {
                // 添加占位项
                item = new StockListItem(2);
                item.row = size + 1;
                item.section = section;
                item.offset = startOffset;
                item.span = maxFillSize;
                stockListItems.add(item);
            }
            // Each group gets the next section number, starting from the caller's value.
            section++;
        }
        return stockListItems;
    }

}
