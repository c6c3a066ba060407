/*
 * Declares what the detail presenter may call on its screen: a Context, the outcome of a history
 * save, and locally stored message pages.
 */
package com.dalsaria.flames.ui.detail;

import android.content.Context;

import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;

public interface MessageDetailContract {

    interface IMessageDetailViewer {

        Context context();

        void onSaveMessageHistory(MessageData messageData, boolean success);

        void onRequestLocalMessageData(ALLMessagePageData allMessagePageData);
    }
}
