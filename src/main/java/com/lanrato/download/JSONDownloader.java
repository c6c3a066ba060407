/*
 * Downloads a URL's body as a UTF-8 string on a new background thread and passes it to a Complete
 * callback. On any exception the thread waits 5 seconds and starts a fresh attempt with one fewer
 * retry; when none remain, the callback receives null. The callback runs on the worker thread, not
 * the caller's.
 */
package com.lanrato.download;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONDownloader {
	public static void start(final String url, final Complete callback) {
		// Three retries, so up to four attempts in total.
		start(url, callback, 3);
	
	}
	public static void start(final String url, final Complete callback, final int times) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				InputStream is = null;
				HttpURLConnection  con = null;
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setRequestMethod("GET");
					con.setDoInput(true);
					con.setDoOutput(false);
					con.setConnectTimeout(1000);
					is = con.getInputStream();
					InputStreamReader isr = new InputStreamReader(is,"UTF-8");
					StringWriter sw = new StringWriter();
					char[] buf = new char[1024];
					int len = 0;
					while((len = isr.read(buf)) > 0){
						sw.write(buf,0, len);
						// Sleeps 10 ms per chunk, so 100,000 characters need at least 98 reads and
						// about a second of sleeping.
						Thread.sleep(10);
					}
					final String result = sw.getBuffer().toString();
					
					if(callback != null){
						// A body that is exactly the text null is reported as null. An exception
						// thrown by the callback is caught below and starts a retry, so the
						// callback can run more than once.
						if(result.equals("null")){
							callback.complete(null);
						}else {
							callback.complete(result);
						}
					}
				} catch (Exception e) {
					try {
						if(times > 0){
							Thread.sleep(5000);
							start(url, callback, times - 1);
						}else {
							if(callback != null){
								callback.complete(null);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return;
				
				} finally {
					try {
						is.close();
					} catch (Exception e) {
					}
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}).start();
	}
}
