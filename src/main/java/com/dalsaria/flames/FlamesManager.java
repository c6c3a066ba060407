/*
 * Holds the module's single FlamesDatabase behind a lazily created singleton, and offers one call
 * that loads the server message list off the main thread and delivers it back on the main thread.
 * init must run first. The interactors reach the database through getInstance().getDatabase(),
 * which stays null until then, and the request path writes into it.
 */
package com.dalsaria.flames;

import android.content.Context;

import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.db.FlamesDatabase;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompat;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;

import io.reactivex.disposables.Disposable;

/**
 * Entry of the message module. The app calls init(Context) at start, before any message screen.
 */
public class FlamesManager {

    private static FlamesManager instance;

    private FlamesDatabase database;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized FlamesManager getInstance() {
        if (instance == null) {
            instance = new FlamesManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Calling init again replaces the helper with a new one over the same database file.
        database = new FlamesDatabase(context.getApplicationContext());
    }

    public FlamesDatabase getDatabase() {
        return database;
    }

    /**
     * Fetches the messages from the server, keeps them in the local store and hands them to the
     * listener on the main thread. A failed request is logged and the listener not called.
     */
    public void getMessageDataList(final IFlamesMessageListener listener) {
        // A new interactor is made for each call. The request has already saved the list to the
        // local store before the listener runs.
        new MessageInteractorImpl().requestServerMessageList()
                .compose(RxCompat.<ALLMessagePageData>observableOnMain())
                .subscribe(new RxCompatObserver<ALLMessagePageData>() {
                    // The Disposable is not kept, so the request cannot be cancelled from here.
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                    }

                    @Override
                    public void onNextCompat(ALLMessagePageData allMessagePageData) {
                        // Runs on the main thread because of observableOnMain.
                        listener.onRequestAllMessage(allMessagePageData);
                    }
                });
    }
}
