/*
 * Builds the bar in code: a message part holding a MainMessageItemView, and to its right a centre
 * part with a fixed label, both in design pixels. The owner sets the four background drawables,
 * the two widths and whether the centre part shows. Normal drawables apply at once; focus
 * drawables wait for the next focus change. setMessageData keeps the first message of a page for
 * the item view's click callback. The focus and key listeners are shared by both parts and tell
 * them apart by identity.
 */
package com.dalsaria.flames.ui.main.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.collection.CollectionUtil;
import com.dalsaria.flames.ui.base.view.FlaRelativeLayout;
import com.dalsaria.flames.ui.base.view.FlaTextView;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.list.MessageListActivity;

/**
 * The message bar of the main screen: a message part showing the newest message (opens its
 * detail) and a centre part (opens the message list). Each part is focusable and switches its
 * background with focus; the bar hands its focus to the message part. By remote, right moves
 * from the message part to the centre part (when shown) and left moves back.
 */
public class MainMessageView extends FlaRelativeLayout
        implements MainMessageItemView.OnMainMessageItemViewListener, View.OnFocusChangeListener,
        View.OnKeyListener {

    private final FlaRelativeLayout messagePart;
    private final MainMessageItemView messageItemView;
    private final FlaRelativeLayout centerPart;
    /**
     * Drawable ids start at 0, and setBackgroundResource(0) removes the background, so a part has
     * none until its setter runs.
     */
    private int messageFocus, messageNormal, centerFocus, centerNormal;
    /**
     * Stays null until setMessageData gets a non-empty list.
     */
    private MessageData newest;

    public MainMessageView(Context context) {
        super(context);

        messagePart = new FlaRelativeLayout(context);
        // The part needs an id so that the centre part's RIGHT_OF rule can refer to it.
        messagePart.setId(View.generateViewId());
        addView(messagePart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        messageItemView = new MainMessageItemView(context);
        messageItemView.setListener(this);
        LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams.addRule(RelativeLayout.CENTER_VERTICAL);
        messagePart.addView(messageItemView, itemParams);
        // A click anywhere in the message part is handed to the item view as its OnClickListener.
        messagePart.setOnClickListener(messageItemView);

        centerPart = new FlaRelativeLayout(context);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.RIGHT_OF, messagePart.getId());
        addView(centerPart, centerParams);
        centerPart.setGonMarginLeft(20);
        FlaTextView centerTv = new FlaTextView(context);
        centerTv.setText(R.string.fla_message_center);
        centerTv.setTextColor(Color.WHITE);
        // The size is a Gon text size in design pixels, not real pixels.
        centerTv.setGonTextSize(32);
        centerTv.setGravity(Gravity.CENTER);
        centerPart.addView(centerTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        centerPart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListActivity.startMessageListActivity(getContext());
            }
        });

        for (View part : new View[]{messagePart, centerPart}) {
            // The parts take focus themselves. Because both share the same two listeners, the
            // listeners must compare the view with the fields.
            part.setFocusable(true);
            part.setOnFocusChangeListener(this);
            part.setOnKeyListener(this);
        }
    }

    /**
     * The parts take focus only while the bar is focusable; the bar hands its focus to them.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // FOCUS_AFTER_DESCENDANTS lets a part take focus before the bar itself.
        // FOCUS_BLOCK_DESCENDANTS keeps focus out of both parts.
        setDescendantFocusability(focusable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }

    public void setMessageFocus(int drawable) {
        messageFocus = drawable;
    }

    public void setMessageNormal(int drawable) {
        messageNormal = drawable;
        messagePart.setBackgroundResource(drawable);
    }

    public void setMessageWidth(int width) {
        messagePart.setGonWidth(width);
    }

    public void setIsShowCenter(boolean show) {
        // GONE rather than INVISIBLE frees the space, and onKey then refuses to move there.
        centerPart.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCenterFocus(int drawable) {
        centerFocus = drawable;
    }

    public void setCenterNormal(int drawable) {
        centerNormal = drawable;
        centerPart.setBackgroundResource(drawable);
    }

    public void setCenterWidth(int width) {
        centerPart.setGonWidth(width);
    }

    /**
     * Shows the newest message, the first of the list.
     */
    public void setMessageData(ALLMessagePageData data) {
        // An empty page keeps the message already shown and does not clear it.
        if (CollectionUtil.isEmpty(data.getMessageList())) {
            return;
        }
        // Index 0 is taken as the newest, so the list must come newest first.
        newest = data.getMessageList().get(0);
        messageItemView.setIconUrl(newest.getIcon());
        messageItemView.setNameTxt(newest.getTitle());
    }

    @Override
    public void onMainMessageItemViewClick(View itemView) {
        // Before any data arrives, a click does nothing.
        if (newest != null) {
            MessageDetailActivity.start(getContext(), newest);
        }
    }

    @Override
    public void onFocusChange(View part, boolean hasFocus) {
        // Only the two parts carry this listener, so any view that is not the message part is the
        // centre part.
        if (part == messagePart) {
            part.setBackgroundResource(hasFocus ? messageFocus : messageNormal);
        } else {
            part.setBackgroundResource(hasFocus ? centerFocus : centerNormal);
        }
    }

    @Override
    public boolean onKey(View part, int keyCode, KeyEvent event) {
        // RIGHT on the message part gives the centre part, and LEFT on the centre part gives the
        // message part. Any other key or direction gives null.
        View next = part == messagePart && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? centerPart
                : part == centerPart && keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? messagePart : null;
        if (next == null || next.getVisibility() != VISIBLE) {
            // Returning false leaves the key to the framework's own focus search, for example
            // RIGHT while the centre part is GONE.
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            next.requestFocus();
        }
        // Both the down and the up event are consumed, but focus moves only on the down, so one
        // press moves one step.
        return true;
    }
}
