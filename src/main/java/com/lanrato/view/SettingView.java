/*
 * Image view that swaps its drawable between the set_bg_foc and set_bg_unfoc resources through
 * Tool.setDrawable whenever Focus reports a focus change.
 */
package com.lanrato.view;

import android.content.Context;

import com.dalsaria.agreement.ui.util.Tool;
import com.dalsaria.gonzalez.view.GonImageView;
import com.lanrato.R;

public class SettingView extends GonImageView implements Focus{

	public SettingView(Context context) {
		super(context);
	}

	@Override
	public void focusChanged(boolean hasFocus) {
		Tool.setDrawable(this,hasFocus?getContext().getResources()
				.getDrawable(R.drawable.set_bg_foc):getContext().getResources()
				.getDrawable(R.drawable.set_bg_unfoc));
	}

}
