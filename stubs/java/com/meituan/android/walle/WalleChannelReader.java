/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle.WalleChannelReader), which no
 * registry here serves. The real one reads a channel written into the APK's signing block; this
 * build writes none, so it finds none and the caller falls back to its default channel.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    public static String getChannel(Context context) {
        // The context is ignored and null always comes back; Walle's reader looks through the
        // context at the installed APK.
        return null;
    }
}
