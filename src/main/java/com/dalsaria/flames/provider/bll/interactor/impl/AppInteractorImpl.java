/*
 * Decides what to do for an offered app when the observable is subscribed. If the installed
 * package's version code is at least appcode, it launches the app. Otherwise, if the file the
 * download config assigns to the URL has exactly the expected length and MD5, it opens the package
 * installer on that file. Otherwise it queues a download of the URL. The decision runs on whatever
 * scheduler the caller subscribes on, and the MD5 check reads the whole file.
 */
package com.dalsaria.flames.provider.bll.interactor.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.bll.interactor.contract.AppInteractor;
import com.dalsaria.flames.provider.dal.net.http.entity.app.AppEntity;

import app.download.DownloadManager;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

public class AppInteractorImpl implements AppInteractor {

    private static final String DOWNLOAD_FOLDER = "DalsariaDownload";
    /**
     * Authority passed to FileProvider. It must match a provider declared in the manifest whose
     * paths cover the download folder, or getUriForFile throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER = "com.lanrato.flames.fileprovider";

    @Override
    public AppDownloadComb requestFormatDownloadComb(int appid, String url, String reurl, String reurl2, long length,
                                                     String md5, String packageName, int appcode) {
        return new AppDownloadComb(new AppEntity(appid, url, reurl, reurl2, length, md5, packageName, appcode));
    }

    @Override
    public Observable<AppDownloadComb> autoNetAppOperateObservable(final Context context, final AppDownloadComb appDownloadComb) {
        // fromCallable defers operate until subscription and routes any exception, such as a
        // failed file read or an activity that cannot be started, to onError.
        return Observable.fromCallable(new Callable<AppDownloadComb>() {
            @Override
            public AppDownloadComb call() throws Exception {
                operate(context, appDownloadComb.getAppEntity());
                return appDownloadComb;
            }
        });
    }

    private void operate(Context context, AppEntity app) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        if (isInstalled(packageManager, app)) {
            Intent launch = packageManager.getLaunchIntentForPackage(app.getPackageName());
            // getLaunchIntentForPackage returns null for a package with no launcher activity.
            // Nothing is started then, but the comb is still emitted.
            if (launch != null) {
                // NEW_TASK lets a non-Activity context, such as the application, start the
                // activity.
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(context.getApplicationContext());
        // Sets up the download config with this folder name before getConfig is read and the file
        // path is resolved.
        manager.initConfig(DOWNLOAD_FOLDER);
        File file = manager.getConfig().getDownloadFile(app.getUrl());
        // Length is compared first, so the MD5 pass is skipped for a missing or partial file;
        // File.length gives 0 for a missing file. An expected MD5 of null makes equalsIgnoreCase
        // false, which leads to the download path.
        if (file.length() == app.getLength() && md5(file).equalsIgnoreCase(app.getMd5())) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // The entry's id is the URL, so repeated requests for one app share the same store
            // key.
            manager.addTask(new DownloadEntry(app.getUrl()));
        }
    }

    private static boolean isInstalled(PackageManager packageManager, AppEntity app) {
        try {
            // Installed means present with versionCode at or above appcode. For example, installed
            // 12 with appcode 15 counts as not installed and leads to the install or download
            // path.
            return packageManager.getPackageInfo(app.getPackageName(), 0).versionCode >= app.getAppcode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Feeds the file through the digest 8 KB at a time until the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        // Signum 1 keeps the digest unsigned, and %032x pads with leading zeros. A digest that
        // starts with zero bytes therefore still gives 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
