/*
 * Process-wide entry point that starts DownloadService and forwards download requests to it as
 * intents. Requests are throttled: one arriving within the configured minimum interval after the
 * last accepted request is dropped without any signal to the caller. Observers are registered on
 * the shared DownloadEntryStore, and the config is built lazily on first use.
 */
package app.download;

import android.content.Context;
import android.content.Intent;

import com.dalsaria.downloader.core.DownloadService;
import com.dalsaria.downloader.entities.DownloadEntry;

import app.download.event.DownloadEntryStore;
import app.download.event.DownloadObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    private static DownloadManager instance;
    private Context context;
    private DownloadConfig config;
    /**
     * Time in milliseconds of the last accepted request; starting at 0 lets the first request
     * through.
     */
    private long lastActionTime = 0;

    private DownloadManager(Context context) {
        this.context = context;
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }

    /**
     * Accepts only when strictly more than minOperateInterval ms have passed. With 1000 ms, after
     * accepting at t=5000 it rejects t=6000 and accepts t=6001. Rejected calls leave the time
     * unchanged.
     */
    private boolean tryAcquireSlot() {
        long now = System.currentTimeMillis();
        if (now - lastActionTime > getConfig().getMinOperateInterval()) {
            lastActionTime = now;
            return true;
        } else {
            return false;
        }
    }


    /**
     * Note: You should add @uses-permission WRITE_EXTERNAl_STORAGE and
     * READ_EXTERNAL_STORAGE to AndroidManifest.xml or you can't save download
     * files in SDCard
     *
     * @param folderName download folder name, for example DBDownload
     */
    public void initConfig(String folderName) {
        // Only the first call takes effect. Once a config exists, later folder names are ignored,
        // including after getConfig has applied its default.
        if (config == null) {
            config = new DownloadConfig.Builder(context).setFolderName(folderName).build();
        }
    }

    public DownloadConfig getConfig() {
        if (config == null) {
            initConfig("DalsariaDownload");
        }
        return config;
    }

    /**
     * The first caller's context is kept for the life of the process and later contexts are
     * ignored. Creating the instance also starts the service.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void addObserver(DownloadObserver observer) {
        DownloadEntryStore.getInstance(context).addObserver(observer);
    }

    public void removeObserver(DownloadObserver observer) {
        DownloadEntryStore.getInstance(context).deleteObserver(observer);
    }

    /***
     * 将已记录的全部任务重新提交到下载队列
     */
    public void enqueueStoredEntries() {
        // Entries are sent in the map's insertion order, and a throttled call drops the whole
        // batch.
        LinkedHashMap<String, DownloadEntry> entries = DownloadEntryStore.getInstance(context).getEntries();
        if (entries == null) return;
        List<DownloadEntry> list = new ArrayList<>(entries.size());
        for (Map.Entry<String, DownloadEntry> p : entries.entrySet()) {
            list.add(p.getValue());
        }
        enqueueAll(list);
    }

    public void enqueueAll(List<DownloadEntry> list) {
        if (tryAcquireSlot()) {
            Intent intent = new Intent(context, DownloadService.class);
            // The service reads the payload and the action code under these keys, so both the keys
            // and the code must match what it expects.
            intent.putExtra("key_download_all_entry", (Serializable) list);
            intent.putExtra("key_download_action", 8);
            context.startService(intent);
        }
    }


    public void addTask(DownloadEntry entry) {
        if (tryAcquireSlot()) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("key_download_entry", entry);
            // A distinct action code from the batch request, sent with a single entry under its
            // own key.
            intent.putExtra("key_download_action", 1);
            context.startService(intent);
        }
    }



}
