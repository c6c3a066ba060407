/*
 * Runs downloads on a process-wide fixed thread pool. onStartCommand decodes the action from the
 * intent. enqueue skips entries that are already waiting or downloading, resets the rest to
 * waiting and submits them. download streams the HTTP body into the file the config assigns to the
 * URL. Every state change goes through publish, which serializes writes to DownloadEntryStore
 * under its monitor. The pool size is read from the DownloadManager config only when the pool is
 * first created, so later config changes do not resize it.
 */
package com.dalsaria.downloader.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import com.dalsaria.euthenia.util.IoUtils;

import app.download.DownloadManager;
import app.download.event.DownloadEntryStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the entries DownloadManager sends (action 1: key_download_entry, action 8:
 * key_download_all_entry) into the config's files, at most getMaxDownloadTasks() at once; the
 * others wait in order. Every change of status and progress goes into DownloadEntryStore.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Minimum gap between progress publishes while bytes flow, so observers get at most about two
     * updates a second per download.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /** one pool per process, so the limit holds however often the service is recreated */
    private static ExecutorService executor;
    private DownloadEntryStore store;

    @Override
    public void onCreate() {
        super.onCreate();
        store = DownloadEntryStore.getInstance(this);
        // A class lock, so two service instances created in turn or in parallel never build two
        // pools.
        synchronized (DownloadService.class) {
            if (executor == null) {
                int max = DownloadManager.getInstance(this).getConfig().getMaxDownloadTasks();
                executor = Executors.newFixedThreadPool(max);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra maps to action 0, which matches no branch and does
        // nothing.
        int action = intent == null ? 0 : intent.getIntExtra("key_download_action", 0);
        if (action == 1) {
            enqueue((DownloadEntry) intent.getSerializableExtra("key_download_entry"));
        } else if (action == 8) {
            for (DownloadEntry entry : (List<DownloadEntry>) intent.getSerializableExtra("key_download_all_entry")) {
                enqueue(entry);
            }
        }
        // If the process is killed, the system does not restart the service, so entries that were
        // queued in memory are not resumed.
        return START_NOT_STICKY;
    }

    private void enqueue(final DownloadEntry entry) {
        DownloadEntry old = store.getEntry(entry.id);
        // A repeat request for an entry that is queued or running is dropped. Paused, done, error
        // and unknown entries start again from zero.
        if (old != null && (old.status == DownloadStatus.waiting || old.status == DownloadStatus.downloading)) {
            return;
        }
        // resolved here on the main thread: getDownloadFile may show a toast
        final File file = DownloadManager.getInstance(this).getConfig().getDownloadFile(entry.url);
        // Progress restarts at 0 because download opens the file for overwrite, not append.
        entry.currentLength = 0;
        entry.status = DownloadStatus.waiting;
        // Published before submission, so observers see waiting even while every pool thread is
        // busy.
        publish(entry);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(entry, file);
            }
        });
    }

    private void download(DownloadEntry entry, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(entry.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 goes through the catch below and ends as error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + entry.url);
            }
            // getContentLength returns -1 when the server sends no length, or when the length does
            // not fit in an int. That keeps totalLength at its unknown value.
            entry.totalLength = conn.getContentLength();
            entry.status = DownloadStatus.downloading;
            publish(entry);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long lastPublish = System.currentTimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                entry.currentLength += n;
                // Example: with a chunk read every 100 ms, roughly every fifth chunk triggers a
                // publish. The final count is published after the loop either way.
                if (System.currentTimeMillis() - lastPublish >= PROGRESS_INTERVAL_MS) {
                    lastPublish = System.currentTimeMillis();
                    publish(entry);
                }
            }
            // Checked only when the length is known. For example, totalLength 1000 with 900 bytes
            // read fails as incomplete, while an unknown length accepts whatever arrived.
            if (entry.totalLength >= 0 && entry.currentLength != entry.totalLength) {
                throw new IOException("incomplete " + entry.url);
            }
            entry.status = DownloadStatus.done;
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + entry.url, e);
            // Every failure ends here, including the status and completeness checks. The partly
            // written file is left on disk.
            entry.status = DownloadStatus.error;
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Published after the streams are closed, so an observer that sees done or error finds the
        // file complete on disk.
        publish(entry);
    }

    /** Observable drops a notification when two threads interleave setChanged/notifyObservers */
    private void publish(DownloadEntry entry) {
        // Every publish in this class goes through here, so the call in enqueue and those in
        // download never interleave with each other.
        synchronized (store) {
            store.putEntry(entry);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }
}
