/*
 * Holds a version check's answer: whether the update is forced, the latest version number, where
 * to download the app, and the API server domains. Force stays a string rather than a boolean, so
 * callers test its text.
 */
package com.application.mps.object;

import java.util.List;

/**
 * 版本資訊
 */
public class VersionInfo {
    private String
            force,           // 強制更新 ("1")
            version,         // 版本編號
            downloadAppUrl;  // 下載路徑
    private List<String> domainsList;  // api server domains

    public VersionInfo(String force, String version, String downloadAppUrl, List<String> domainsList) {
        this.force = force;
        this.version = version;
        this.downloadAppUrl = downloadAppUrl;
        // The list is stored as the same reference and returned by the getter, so later changes to
        // it by the caller show through.
        this.domainsList = domainsList;
    }

    public String getForce() {
        return force;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadAppUrl() {
        return downloadAppUrl;
    }

    public List<String> getDomainsList() {
        return domainsList;
    }
}
