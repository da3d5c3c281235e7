/*
 * Callbacks a key-input consumer implements for key presses, keyboard visibility changes and
 * closing.
 */
package net.pelrira.orion;

import android.view.KeyEvent;

public interface KeyListener
{
	public void onKeyDown(int keyCode, KeyEvent event);
	public void close();
	public void onKeyboardVisibilityChanged(boolean visible);
}
