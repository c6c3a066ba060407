package com.lanrato.download;

/**
 * Callback for JSONDownloader. It runs on the download thread, not the UI thread.
 */
public interface Complete {
	/**
	 * 
	 * @param data document
	 */
	public void complete(Object data);
}
