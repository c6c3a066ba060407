/*
 * SQLite helper over flames.db with two tables. message keeps the last server list as one Gson
 * JSON row per message, keyed by list position. message_history keeps one row per openid. All
 * public methods synchronize on the helper, so replacing the list and reading it never interleave
 * within this instance.
 */
package com.dalsaria.flames.provider.dal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store: the last message list from the server (each message as its JSON, in server
 * order) and the history of opened messages, one row per message.
 */
public class FlamesDatabase extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    public FlamesDatabase(Context context) {
        // Schema version 1. onUpgrade does nothing, so the tables stay as onCreate made them.
        super(context, "flames.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pos is the index in the server list, so ORDER BY pos restores the original order.
        db.execSQL("CREATE TABLE message (pos INTEGER PRIMARY KEY, json TEXT NOT NULL)");
        // openid as the primary key lets saveHistory's REPLACE overwrite an earlier open of the
        // same message.
        db.execSQL("CREATE TABLE message_history (openid TEXT PRIMARY KEY, title TEXT, type TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveMessages(List<MessageData> messages) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together, so a failure midway leaves the previous list
        // in place.
        db.beginTransaction();
        try {
            db.delete("message", null, null);
            // A null list clears the table and inserts nothing.
            for (int i = 0; messages != null && i < messages.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("pos", i);
                // The whole message, nested market entry included, is stored as JSON, so added
                // fields need no schema change.
                values.put("json", gson.toJson(messages.get(i)));
                db.insert("message", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // Unless setTransactionSuccessful has run, endTransaction rolls everything back.
            db.endTransaction();
        }
    }

    public synchronized List<MessageData> loadMessages() {
        List<MessageData> messages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM message ORDER BY pos", null);
        try {
            while (cursor.moveToNext()) {
                messages.add(gson.fromJson(cursor.getString(0), MessageData.class));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    public synchronized void saveHistory(MessageHistory history) {
        ContentValues values = new ContentValues();
        values.put("openid", history.getOpenid());
        values.put("title", history.getTitle());
        values.put("type", history.getType());
        values.put("time", history.getTime());
        // For example, opening the same message twice leaves one row with the later title, type
        // and time.
        getWritableDatabase().insertWithOnConflict("message_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
