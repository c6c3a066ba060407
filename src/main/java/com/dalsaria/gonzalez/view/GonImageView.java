/*
 * Gives an ImageView design-pixel sizing by passing its layout params through a GonViewDelegate
 * before the framework stores them. Every constructor builds the delegate, but only the XML
 * constructors read Gon attributes, so a view built in code gets sizes only through the setters.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaria.gonzalez.delegate.GonViewDelegate;

/**
 * ImageView whose Gon width and height (design pixels) are held by a GonViewDelegate, like
 * GonTextView.
 */
public class GonImageView extends ImageView {
    private GonViewDelegate delegate;

    public GonImageView(Context context) {
        super(context);
        init();
    }

    public GonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // init must run first, because the delegate field is null until then.
        delegate.initAttributes(context, attrs);
    }

    public GonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        delegate.initAttributes(context, attrs);
    }

    private void init() {
        delegate = new GonViewDelegate(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The delegate rewrites width, height and margins in the params before super stores them,
        // so layout uses the scaled values.
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    public void setGonSize(int width, int height) {
        delegate.setGonSize(width, height);
    }

    public int getGonWidth() {
        return delegate.getGonWidth();
    }

    public void setGonWidth(int width) {
        delegate.setGonWidth(width);
    }

    public int getGonHeight() {
        return delegate.getGonHeight();
    }

    public void setGonHeight(int height) {
        delegate.setGonHeight(height);
    }
}
