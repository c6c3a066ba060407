/*
 * Holds the download settings and decides where download files go. getOrCreateFile picks a
 * directory, creates it along with an empty file named from a hash of the URL, and then runs chmod
 * on both. filePathDir is recomputed on every getOrCreateFile call, so getFilePathDir reports the
 * last choice, or the empty string before any call. Builder fills in the defaults and the folder
 * name, and DownloadManager builds one config lazily from it.
 */
package app.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsaria.update.util.StorageUtil;

import app.download.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class DownloadConfig {

    private String filePathDir = "";
    private String folderName = "/DBDownload";
    private int maxDownloadTasks = 2;
    private int maxDownloadThreads = 1;
    private int minOperateInterval = 1000;
    private boolean recoverWhenStart = true;
    /**
     * Threshold in megabytes: free space must be strictly greater than 200 MB for the reserve
     * checks below to pass.
     */
    private final int SDCARD_RESERVER = 200;
    private Context appContext;

    /**
     * Every setting comes from the arguments, including folderName, which is later appended after
     * a separator to the external storage root.
     */
    public DownloadConfig(String folderName, int maxDownloadTasks, int maxDownloadThreads,
                          int minOperateInterval, boolean recoverWhenStart, Context context) {
        this.folderName = folderName;
        this.maxDownloadTasks = maxDownloadTasks;
        this.maxDownloadThreads = maxDownloadThreads;
        this.minOperateInterval = minOperateInterval;
        this.recoverWhenStart = recoverWhenStart;
        this.appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getMinOperateInterval() {
        return minOperateInterval;
    }

    public int getMaxDownloadTasks() {
        return maxDownloadTasks;
    }

    /**
     * Free external space in whole megabytes, truncated. For example, 1,000,000 available blocks
     * of 4096 bytes gives 4,096,000,000 / 1024 / 1024 = 3906. Any failure is printed and yields 0,
     * which never passes the reserve check.
     */
    public long getAvailableSpaceMb() {
        long available = 0;
        try {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            available = availableBlocks * blockSize / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    public String getFilePathDir(){
        return filePathDir;
    }

    @Override
    public String toString() {
        return "DownloadConfig{" +
                "filePathDir='" + filePathDir + '\'' +
                ", folderName='" + folderName + '\'' +
                ", max_download_tasks=" + maxDownloadTasks +
                ", max_download_threads=" + maxDownloadThreads +
                ", min_operate_interval=" + minOperateInterval +
                ", recoverDownloadWhenStart=" + recoverWhenStart +
                ", mContext=" + appContext +
                ", SDCARD_RESERVER=" + SDCARD_RESERVER +
                '}';
    }

    /**
     * A null context falls back to the stored application context. On API 24 and later the app
     * cache directory is always chosen, and the internal-space check only decides whether a toast
     * appears. Below that, the external folder is used only when storage is mounted, the folder
     * passed the write test, and more than SDCARD_RESERVER MB are free; otherwise the cache
     * directory is used.
     */
    public File getOrCreateFile(String url, Context context) {
        if (context == null) {
            context = appContext;
        }
        String externalStorageState = Environment.getExternalStorageState();
        boolean sdCardExist = false;
        if (!TextUtils.isEmpty(externalStorageState) && externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            sdCardExist = true;
        }
        String baseLocation = Environment.
                getExternalStorageDirectory().toString().trim() + File.separator + folderName;
        // The write test runs before the API check, so it also creates the external folder on
        // newer releases, even though that folder is not chosen there.
        boolean directoryWritable = FileUtils.isDirectoryWritable(baseLocation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (StorageUtil.getAvailableInternalBytes() / (1024 * 1024) > SDCARD_RESERVER) {
                filePathDir = context.getCacheDir().toString() + File.separator;
            } else {
                filePathDir = context.getCacheDir().toString() + File.separator;
                // Low internal space does not stop anything: the same cache directory is used and
                // only a short toast is shown.
                Toast.makeText(context, "内存不足", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (sdCardExist) {
                if (directoryWritable && getAvailableSpaceMb() > SDCARD_RESERVER) {
                    filePathDir = baseLocation + File.separator;
                } else {
                    filePathDir = context.getCacheDir().toString() + File.separator;
                }
            } else {
                filePathDir = context.getCacheDir().toString() + File.separator;
            }
        }

        // The result of mkdirs is not checked. If the directory is missing, the later
        // createNewFile error is caught and printed, and the File is still returned.
        File path = new File(filePathDir);
        if (!path.exists()) {
            path.mkdirs();
        }

        makeWorldWritable(path.getPath());

        // The same URL always maps to the same name, so an existing file is reused as it is,
        // neither truncated nor recreated.
        String hashedFileName = FileUtils.hashedFileName(url);
        File file = new File(filePathDir, hashedFileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            makeWorldWritable(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public File getDownloadFile(String url) {
        return getOrCreateFile(url, appContext);
    }

    /**
     * Runs the external command chmod 755 on the path and blocks until it ends. IO and interrupt
     * errors are only printed, and the process is destroyed in every case.
     */
    public void makeWorldWritable(String filePath) {
        String[] cmd = {"chmod", "755", filePath};
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Defaults are 2 tasks, 1 thread, a 1000 ms interval and recovery on. Only the folder name can
     * be changed; if it is never set, build passes null.
     */
    public static class Builder {

        private Context context;
        private int maxDownloadTasks;
        private int maxDownloadThreads;
        private int minOperateInterval;
        private boolean recoverWhenStart;
        private String folderName;

        public Builder(Context context) {
            init(context, 2, 1, 1000, true);
        }

        private void init(Context context, int maxDownloadTasks, int maxDownloadThreads,
                          int minOperateInterval, boolean recoverWhenStart) {
            this.context = context;
            this.maxDownloadTasks = maxDownloadTasks;
            this.maxDownloadThreads = maxDownloadThreads;
            this.minOperateInterval = minOperateInterval;
            this.recoverWhenStart = recoverWhenStart;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(folderName, maxDownloadTasks, maxDownloadThreads,
                    minOperateInterval, recoverWhenStart, context);
        }
    }
}
