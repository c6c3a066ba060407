/*
 * In-memory registry of download entries keyed by id, kept in insertion order and shared as a
 * singleton. Observers are notified of each entry stored through putEntry. Nothing is persisted,
 * and the context argument is ignored.
 */
package app.download.event;

import android.content.Context;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

public class DownloadEntryStore extends Observable {

    private LinkedHashMap<String, DownloadEntry> entries = new LinkedHashMap<>();
    private static DownloadEntryStore instance;

    public static synchronized DownloadEntryStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadEntryStore(context);
        }
        return instance;
    }

    private DownloadEntryStore(Context context) {

    }

    /**
     * Unlike putEntry, removal does not notify observers.
     */
    public void removeEntry(DownloadEntry entry) {
        this.entries.remove(entry.id);
    }

    /**
     * Returns null rather than an empty list when no entry is paused, so callers must check for
     * null.
     */
    public ArrayList<DownloadEntry> getPausedEntries() {
        ArrayList<DownloadEntry> entries = null;
        for (Map.Entry<String, DownloadEntry> p : this.entries.entrySet()) {
            if (p.getValue().status == DownloadStatus.paused) {
                if (entries == null) {
                    entries = new ArrayList<>();
                }
                entries.add(p.getValue());
            }
        }
        return entries;
    }

    /**
     * An entry with an existing id replaces the old one but keeps its original position; null is
     * ignored. setChanged is required, or notifyObservers does nothing.
     */
    public void putEntry(DownloadEntry entry) {
        if (entry != null) {
            this.entries.put(entry.id, entry);
            setChanged();
            notifyObservers(entry);
        }
    }

    public boolean containsEntry(String id) {
        return this.entries.containsKey(id);
    }

    public DownloadEntry getEntry(String id) {
        return this.entries.get(id);
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter the store itself.
     */
    public LinkedHashMap<String, DownloadEntry> getEntries() {
        return entries;
    }
}
