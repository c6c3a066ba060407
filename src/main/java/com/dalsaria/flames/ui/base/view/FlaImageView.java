/*
 * A GonImageView under the app's own name; it adds nothing and keeps only the inflation
 * constructor.
 */
package com.dalsaria.flames.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonImageView;

public class FlaImageView extends GonImageView {

    public FlaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
