/*
 * Keeps a list cell already cast to MessageListItemView, so binding needs no cast.
 */
package com.dalsaria.flames.ui.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaria.flames.ui.list.view.MessageListItemView;

public class MessageListItemViewHolder extends RecyclerView.ViewHolder {

    public final MessageListItemView messageListItemView;

    public MessageListItemViewHolder(View itemView) {
        super(itemView);
        // The adapter must give a MessageListItemView as the item view; any other view throws
        // ClassCastException here.
        messageListItemView = (MessageListItemView) itemView;
    }
}
