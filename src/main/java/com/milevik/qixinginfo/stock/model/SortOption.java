/*
 * Sort state shared by one group's items; field -1 with order 0 means unsorted, because
 * compareWith returns 0 when the order is 0.
 */
package com.milevik.qixinginfo.stock.model;

import java.io.Serializable;

public class SortOption implements Serializable {
    private int sortField = -1;
    private int sortOrder = 0;

    public int getSortField() {
        return sortField;
    }

    public void setSortField(int sortField) {
        this.sortField = sortField;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
