/*
 * Wraps one AppEntity so it can travel through the app interactor's observable and come back to
 * the caller as the same object.
 */
package com.dalsaria.flames.provider.bll.interactor.comb.appcomb;

import com.dalsaria.flames.provider.dal.net.http.entity.app.AppEntity;

public class AppDownloadComb {

    private final AppEntity appEntity;

    public AppDownloadComb(AppEntity appEntity) {
        this.appEntity = appEntity;
    }

    public AppEntity getAppEntity() {
        return appEntity;
    }
}
