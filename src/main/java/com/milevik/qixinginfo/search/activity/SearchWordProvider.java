/*
 * Supplies the current search keyword; the search result activity implements it.
 */
package com.milevik.qixinginfo.search.activity;

public interface SearchWordProvider {

    String getSearchWord();
}
