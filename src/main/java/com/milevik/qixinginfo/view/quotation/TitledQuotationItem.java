/*
 * Holds one title with its cached content list and a separate loaded flag, because a null list
 * alone cannot tell a title whose contents were never fetched from one whose contents were set to
 * null.
 */
package com.milevik.qixinginfo.view.quotation;

import java.util.List;

public class TitledQuotationItem<Category, Content> {
    private Category title;
    private List<Content> contents;
    private boolean contentLoaded = false;

    public Category getTitle() {
        return title;
    }

    public void setTitle(Category title) {
        this.title = title;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    public void setContentLoaded(boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }
}
