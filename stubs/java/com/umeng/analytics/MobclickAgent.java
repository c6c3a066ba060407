/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which no registry here
 * serves: it only records the start in the log; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.i("MobclickAgent", "analytics started, channel " + config.channel);
    }

    public static class UMAnalyticsConfig {
        final String channel;

        /**
         * Only the channel is kept; the context and appKey are ignored, whereas Umeng's config
         * keeps the app key that identifies the app.
         */
        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.channel = channel;
        }
    }
}
