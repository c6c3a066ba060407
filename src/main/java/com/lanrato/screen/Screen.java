/*
 * Pairs a screen's root view with the KeyHandler that receives its key events.
 */
package com.lanrato.screen;

import android.view.View;

public interface Screen {
	
	public View getView();
	
	public KeyHandler getKeyHandler();
	
	
}
