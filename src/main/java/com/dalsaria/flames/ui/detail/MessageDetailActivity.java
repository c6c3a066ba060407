/*
 * Reads a MessageData from the launch intent, shows its title and small image, and has a presenter
 * record it in the history. The presenter then builds an app download combination from the
 * message's market data. The action button is shown and focused only when that succeeds, and each
 * click passes the message and the combination back to the presenter. The viewer callbacks are
 * empty, so the result of the history save is ignored.
 */
package com.dalsaria.flames.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.bll.interactor.comb.message.MessageDataComb;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.ui.base.BaseActivity;
import com.dalsaria.flames.ui.util.GlideUtil;

/**
 * Shows one message and records it in the history. For a message that offers an app the button
 * downloads, installs or opens that app.
 */
public class MessageDetailActivity extends BaseActivity implements MessageDetailContract.IMessageDetailViewer {

    /**
     * Intent extra key shared by start and onCreate; the message travels as a Serializable.
     */
    private static final String KEY_MESSAGE = "message";

    public static void start(Context context, MessageData messageData) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra(KEY_MESSAGE, messageData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fla_activity_message_detail);
        // Assumes the activity was opened through start, which always puts this extra.
        final MessageData messageData = (MessageData) getIntent().getSerializableExtra(KEY_MESSAGE);
        ((TextView) findViewById(R.id.fla_message_detail_title_tv)).setText(messageData.getTitle());
        GlideUtil.getInstance().glideLoad(this, messageData.getSmall(),
                (ImageView) findViewById(R.id.fla_message_detail_iv), R.drawable.fla_logo_default);

        // Final so that the click listener below can keep it.
        final MessageDetailPresenter presenter = new MessageDetailPresenter(this);
        presenter.saveMessageHistory(messageData);

        AppDownloadComb comb = null;
        try {
            comb = presenter.requestFormatDownloadComb(messageData, messageData.getMarket());
        } catch (Exception e) {
            // Any failure here is logged with the message's openid and leaves comb null, so the
            // screen still opens but the button is never made visible.
            Log.w("Flames", "bad app data in message " + messageData.getOpenid(), e);
        }
        if (comb != null) {
            final MessageDataComb messageDataComb = new MessageDataComb(messageData, comb);
            View button = findViewById(R.id.fla_message_detail_btn);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.operateApp(messageDataComb);
                }
            });
            // Focus moves to the button so the remote's centre key acts on it at once.
            button.requestFocus();
        }
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void onSaveMessageHistory(MessageData messageData, boolean success) {
    }

    @Override
    public void onRequestLocalMessageData(ALLMessagePageData allMessagePageData) {
    }
}
