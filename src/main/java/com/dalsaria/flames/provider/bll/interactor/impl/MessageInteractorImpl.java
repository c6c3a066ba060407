/*
 * Implements message data access with RxJava fromCallable, so each observable does its work only
 * when subscribed, on the subscriber's scheduler. The server request parses the JSON body with
 * Gson into ALLMessagePageData, then replaces the stored list in FlamesDatabase before emitting.
 * The local request wraps whatever list the database holds. History saving writes one row and
 * emits the same object. All three reach the database through FlamesManager, so its init must have
 * run.
 */
package com.dalsaria.flames.provider.bll.interactor.impl;

import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.provider.bll.interactor.contract.MessageInteractor;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class MessageInteractorImpl implements MessageInteractor {

    private static final String MESSAGE_URL = "http://api.example/api/message.php";

    @Override
    public Observable<ALLMessagePageData> requestServerMessageList() {
        return Observable.fromCallable(new Callable<ALLMessagePageData>() {
            @Override
            public ALLMessagePageData call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(MESSAGE_URL).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ALLMessagePageData data;
                // getInputStream throws for error statuses such as 404, so those reach onError
                // instead of being parsed.
                try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    data = new Gson().fromJson(reader, ALLMessagePageData.class);
                } finally {
                    // Runs after try-with-resources has closed the reader, on parse failures as
                    // well.
                    connection.disconnect();
                }
                // For an empty body Gson gives null and this dereference throws to onError. A body
                // without messageList clears the table and emits data with a null list.
                FlamesManager.getInstance().getDatabase().saveMessages(data.getMessageList());
                return data;
            }
        });
    }

    @Override
    public Observable<ALLMessagePageData> requestLocalMessageList() {
        return Observable.fromCallable(new Callable<ALLMessagePageData>() {
            @Override
            public ALLMessagePageData call() {
                // loadMessages always builds a new list, so this emits an empty list, not null,
                // when nothing was saved.
                return new ALLMessagePageData(FlamesManager.getInstance().getDatabase().loadMessages());
            }
        });
    }

    @Override
    public Observable<MessageHistory> saveMessageHistory(final MessageHistory history) {
        return Observable.fromCallable(new Callable<MessageHistory>() {
            @Override
            public MessageHistory call() {
                FlamesManager.getInstance().getDatabase().saveHistory(history);
                return history;
            }
        });
    }
}
