/*
 * Builds RelativeLayout parameters from design-resolution coordinates. The position becomes the
 * left and top margins, and the size becomes width and height, each scaled to the screen through
 * Axis.
 */
package com.lanrato.factory;

import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lanrato.util.Axis;

public class Factory {
	
	public static RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int w, int h) {
		// An offset fraction of zero means plain proportional scaling against Config's resolution.
		return createRelativeLayoutParams(x, y, w, h, 0f, 0f);
	}	
	
	public static RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int w, int h, float ox, float oy) {
		int ix = x, iy = y, iw, ih;
		ix = Axis.scaleX(ix, ox);
		iy = Axis.scaleY(iy, oy);
		// Layout constants are passed on as they are and never scaled.
		if (w == LayoutParams.WRAP_CONTENT) {
			iw = LayoutParams.WRAP_CONTENT;
		} else if (w == LayoutParams.FILL_PARENT) {
			iw = LayoutParams.FILL_PARENT;
		} else {
			iw = Axis.scaleX(w, ox);
		}
		
		if (h == LayoutParams.WRAP_CONTENT) {
			ih = LayoutParams.WRAP_CONTENT;
		} else if (h == LayoutParams.FILL_PARENT) {
			ih = LayoutParams.FILL_PARENT;
		} else{
			ih = Axis.scaleY(h, oy);
		}
		
		LayoutParams param = new RelativeLayout.LayoutParams(iw, ih);
		// Right and bottom margins stay zero, so placement rests only on the left and top offsets
		// within the parent.
		param.setMargins(ix, iy, 0, 0);
		
		return param;
	}	
	
}
