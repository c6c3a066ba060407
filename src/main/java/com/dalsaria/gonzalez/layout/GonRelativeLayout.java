/*
 * Gives RelativeLayout the same Gon size, padding and margin calls, all backed by one
 * GonViewDelegate per instance. The delegate is built in init() right after the RelativeLayout
 * constructor, and constructors that get an AttributeSet then feed it the XML attributes. Getters
 * read from the delegate and setters write to it, so changing a value means calling a setter, not
 * editing a field here. Layout params are shown to the delegate first and then stored by super.
 */
package com.dalsaria.gonzalez.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.gonzalez.delegate.GonViewDelegate;

public class GonRelativeLayout extends RelativeLayout {

    /**
     * Single owner of all Gon values for this layout; only init() assigns it.
     */
    private GonViewDelegate delegate;

    public GonRelativeLayout(Context context) {
        super(context);
        // Programmatic path: with no attributes, initAttributes is never reached.
        init();
    }

    public GonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        delegate.initAttributes(context, attrs);
    }

    public GonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        delegate.initAttributes(context, attrs);
    }

    /**
     * RelativeLayout's four-argument constructor is present only on API 21 and later, and the
     * annotation gives no runtime protection.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GonRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        delegate.initAttributes(context, attrs);
    }

    private void init() {
        delegate = new GonViewDelegate(this);

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Called before super so the delegate receives the params first; both calls get the same
        // object.
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    /**
     * Unlike the other Gon views here, this layout can set width and height in one delegate call.
     */
    public void setGonSize(int width, int height) {
        delegate.setGonSize(width, height);
    }

    public void setGonPadding(int padding) {
        // Forwards the single padding value unchanged; how it maps to each side is left to the
        // delegate.
        delegate.setGonPadding(padding);
    }

    public void setGonMargin(int margin) {
        delegate.setGonMargin(margin);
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
