/*
 * Contract for message data: the server list, which is also kept locally; the locally kept list;
 * and the recording of an opened message.
 */
package com.dalsaria.flames.provider.bll.interactor.contract;

import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;

import io.reactivex.Observable;

public interface MessageInteractor {

    /** Fetches the message list from the message server and keeps it in the local store. */
    Observable<ALLMessagePageData> requestServerMessageList();

    /**
     * Reads the list last saved by the server request.
     */
    Observable<ALLMessagePageData> requestLocalMessageList();

    /**
     * Emits the same history object after storing it.
     */
    Observable<MessageHistory> saveMessageHistory(MessageHistory history);
}
