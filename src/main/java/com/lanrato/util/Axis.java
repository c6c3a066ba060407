/*
 * Converts design-resolution pixel values from Config into the current display's pixels. init must
 * run first, because every scale method reads the width, height and density that it caches, and
 * until then these are zero.
 */
package com.lanrato.util;

import android.util.DisplayMetrics;

import com.lanrato.Base;
import com.lanrato.config.Config;

public class Axis {

	private static int h;
	private static int w;

	private static float scaledDensity;

	public static void init(){
		DisplayMetrics dm = new DisplayMetrics();
		Base.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// The longer side is taken as the width, so the result is the same in either orientation.
		w = Math.max(dm.heightPixels, dm.widthPixels);
		h = Math.min(dm.heightPixels, dm.widthPixels);
		scaledDensity = dm.scaledDensity;
		if (h == 672) {
			h = 720;
		} else if (h == 1008) {
			h = 1080;
		}
	}
	
	public static float getScaledDensity() {
		return scaledDensity;
	}

	public static int scaleX(int a){
		return scaleX(a, 0f);
	}

	public static int scaleY(int a){
		return scaleY(a, 0f);
	}

	public static int scaleX(int a, float outFix){
		// The outFix factor cancels out of the ratio apart from float rounding. For example, 960
		// on a 1280-wide screen gives 960*1280/1920 = 640 either way.
		return (int)(a * (w - w*outFix) / (Config.width - Config.width * outFix));
	}

	public static int scaleY(int a, float outFix){
		return (int)(a * (h - h*outFix) / (Config.height - Config.height * outFix));
	}

	public static int scale(int a){
		// Uses the shorter side of both screen and design. For example, a 720 screen against the
		// 1080 design turns 36 into 24.
		return Math.min(w, h) * a / Math.min(Config.width, Config.height);
	}

	public static int scaleTextSize(int a) {
		// Divides out scaledDensity. For example, scale 24 with density 2.0 gives 12.
		return (int)(scale(a) / getScaledDensity());
	}

}
