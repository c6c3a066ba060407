/*
 * Pairs an immutable message with its optional app download wrapper. A list item can then carry
 * both the display fields and what AppInteractor needs to open, install or download the offered
 * app.
 */
package com.dalsaria.flames.provider.bll.interactor.comb.message;

import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;

/**
 * A message with the download comb of the app it offers (null for other messages).
 */
public class MessageDataComb {

    private final MessageData messageData;
    private final AppDownloadComb appDownloadComb;

    public MessageDataComb(MessageData messageData, AppDownloadComb appDownloadComb) {
        this.messageData = messageData;
        this.appDownloadComb = appDownloadComb;
    }

    public MessageData getMessageData() {
        return messageData;
    }

    public AppDownloadComb getAppDownloadComb() {
        return appDownloadComb;
    }
}
