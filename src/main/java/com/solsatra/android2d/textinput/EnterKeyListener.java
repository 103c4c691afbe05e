/*
 * Handles keys on the keyboard edit field. On enter it marks the keyboard hidden, dismisses the
 * soft input, hides the field and, on API 19 and later, calls SystemUiHelper.applyLowProfile.
 */
package com.solsatra.android2d.textinput;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.app.ap;
import android.view.KeyEvent;
import android.view.View;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.SystemUiHelper;

/**
 * Closes the keyboard when the enter key is pressed.
 * 
 */
final class EnterKeyListener implements View.OnKeyListener {

	EnterKeyListener(ShowKeyboardTask showKeyboardTask) {
		super();
	}

	@SuppressLint("InlinedApi")
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		new StringBuilder(" setOnKeyListener close keyboard keyCode = ")
				.append(keyCode);

		if (keyCode == KeyEvent.KEYCODE_ENTER) {

			ap.J(66);
			SoftKeyboardManager.keyboardVisible = false;

			// Relies on inputMethodManager and editText having been set by ShowKeyboardTask.run
			// before this listener fires.
			SoftKeyboardManager.inputMethodManager.hideSoftInputFromWindow(SoftKeyboardManager.editText.getWindowToken(), 0);
			SoftKeyboardManager.editText.setVisibility(View.INVISIBLE);

			if (Build.VERSION.SDK_INT >= 19)
				SystemUiHelper.applyLowProfile(ConfigFlags.getActivity());

			return true;
		}
		// Other keys return false, so the view keeps its default handling for them.
		return false;
	}
}
