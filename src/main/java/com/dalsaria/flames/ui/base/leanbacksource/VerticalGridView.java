/*
 * Lays items out in a fixed four-column grid. One item decoration reads the shared spacing field
 * to add a gap below every item.
 */
package com.dalsaria.flames.ui.base.leanbacksource;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonRecyclerView;

/**
 * A vertical grid of four columns, moved through with the remote's arrow keys.
 */
public class VerticalGridView extends GonRecyclerView {

    private static final int COLUMNS = 4;

    private int verticalSpacing;

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Every item in a row gets the same bottom offset, so the offset works as space
                // between rows.
                outRect.set(0, 0, 0, verticalSpacing);
            }
        });
    }

    /**
     * Space in pixels below each row.
     */
    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        // RecyclerView caches decoration offsets, so without this call a new spacing would not
        // reach items already laid out.
        invalidateItemDecorations();
    }
}
