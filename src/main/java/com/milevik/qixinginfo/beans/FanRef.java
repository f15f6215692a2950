/*
 * Pairs a fans_id string with a name string, both public and set together.
 */
package com.milevik.qixinginfo.beans;

public class FanRef {
    public String fans_id;
    public String name;

    public FanRef(String fans_id, String name) {
        this.fans_id = fans_id;
        this.name = name;
    }
}
