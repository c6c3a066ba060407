/*
 * Wrapper that Gson fills from the server JSON and that the local store rebuilds from saved rows.
 * messageList is null after parsing when the field is absent.
 */
package com.dalsaria.flames.provider.dal.net.http.entity.message;

import java.util.List;

/**
 * The message server's answer: the messages, newest first.
 */
public class ALLMessagePageData {

    private List<MessageData> messageList;

    public ALLMessagePageData(List<MessageData> messageList) {
        this.messageList = messageList;
    }

    public List<MessageData> getMessageList() {
        return messageList;
    }
}
