/*
 * Appends timestamped lines to one log file in the app directory from a background thread. A
 * singleton owns a single-thread executor, so writes run one at a time in submission order and
 * share the date formatter and the cached file reference without locking. Each write opens the
 * file in append mode, adds one line and closes it. The file path is resolved again only when
 * nothing is cached or the file has gone, and at that moment a file over 9 MiB is deleted and
 * created afresh.
 */
package com.dalsaria.euthenia.logging;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.app.AppDirectory;
import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileLogger {
    private static final String tag = FileLogger.class.getSimpleName();

    private ExecutorService executor;

    /**
     * SimpleDateFormat is not thread-safe, so it is used only on the executor thread.
     */
    private SimpleDateFormat dateFormat;
    @Nullable
    private File logFile;
    /**
     * 9 × 1024 × 1024 = 9,437,184 bytes. The size is checked only when the file is resolved, not
     * on every write.
     */
    private static final int maxFileSize = 9 * 1024 * 1024; //字节
    /**
     * Used as the whole file name, so every write goes to the same file.
     */
    private static final String fileSuffix = ".euthenia.txt";

    private FileLogger() {
        executor = Executors.newSingleThreadExecutor();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
    }

    public static FileLogger getInstance() {
        return InstanceHolder.instance;
    }

    public void write(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the task runs, not when write was called.
                String msg = dateFormat.format(new Date()) + "  :" +
                        message +
                        " \r\n";

                FileOutputStream fos = null;
                try {
                    // If getLogFile returns null because the directory or file could not be made,
                    // the FileOutputStream constructor throws and the message is lost after the
                    // error is logged.
                    fos = new FileOutputStream(getLogFile(), true);
                    fos.write(msg.getBytes("UTF-8"));
                } catch (Throwable e) {
                    Logger.error(tag, e);
                } finally {
                    IoUtils.close(fos);
                }
            }
        });
    }

    private File getLogFile() throws Throwable {
        // Resolves the file again when nothing is cached yet or the cached file has been removed
        // from disk.
        if (logFile == null || !logFile.exists()) {
            logFile = createLogFile(AppDirectory.get().getAbsolutePath(), fileSuffix);
        }
        return logFile;
    }

    @Nullable
    private File createLogFile(String dirPath, String fileName) throws Throwable {
        File file = null;
        File dir = new File(dirPath);
        if (dir.exists() || dir.mkdirs()) {
            file = new File(dir, fileName);
            boolean isExists = true;
            // An oversized file is removed so that the code below creates an empty one; if the
            // delete fails, the old file is kept and appended to.
            if (file.length() > maxFileSize && !file.delete()) {
                Logger.warn(tag, "dbFile.delete 失败！");
            }

            if (!file.exists()) {
                try {
                    isExists = file.createNewFile();
                } catch (Exception e) {
                    isExists = false;
                    Logger.error(tag, e);
                }
            }
            // Null is returned when the directory cannot be made or the file cannot be created.
            if (!isExists) {
                file = null;
            }
        }

        return file;
    }

    /**
     * Holder idiom: the instance is built by the class loader once, when getInstance first touches
     * this class.
     */
    private static class InstanceHolder {
        private static FileLogger instance = new FileLogger();
    }
}
