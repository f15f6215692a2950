/*
 * Serializable paging state holding an index, page, page count, total and loading flag. Page and
 * loading can only be set, total can only be read after construction, and index is read and
 * written freely.
 */
package com.milevik.qixinginfo.stock.model;

import java.io.Serializable;

public class ListPageState implements Serializable {
    private int index;
    private int page;
    private int pageCount;
    private int total;
    private boolean loading;

    public ListPageState() {

    }

    /**
     * Leaves index at its default of zero.
     */
    public ListPageState(int page, int pageCount,
                         int total, boolean loading) {
        this.page = page;
        this.pageCount = pageCount;
        this.total = total;
        this.loading = loading;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotal() {
        return total;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
