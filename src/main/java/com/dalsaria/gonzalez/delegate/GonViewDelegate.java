/*
 * Owns a view's design-pixel values and turns them into real padding, size and margins. Padding is
 * written to the view directly. Size and margins travel only through layout params, so their
 * setters re-post the view's current params, and this class's setLayoutParams scales them on the
 * way in. initAttributes fills the values from XML. The getters report stored design values, never
 * scaled ones.
 */
package com.dalsaria.gonzalez.delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.R;

/**
 * Holds a view's Gon values: design pixels of a 1920x1080 screen. Each value is applied scaled to
 * the real screen (the longer side as width); a value never set leaves the view's own one alone.
 */
public class GonViewDelegate {
    /**
     * Marks a value never set, so a design value equal to Integer.MIN_VALUE reads as unset.
     */
    private static final int UNSET = Integer.MIN_VALUE;
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    protected final View view;
    /**
     * All fields hold design pixels and are scaled every time they are applied.
     */
    private int width = UNSET, height = UNSET;
    private int paddingLeft = UNSET, paddingTop = UNSET, paddingRight = UNSET, paddingBottom = UNSET;
    private int marginLeft = UNSET, marginTop = UNSET, marginRight = UNSET, marginBottom = UNSET;

    public GonViewDelegate(View view) {
        this.view = view;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        // Width and height are only stored here; they reach the view the next time it is given
        // layout params.
        width = a.getInt(R.styleable.GonView_gon_width, UNSET);
        height = a.getInt(R.styleable.GonView_gon_height, UNSET);
        // gon_padding is each side's fallback, and a side attribute overrides it. For example,
        // gon_padding 10 with gon_paddingTop 4 gives 10, 4, 10, 10, and with neither a side stays
        // UNSET.
        int padding = a.getInt(R.styleable.GonView_gon_padding, UNSET);
        paddingLeft = a.getInt(R.styleable.GonView_gon_paddingLeft, padding);
        paddingTop = a.getInt(R.styleable.GonView_gon_paddingTop, padding);
        paddingRight = a.getInt(R.styleable.GonView_gon_paddingRight, padding);
        paddingBottom = a.getInt(R.styleable.GonView_gon_paddingBottom, padding);
        int margin = a.getInt(R.styleable.GonView_gon_margin, UNSET);
        marginLeft = a.getInt(R.styleable.GonView_gon_marginLeft, margin);
        marginTop = a.getInt(R.styleable.GonView_gon_marginTop, margin);
        marginRight = a.getInt(R.styleable.GonView_gon_marginRight, margin);
        marginBottom = a.getInt(R.styleable.GonView_gon_marginBottom, margin);
        a.recycle();
        // Only padding is applied now, because the view may not have layout params yet.
        applyPadding();
    }

    /** Puts the scaled width, height and margins into the params the view is about to take. */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            // Null params are left untouched.
            return;
        }
        // A width of -1 (MATCH_PARENT) passes through scaleX unchanged, so a layout constant can
        // be stored as a Gon width.
        if (width != UNSET) params.width = scaleX(width);
        if (height != UNSET) params.height = scaleY(height);
        // Margins need MarginLayoutParams; with plain LayoutParams they are stored but not
        // applied.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
            // An unset side keeps the margin the params already carry.
            p.setMargins(marginLeft == UNSET ? p.leftMargin : scaleX(marginLeft),
                    marginTop == UNSET ? p.topMargin : scaleY(marginTop),
                    marginRight == UNSET ? p.rightMargin : scaleX(marginRight),
                    marginBottom == UNSET ? p.bottomMargin : scaleY(marginBottom));
        }
    }

    /** Design x pixels to screen pixels; layout constants (match/wrap) pass unchanged. */
    protected int scaleX(int design) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // The longer side counts as width, so the result is the same in either orientation. For
        // example, 300 on 1280x720 gives round(300*1280/1920) = 200.
        return design < 0 ? design : Math.round(design * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    protected int scaleY(int design) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // For example, 90 on 1280x720 gives round(90*720/1080) = 60.
        return design < 0 ? design : Math.round(design * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT);
    }

    private void applyLayout() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With no params yet, the new value stays stored and goes in when the view is next given
        // params.
        if (params != null) {
            // the Gon view's own setLayoutParams hands the params back to this delegate
            view.setLayoutParams(params);
        }
    }

    /**
     * An unset side keeps the padding the view has now, such as one set by android:padding.
     */
    private void applyPadding() {
        view.setPadding(paddingLeft == UNSET ? view.getPaddingLeft() : scaleX(paddingLeft),
                paddingTop == UNSET ? view.getPaddingTop() : scaleY(paddingTop),
                paddingRight == UNSET ? view.getPaddingRight() : scaleX(paddingRight),
                paddingBottom == UNSET ? view.getPaddingBottom() : scaleY(paddingBottom));
    }

    private static int design(int value) {
        // An unset value reads as 0, so a getter cannot tell unset from a real 0.
        return value == UNSET ? 0 : value;
    }

    public void setGonSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Both values go in through the params, so they show only once the view has params.
        applyLayout();
    }

    public void setGonPadding(int padding) {
        // Gives all four sides the same design value.
        setGonPadding(padding, padding, padding, padding);
    }

    public void setGonPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        applyPadding();
    }

    public void setGonMargin(int margin) {
        // Overrides all four sides at once; the change reaches the view through the params, like
        // the size.
        marginLeft = marginTop = marginRight = marginBottom = margin;
        applyLayout();
    }

    /**
     * Returns the stored design value, not the scaled one.
     */
    public int getGonWidth() {
        return design(width);
    }

    public void setGonWidth(int width) {
        this.width = width;
        applyLayout();
    }

    public int getGonHeight() {
        return design(height);
    }

    public void setGonHeight(int height) {
        this.height = height;
        applyLayout();
    }

    public int getGonPaddingLeft() {
        return design(paddingLeft);
    }

    public void setGonPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        applyPadding();
    }

    public int getGonPaddingTop() {
        return design(paddingTop);
    }

    public void setGonPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        applyPadding();
    }

    public int getGonPaddingRight() {
        return design(paddingRight);
    }

    public void setGonPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        applyPadding();
    }

    public int getGonPaddingBottom() {
        return design(paddingBottom);
    }

    public void setGonPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        applyPadding();
    }

    public int getGonMarginLeft() {
        return design(marginLeft);
    }

    public void setGonMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        applyLayout();
    }

    public int getGonMarginTop() {
        return design(marginTop);
    }

    public void setGonMarginTop(int marginTop) {
        this.marginTop = marginTop;
        applyLayout();
    }

    public int getGonMarginRight() {
        return design(marginRight);
    }

    public void setGonMarginRight(int marginRight) {
        this.marginRight = marginRight;
        applyLayout();
    }

    public int getGonMarginBottom() {
        return design(marginBottom);
    }

    public void setGonMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        applyLayout();
    }
}
