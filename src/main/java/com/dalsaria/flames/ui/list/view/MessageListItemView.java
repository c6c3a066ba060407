/*
 * Binds one message to a list cell. setMessageData stores the message and shows its title,
 * setBgUrl loads an image through Glide, and a click starts the detail screen for the stored
 * message.
 */
package com.dalsaria.flames.ui.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.ui.base.view.FlaRelativeLayout;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.util.GlideUtil;

/**
 * One cell of the message list: the message's image under its title. A click opens the message.
 */
public class MessageListItemView extends FlaRelativeLayout implements View.OnClickListener {

    private MessageData messageData;

    public MessageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering the listener also makes the cell clickable.
        setOnClickListener(this);
    }

    public void setMessageData(MessageData messageData) {
        // Kept for onClick, so a recycled cell opens the last message it was given, not an earlier
        // one.
        this.messageData = messageData;
        ((TextView) findViewById(R.id.fla_message_list_item_title_tv)).setText(messageData.getTitle());
    }

    public void setBgUrl(String url) {
        ImageView bg = findViewById(R.id.fla_message_list_item_bg_iv);
        GlideUtil.getInstance().glideLoad(getContext(), url, bg, R.drawable.fla_logo_default);
    }

    @Override
    public void onClick(View view) {
        MessageDetailActivity.start(getContext(), messageData);
    }
}
