/*
 * Immutable description of an offered app, built by AppInteractorImpl.requestFormatDownloadComb.
 * The code reads url, length, md5, packageName and appcode to download the file, check it and
 * decide whether the app counts as installed. extraInfo is the one mutable field.
 */
package com.dalsaria.flames.provider.dal.net.http.entity.app;

/**
 * An app a message offers: where to download it, how to check the file, and which package and
 * version code count as installed. The extra info names the message it came from.
 */
public class AppEntity {

    private final int appid;
    private final String url;
    private final String reurl;
    private final String reurl2;
    /**
     * Expected file size in bytes, compared exactly with File.length().
     */
    private final long length;
    /**
     * Hex MD5 of the expected file, compared ignoring case.
     */
    private final String md5;
    private final String packageName;
    /**
     * The minimum installed versionCode that counts as installed.
     */
    private final int appcode;
    private String extraInfo;

    public AppEntity(int appid, String url, String reurl, String reurl2, long length, String md5,
                     String packageName, int appcode) {
        this.appid = appid;
        this.url = url;
        this.reurl = reurl;
        this.reurl2 = reurl2;
        this.length = length;
        this.md5 = md5;
        this.packageName = packageName;
        this.appcode = appcode;
    }

    public String getUrl() {
        return url;
    }

    public long getLength() {
        return length;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getAppcode() {
        return appcode;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
