/*
 * Immutable record written to message_history. openid is its key there, so a new record with the
 * same openid replaces the older row. time goes into an integer column exactly as given.
 */
package com.dalsaria.flames.provider.dal.db.model;

/**
 * A message the user has opened, and when.
 */
public class MessageHistory {

    private final String openid;
    private final String title;
    private final String type;
    private final long time;

    public MessageHistory(String openid, String title, String type, long time) {
        this.openid = openid;
        this.title = title;
        this.type = type;
        this.time = time;
    }

    public String getOpenid() {
        return openid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
