/*
 * Binds a list of MessageData to RecyclerView rows, giving each row's item view the message and
 * its small image URL.
 */
package com.dalsaria.flames.ui.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.collection.CollectionUtil;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListItemViewHolder> {

    private List<MessageData> messageDataList;
    private Context context;

    /**
     * Stores the caller's list reference as is; changes to that list appear only after the adapter
     * is notified.
     */
    public void setMessageList(List<MessageData> messageList) {
        this.messageDataList = messageList;
    }

    @Override
    public MessageListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fla_message_list_item, viewGroup, false);
        return new MessageListItemViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MessageListItemViewHolder messageListItemViewHolder, int position) {
        MessageData messageData = messageDataList.get(position);
        // Null entries are skipped, so a recycled holder keeps what it last showed.
        if (messageData != null) {
            messageListItemViewHolder.messageListItemView.setMessageData(messageData);
            messageListItemViewHolder.messageListItemView.setBgUrl(messageData.getSmall());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so nothing is bound before setMessageList is called.
        return CollectionUtil.isEmpty(messageDataList) ? 0 : messageDataList.size();
    }
}
