/*
 * Extends TextView with Gon size, padding and margin calls plus text size and maximum width and
 * height, all handled by a GonTextViewDelegate built per instance. Constructors run the TextView
 * constructor, build the delegate in init(), and pass any AttributeSet to initAttributes. Every
 * Gon method forwards to the delegate, and setLayoutParams lets the delegate see new params before
 * TextView stores them.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.gonzalez.delegate.GonTextViewDelegate;

public class GonTextView extends TextView{
    /**
     * Text-aware delegate type, assigned only in init(); the layout and RecyclerView classes use
     * GonViewDelegate instead.
     */
    private GonTextViewDelegate delegate;

    /**
     * Built in code, so no XML attributes reach the delegate.
     */
    public GonTextView(Context context) {
        super(context);
        init();
    }

    public GonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Needs the delegate that init() has just created.
        delegate.initAttributes(context, attrs);
    }

    public GonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        delegate.initAttributes(context, attrs);
    }

    private void init() {
        delegate = new GonTextViewDelegate(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The delegate receives the params ahead of super, which stores them on this TextView.
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    public void setGonPadding(int padding) {
        // Unlike the other Gon views, the one value is expanded here into four equal arguments:
        // setGonPadding(8) calls setGonPadding(8, 8, 8, 8) on the delegate.
        delegate.setGonPadding(padding, padding, padding, padding);
    }

    public void setGonMargin(int margin) {
        delegate.setGonMargin(margin);
    }

    public void setGonTextSize(int textSize) {
        // The int goes straight to the delegate; no unit conversion happens in this class.
        delegate.setGonTextSize(textSize);
    }

    public void setGonMaxWidth(int maxWidth) {
        // Max width and height are forwarded alone; no Gon getters for them exist in this class.
        delegate.setGonMaxWidth(maxWidth);
    }

    public void setGonMaxHeight(int maxHeight) {
        delegate.setGonMaxHeight(maxHeight);
    }

    public int getGonPaddingTop() {
        return delegate.getGonPaddingTop();
    }

    public void setGonPaddingTop(int paddingTop) {
        delegate.setGonPaddingTop(paddingTop);
    }

    public int getGonMarginBottom() {
        return delegate.getGonMarginBottom();
    }

    public void setGonMarginBottom(int marginBottom) {
        delegate.setGonMarginBottom(marginBottom);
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

    public int getGonPaddingLeft() {
        return delegate.getGonPaddingLeft();
    }

    public void setGonPaddingLeft(int paddingLeft) {
        delegate.setGonPaddingLeft(paddingLeft);
    }

    public int getGonPaddingRight() {
        return delegate.getGonPaddingRight();
    }

    public void setGonPaddingRight(int paddingRight) {
        delegate.setGonPaddingRight(paddingRight);
    }

    public int getGonPaddingBottom() {
        return delegate.getGonPaddingBottom();
    }

    public void setGonPaddingBottom(int paddingBottom) {
        delegate.setGonPaddingBottom(paddingBottom);
    }

    public int getGonMarginLeft() {
        return delegate.getGonMarginLeft();
    }

    public void setGonMarginLeft(int marginLeft) {
        delegate.setGonMarginLeft(marginLeft);
    }

    public int getGonMarginTop() {
        return delegate.getGonMarginTop();
    }

    public void setGonMarginTop(int marginTop) {
        delegate.setGonMarginTop(marginTop);
    }

    public int getGonMarginRight() {
        return delegate.getGonMarginRight();
    }

    public void setGonMarginRight(int marginRight) {
        delegate.setGonMarginRight(marginRight);
    }
}
