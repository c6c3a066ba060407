/*
 * Checks under Robolectric, on a 1280x720 mdpi landscape screen, that the Gon views turn design
 * sizes into screen pixels. It covers sizes read from an inflated layout and sizes given through
 * the views' setters. Layout constants such as MATCH_PARENT must pass through unscaled.
 */
package com.dalsaria.gonzalez;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Design pixels (1920x1080) scaled to a 1280x720 screen: two thirds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GonViewTest {

    @Test
    public void layoutAttributesAreScaled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_setting, null);
        GonTextView title = root.findViewById(R.id.setting_dialog_title);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        assertEquals(533, params.width);
        assertEquals(67, params.height);
        assertEquals(200, params.topMargin);
        assertEquals(24f, title.getTextSize(), 0.01f);
        // The view keeps the design value while its params hold the scaled one: 800 × 2/3 = 533.3,
        // which is the 533 asserted for params.width above.
        assertEquals(800, title.getGonWidth());
    }

    @Test
    public void valuesSetFromCodeAreScaled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GonRelativeLayout layout = new GonRelativeLayout(activity);
        // The setters below write into the view's existing params, which stay FrameLayout ones as
        // the later cast shows, so params must be set first; the 10×10 given here is overwritten.
        layout.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
        layout.setGonSize(300, 150);
        // The order matters: setGonMargin(30) gives the left margin 20 (30 × 2/3), and
        // setGonMarginTop(90), called after it, leaves the top at 60.
        layout.setGonMargin(30);
        layout.setGonPadding(60);
        layout.setGonMarginTop(90);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(100, params.height);
        assertEquals(20, params.leftMargin);
        assertEquals(60, params.topMargin);
        assertEquals(40, layout.getPaddingLeft());
        assertEquals(40, layout.getPaddingBottom());

        // A negative constant like MATCH_PARENT is stored as given, not multiplied by two thirds.
        layout.setGonWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
    }
}
