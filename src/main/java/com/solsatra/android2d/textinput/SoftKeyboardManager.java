/*
 * Static state shared by the keyboard classes. showKeyboard seeds text from ap.bp(), sets a
 * 2-character limit and schedules ShowKeyboardTask in numeric mode on the UI thread; getText
 * returns the text that the watcher keeps updated.
 */
package com.solsatra.android2d.textinput;

import android.support.v4.app.ap;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.solsatra.android.wrapper.ConfigFlags;

/**
 * Simple Class used to show the OS normal EditText(with keyboard).
 * 
 */

public final class SoftKeyboardManager {
	public static boolean keyboardVisible = false;
	static String text = "";
	public static KeyboardEditText editText = null;
	public static InputMethodManager inputMethodManager;
	public static FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1, 1);
	static int textMaxLength = 0;
	static int passwordMaxLength = 0;

	public static void showKeyboard() {
		passwordMaxLength = 2;
		text = ap.bp();

		ConfigFlags.getActivity().runOnUiThread(
				new ShowKeyboardTask(0));
	}

	public static String getText() {
		return text;
	}
}
