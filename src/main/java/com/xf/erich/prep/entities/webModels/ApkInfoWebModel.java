/*
 * Read-only holder of the server's package info: Gson fills the keys VersionCode, VersionName and
 * Url, and the class offers only getters to read them.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

/**
 * The latest app package the server offers.
 */
public class ApkInfoWebModel {
    /**
     * The tests treat server code 1 as the installed version and server code 2 as an update.
     */
    @SerializedName("VersionCode")
    private int versionCode;
    @SerializedName("VersionName")
    private String versionName;
    @SerializedName("Url")
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
