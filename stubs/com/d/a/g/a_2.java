package com.d.a.g;

/**
 * Missing piece of the in-tree crash and update SDK (com.d.a), under the name its caller uses: a
 * newer version that the host offers. Hp is its download address, Hq its version name, Hr what
 * it changes.
 */
public class a_2 {

    private final String downloadUrl;
    private final String versionName;
    private final String description;

    public a_2(String downloadUrl, String versionName, String description) {
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
        this.description = description;
    }

    public String Hp() {
        return downloadUrl;
    }

    public String Hq() {
        return versionName;
    }

    public String Hr() {
        return description;
    }
}
