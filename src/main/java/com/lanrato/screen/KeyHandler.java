/*
 * Maps remote and keyboard key codes to overridable actions for a Screen; each action does nothing
 * unless a subclass overrides it. handle returns true for every recognised key, even when the
 * action is empty, so the caller treats the key as consumed. Unrecognised keys, or an exception
 * thrown by an action, return false. HOME quits through Base instead of calling a hook.
 */
package com.lanrato.screen;

import android.view.KeyEvent;
import android.view.View;

import com.lanrato.Base;

public class KeyHandler {
	protected Screen scr;
	
	/**
	 * Currently selected view, kept for subclasses; handle never reads it.
	 */
	protected View cur;
	
	

	public KeyHandler(Screen scr){
		this.scr = scr;
	}

	// Event distributor
	public boolean handle(int code) {
		try {
			if (code == KeyEvent.KEYCODE_BACK) {// 4
				back();
				return true;
			}else if (code == KeyEvent.KEYCODE_MENU) {// 82
				menu();
				return true;
			}else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {// 21
				left();
				return true;
			}else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {// 22
				right();
				return true;
			}else if (code == KeyEvent.KEYCODE_DPAD_UP) {// 19
				up();
				return true;
			}else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {// 20
				down();
				return true;
			}else if (code == KeyEvent.KEYCODE_DPAD_CENTER || 
					code == KeyEvent.KEYCODE_ENTER){// 23  66
				ok();
				return true;
			}else if (code == KeyEvent.KEYCODE_HOME){// 3
				Base.getInstance().quit();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void ok() {

	}

	public void left() {

	}

	public void right() {

	}

	public void menu() {

	}

	public void back() {

	}

	public void up() {

	}

	public void down() {

	}


	public View getCur() {
		return cur;
	}

	public void setCur(View cur) {
		this.cur = cur;
	}
	
	

}
