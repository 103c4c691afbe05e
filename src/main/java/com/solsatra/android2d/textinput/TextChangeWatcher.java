/*
 * Copies the edit field's whole content into SoftKeyboardManager.text before and during each
 * change, so getText follows the field; the constructor argument is not kept.
 */
package com.solsatra.android2d.textinput;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the stored text in sync with the keyboard edit field.
 * 
 */
final class TextChangeWatcher implements TextWatcher {

	TextChangeWatcher(ShowKeyboardTask showKeyboardTask) {
		super();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// At this point the field still holds the content from before the edit.
		SoftKeyboardManager.text = SoftKeyboardManager.editText.getText()
				.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		SoftKeyboardManager.text = SoftKeyboardManager.editText.getText()
				.toString();
	}
}
