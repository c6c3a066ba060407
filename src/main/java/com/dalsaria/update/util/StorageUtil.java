/*
 * Reports usable bytes as the larger of the data partition and the java.io.tmpdir folder, using /
 * when that property is unset.
 */
package com.dalsaria.update.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * 应用内部存储的可用字节数。Android 把 java.io.tmpdir 设为应用的 cache 目录（下载文件所在处），
     * 取它与 /data 中较大者。
     */
    public static long getAvailableInternalBytes() {
        long data = Environment.getDataDirectory().getUsableSpace();
        return Math.max(data, new File(System.getProperty("java.io.tmpdir", "/")).getUsableSpace());
    }
}
