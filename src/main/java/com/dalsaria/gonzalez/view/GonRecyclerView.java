/*
 * Lets a RecyclerView take Gon size, padding and margin values through its own GonViewDelegate.
 * Constructors run the RecyclerView constructor, call init() to build the delegate, and, when an
 * AttributeSet is present, pass it to initAttributes. The getters and setters only forward to the
 * delegate, and setLayoutParams shows new params to the delegate before RecyclerView stores them.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.delegate.GonViewDelegate;

public class GonRecyclerView extends RecyclerView {
    /**
     * Set once by init() during construction and used by every Gon accessor below.
     */
    private GonViewDelegate delegate;

    /**
     * No attributes in this path, so only init() runs.
     */
    public GonRecyclerView(Context context) {
        super(context);
        init();
    }

    public GonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        delegate.initAttributes(context, attrs);
    }

    /**
     * The defStyle value goes only to RecyclerView; initAttributes receives just the context and
     * attrs.
     */
    public GonRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        delegate.initAttributes(context, attrs);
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

    /**
     * Declared after the accessors but still called first in each constructor, ahead of
     * initAttributes.
     */
    private void init() {
        delegate = new GonViewDelegate(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Delegate first, then super, matching the other Gon views so the delegate sees params
        // before they are applied.
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    public void setGonPadding(int padding) {
        // Passes one value to the delegate as is, as GonFrameLayout and GonRelativeLayout do.
        delegate.setGonPadding(padding);
    }

    public void setGonMargin(int margin) {
        delegate.setGonMargin(margin);
    }
}
