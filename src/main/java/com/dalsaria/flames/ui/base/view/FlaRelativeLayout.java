/*
 * A GonRelativeLayout under the app's own name that adds nothing; it can be built in code or
 * inflated from XML.
 */
package com.dalsaria.flames.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;

public class FlaRelativeLayout extends GonRelativeLayout {

    public FlaRelativeLayout(Context context) {
        super(context);
    }

    public FlaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
