/*
 * Adapts MainMessageView to the Focus interface; focus changes are accepted but leave its
 * appearance unchanged.
 */
package com.lanrato.view;

import android.content.Context;

import com.dalsaria.flames.ui.main.view.MainMessageView;

public class MainMessage extends MainMessageView implements Focus{

	public MainMessage(Context context) {
		super(context);
	}

	@Override
	public void focusChanged(boolean hasFocus) {
		
		
	}

}
