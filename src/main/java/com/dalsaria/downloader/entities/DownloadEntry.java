/*
 * A serializable download record that travels in intents and is kept by the store. Its id and url
 * are both the URL given to the constructor.
 */
package com.dalsaria.downloader.entities;

import java.io.Serializable;

public class DownloadEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /** the store's key: the url */
    public String id;
    public String url;
    public DownloadStatus status;
    /**
     * Bytes written so far. enqueue resets it to 0 before each run.
     */
    public long currentLength;
    /** -1 while unknown */
    public long totalLength = -1;

    public DownloadEntry(String url) {
        this.id = url;
        this.url = url;
    }
}
