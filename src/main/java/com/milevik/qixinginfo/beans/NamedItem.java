/*
 * Holds a name string that can be read but not changed after construction.
 */
package com.milevik.qixinginfo.beans;

public class NamedItem {
    private String name;

    public NamedItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
