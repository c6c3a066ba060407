/*
 * Contract for offered apps. One method builds an AppDownloadComb from raw fields. The other wraps
 * the open, install or download decision in an observable that emits the same comb when the
 * decision is done.
 */
package com.dalsaria.flames.provider.bll.interactor.contract;

import android.content.Context;

import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;

import io.reactivex.Observable;

public interface AppInteractor {

    /**
     * appcode is the minimum version code that counts as installed; length and md5 describe the
     * expected file.
     */
    AppDownloadComb requestFormatDownloadComb(int appid, String url, String reurl, String reurl2, long length,
                                              String md5, String packageName, int appcode);

    /**
     * Opens the app when it is installed at the comb's version code or newer, else starts the
     * install when its file is fully downloaded, else queues the download.
     */
    Observable<AppDownloadComb> autoNetAppOperateObservable(Context context, AppDownloadComb appDownloadComb);
}
