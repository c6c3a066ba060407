/*
 * Holds the context and channel that AgreementManager.init passes in, for later reads through
 * getApplication and getChannel. Both getters return null until initialize has run, and each call
 * to initialize overwrites them.
 */
package com.dalsaria.agreement.ui;

import android.annotation.SuppressLint;
import android.content.Context;

public class ProviderApplication {
    private ProviderApplication() {
    }

    private static final String TAG = ProviderApplication.class.getSimpleName();

    /**
     * The nested holder is initialized on the first getInstance call, so the instance is created
     * lazily and only once, under the JVM's class-initialization locking.
     */
    private static class Holder {

        @SuppressLint("StaticFieldLeak")
        private static ProviderApplication instance = new ProviderApplication();
    }

    public static ProviderApplication getInstance() {
        return Holder.instance;
    }

    private String channel;
    private Context context;

    public Context getApplication() {
        return context;
    }

    public String getChannel() {
        return channel;
    }



    public void initialize(Context context,String channel) {
        this.context = context;
        this.channel = channel;
    }
}
