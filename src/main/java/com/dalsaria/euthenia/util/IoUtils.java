/*
 * Closes a stream quietly: null is skipped and an IOException from close is swallowed, so cleanup
 * in finally blocks never throws from here.
 */
package com.dalsaria.euthenia.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
