/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.FullCanvas), which no registry serves:
 * a Canvas that takes the whole screen, on MIDP 2.0's full screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}

	/**
	 * As on the Nokia phones, the keypad's 2, 8, 4, 6 and 5 are also the game keys.
	 */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case KEY_NUM2: return UP;
		case KEY_NUM8: return DOWN;
		case KEY_NUM4: return LEFT;
		case KEY_NUM6: return RIGHT;
		case KEY_NUM5: return FIRE;
		default: return super.getGameAction(keyCode);
		}
	}
}
