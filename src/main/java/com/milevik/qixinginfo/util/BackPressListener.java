package com.milevik.qixinginfo.util;

/**
 * A page that wants the back key before its activity does.
 */
public interface BackPressListener {

    /**
     * @return true when the page used the key, false to let the activity handle it
     */
    boolean onBackPressed();
}
