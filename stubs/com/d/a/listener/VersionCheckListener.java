package com.d.a.listener;

import com.d.a.model.AppVersion;

/**
 * Missing piece of the in-tree crash and update SDK (com.d.a): hears the outcome of a version check
 * (VersionChecker.check) — onNewVersion with a newer version, onError with an error, onNoNewVersion
 * with a message when there is nothing newer.
 */
public interface VersionCheckListener {

    void onNewVersion(AppVersion appInfo);

    void onError(String error);

    void onNoNewVersion(String message);
}
