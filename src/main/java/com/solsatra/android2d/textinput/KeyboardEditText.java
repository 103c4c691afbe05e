package com.solsatra.android2d.textinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.SystemUiHelper;

/**
 * EditText override to intercept keyboard key events.
 *
 */
public final class KeyboardEditText extends EditText {
	public KeyboardEditText(Context context) {
		super(context);
	}

	/**
	 * Override for back button to close keyboard of a hidden edit when user
	 * presses the back button.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		ap.J(keyCode);
		new StringBuilder(" onKeyPreIme close keyboard keyCode = ").append(keyCode);

		// On back, mark the keyboard closed and hide the edit field. API 19 and later also reapply
		// low-profile system UI.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SoftKeyboardManager.keyboardVisible = false;
			setVisibility(View.INVISIBLE);
			if (Build.VERSION.SDK_INT >= 19)
				SystemUiHelper.applyLowProfile(ConfigFlags.getActivity());
		}
		// Returning false lets the back key still reach the input method, so it can close the
		// keyboard itself.
		return false;
	}
}
