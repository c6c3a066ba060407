/*
 * Adapts java.util.Observer to a typed callback: update casts the notification argument to a
 * DownloadEntry and hands it to onDataChanged, which subclasses implement.
 */
package app.download.event;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.Observable;
import java.util.Observer;

/**
 * Told of each change that DownloadEntryStore.putEntry records, on the thread that made it (the
 * download threads for status and progress): post to the main thread to touch views.
 */
public abstract class DownloadObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        // Any argument other than a DownloadEntry throws ClassCastException here.
        onDataChanged((DownloadEntry) arg);
    }

    public abstract void onDataChanged(DownloadEntry entry);
}
