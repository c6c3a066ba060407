/*
 * States a download entry moves through. The service sets waiting, downloading, done and error.
 */
package com.dalsaria.downloader.entities;

public enum DownloadStatus {
    waiting, downloading, paused, done, error
}
