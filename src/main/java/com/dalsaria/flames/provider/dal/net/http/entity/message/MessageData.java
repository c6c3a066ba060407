/*
 * Gson-filled message, also stored whole as JSON by FlamesDatabase. All fields are strings as
 * received. Only appid and appcode have helpers that fall back to a caller default when the value
 * is null or empty.
 */
package com.dalsaria.flames.provider.dal.net.http.entity.message;

import com.dalsaria.flames.provider.dal.net.http.entity.market.DalsariaMarket;
import com.dalsaria.flames.provider.dal.util.TextUtil;

import java.io.Serializable;

/**
 * One message. Types "1" and "7" carry their app's download fields, type "4" a market entry.
 */
public class MessageData implements Serializable {

    private String openid;
    private String type;
    private String title;
    private String icon;
    private String small;
    private String appid;
    private String download_url;
    private String download_reurl;
    private String download_reurl2;
    /**
     * Byte length as text; parse it before comparing it with AppEntity's long length.
     */
    private String content_length;
    private String md5v;
    private String baoming;
    private String appcode;
    /**
     * Nested object filled from the JSON's market field; null when that field is absent.
     */
    private DalsariaMarket market;

    public String getOpenid() {
        return openid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSmall() {
        return small;
    }

    /**
     * Returns the default only for null or an empty string; whitespace counts as a value.
     */
    public String getAppid(String defaultValue) {
        return TextUtil.isEmpty(appid) ? defaultValue : appid;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDownload_reurl() {
        return download_reurl;
    }

    public String getDownload_reurl2() {
        return download_reurl2;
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

    public int getAppcode(int defaultValue) {
        // For example, "12" gives 12, and "" or null gives defaultValue. A non-numeric string such
        // as "1.0" throws NumberFormatException.
        return TextUtil.isEmpty(appcode) ? defaultValue : Integer.parseInt(appcode);
    }

    public DalsariaMarket getMarket() {
        return market;
    }
}
