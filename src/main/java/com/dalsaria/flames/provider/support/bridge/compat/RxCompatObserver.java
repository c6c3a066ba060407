/*
 * Adapts an RxJava Observer so a subclass writes only two hooks, which receive the subscription
 * and each value. Errors go to the log, and completion is ignored.
 */
package com.dalsaria.flames.provider.support.bridge.compat;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose users handle only the subscription and the values; errors are logged.
 */
public abstract class RxCompatObserver<T> implements Observer<T> {

    public abstract void onSubscribeCompat(Disposable d);

    public abstract void onNextCompat(T t);

    @Override
    public void onSubscribe(Disposable d) {
        onSubscribeCompat(d);
    }

    @Override
    public void onNext(T t) {
        onNextCompat(t);
    }

    @Override
    public void onError(Throwable e) {
        // The subclass is never told of an error, and under the Observer contract no values follow
        // one.
        Log.w("Flames", e);
    }

    @Override
    public void onComplete() {
    }
}
