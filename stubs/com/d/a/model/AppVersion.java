package com.d.a.model;

/**
 * Missing piece of the in-tree crash and update SDK (com.d.a): a newer version that the host
 * offers, with its download address, its version name and what it changes.
 */
public class AppVersion {

    private final String downloadUrl;
    private final String versionName;
    private final String description;

    public AppVersion(String downloadUrl, String versionName, String description) {
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }
}
