/*
 * A GonTextView under the app's own name that adds nothing; it can be built in code or from layout
 * XML.
 */
package com.dalsaria.flames.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonTextView;

public class FlaTextView extends GonTextView {

    public FlaTextView(Context context) {
        super(context);
    }

    public FlaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
