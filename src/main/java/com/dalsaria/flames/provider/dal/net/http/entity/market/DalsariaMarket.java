/*
 * Gson-filled holder for a message's market entry, mirroring the download fields that MessageData
 * carries directly. Every value, content_length included, is the raw string from the JSON, so
 * callers convert the values and check them for null themselves.
 */
package com.dalsaria.flames.provider.dal.net.http.entity.market;

import java.io.Serializable;

/**
 * The market entry of a type "4" message: the app it offers.
 */
public class DalsariaMarket implements Serializable {

    private String appid;
    private String downurl;
    private String reurl;
    private String reurl2;
    /**
     * Byte length as text, to be parsed before it is compared with a file length.
     */
    private String content_length;
    private String md5v;
    private String baoming;

    public String getAppid() {
        return appid;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getReurl() {
        return reurl;
    }

    public String getReurl2() {
        return reurl2;
    }

    public String getContent_length() {
        return content_length;
    }

    public String getMd5v() {
        return md5v;
    }

    public String getBaoming() {
        return baoming;
    }
}
