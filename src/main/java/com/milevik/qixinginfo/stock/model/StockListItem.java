/*
 * One row of the flattened list from StockListBuilder: type 1 is a header, 3 is a content entry
 * and 2 is a placeholder. Rows compare by a content field chosen by the category type and the
 * shared SortOption.
 */
package com.milevik.qixinginfo.stock.model;

import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.util.StringUtils;

import java.io.Serializable;

public class StockListItem implements Serializable, Comparable {
    /**
     * Defaults to 1, the header type.
     */
    public int type = 1;
    public FurthersContentVo content;
    public QuotationTitle category;
    public SortOption sortOption;
    public int section;
    /**
     * For example, all rows of a group that starts at output index 5 hold 5 here.
     */
    public int offset; // 此section的起始索引
    /**
     * Within a section, row 0 is the header, 1 to n are entries and n + 1 is the placeholder.
     */
    public int row;
    public int span;

    public StockListItem() {

    }

    public StockListItem(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(Object o) {
        // The argument is cast directly, so comparing with any other type throws
        // ClassCastException.
        return compareWith((StockListItem) o);
    }

    public int compareWith(StockListItem another) {
        // Returns equal when the category or either row's content is missing, or when the order is
        // 0; headers and placeholders therefore tie with everything.
        if (category == null || content == null || another.content == null
                || sortOption.getSortOrder() == 0) {
            return 0;
        }
        int r;
        // Category type 2 maps each field to its own column; other types map both fields 1 and 2
        // to the average price.
        if (category.getType() == 2) {
            switch (sortOption.getSortField()) {
                case 0:
                    r = StringUtils.compare(content.getName(), another.content.getName());
                    break;
                case 1:
                    r = Double.compare(content.getD_high_price(), another.content.getD_high_price());
                    break;
                case 2:
                    r = Double.compare(content.getD_extent(), another.content.getD_extent());
                    break;
                case 3:
                    r = Double.compare(content.getD_average_price(), another.content.getD_average_price());
                    break;
                case 4:
                    r = Double.compare(content.getAdd_time(), another.content.getAdd_time());
                    break;
                // An unknown field returns 0 before the order is applied.
                default:
                    return 0;
            }
        } else {
            switch (sortOption.getSortField()) {
                case 0:
                    r = StringUtils.compare(content.getName(), another.content.getName());
                    break;
                case 1:
                case 2:
                    r = Double.compare(content.getD_average_price(), another.content.getD_average_price());
                    break;
                case 3:
                    r = Double.compare(content.getD_extent(), another.content.getD_extent());
                    break;
                case 4:
                    r = Double.compare(content.getAdd_time(), another.content.getAdd_time());
                    break;
                default:
                    return 0;
            }
        }

        // A negative order reverses the result; for example, r = 1 with order -1 gives -1, which
        // sorts in descending order.
        return sortOption.getSortOrder() < 0 ? -r : r;
    }
}
