/*
 * Adds three TextView values to the base delegate's attribute reading and applies each to the
 * TextView at once instead of storing it. Text size and max height scale by the screen's shorter
 * side, and max width by the longer side.
 */
package com.dalsaria.gonzalez.delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalsaria.gonzalez.R;

/**
 * GonViewDelegate for a TextView: adds the text size, max width and max height, in design pixels.
 */
public class GonTextViewDelegate extends GonViewDelegate {
    private final TextView textView;

    public GonTextViewDelegate(TextView textView) {
        super(textView);
        this.textView = textView;
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        // The base call reads the common Gon attributes first and applies their padding.
        super.initAttributes(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonTextView);
        // Each value is set only when the XML has it, so a missing one keeps the TextView's own
        // value.
        if (a.hasValue(R.styleable.GonTextView_gon_textSize)) {
            setGonTextSize(a.getInt(R.styleable.GonTextView_gon_textSize, 0));
        }
        if (a.hasValue(R.styleable.GonTextView_gon_maxWidth)) {
            setGonMaxWidth(a.getInt(R.styleable.GonTextView_gon_maxWidth, 0));
        }
        if (a.hasValue(R.styleable.GonTextView_gon_maxHeight)) {
            setGonMaxHeight(a.getInt(R.styleable.GonTextView_gon_maxHeight, 0));
        }
        a.recycle();
    }

    public void setGonTextSize(int textSize) {
        // On a 1280x720 screen, 32 becomes round(32*720/1080) = 21, set in raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleY(textSize));
    }

    public void setGonMaxWidth(int maxWidth) {
        textView.setMaxWidth(scaleX(maxWidth));
    }

    public void setGonMaxHeight(int maxHeight) {
        textView.setMaxHeight(scaleY(maxHeight));
    }
}
