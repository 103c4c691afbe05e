/*
 * Runs on the UI thread to open the soft keyboard over a fresh KeyboardEditText. It seeds the
 * field with SoftKeyboardManager.text and sets a length limit and input type by mode. It adds the
 * field to the parent view if absent, focuses it and forces the keyboard up. Last it attaches the
 * watcher and enter-key listener, which keep SoftKeyboardManager's shared statics in step.
 */
package com.solsatra.android2d.textinput;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solsatra.android.wrapper.ConfigFlags;

/**
 * Simple Class used to show the OS normal EditText(with keyboard).
 * 
 */

final class ShowKeyboardTask implements Runnable {

	/**
	 * 0 selects signed decimal numeric input limited to passwordMaxLength, and 1 selects plain
	 * text limited to textMaxLength; any other value leaves the filters and input type at their
	 * defaults.
	 */
	private int mode;

	ShowKeyboardTask(int mode) {
		super();
		this.mode = mode;
	}

	@Override
	public void run() {
		SoftKeyboardManager.keyboardVisible = true;
		SoftKeyboardManager.editText = new KeyboardEditText(
				ConfigFlags.getContext());
		SoftKeyboardManager.editText.setText(SoftKeyboardManager.text,
				TextView.BufferType.EDITABLE);
		
		if (mode == 0) {
			// numeric mode
			SoftKeyboardManager.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					SoftKeyboardManager.passwordMaxLength) });
			SoftKeyboardManager.editText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (mode == 1) {
			SoftKeyboardManager.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					SoftKeyboardManager.textMaxLength) });
			SoftKeyboardManager.editText
					.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		SoftKeyboardManager.editText.setVisibility(View.VISIBLE);
		
		ViewGroup layout = ConfigFlags.getParentView();
		// Because editText is created anew on each run, this check adds it every time; the shared
		// params give it a 1 by 1 pixel size.
		if (layout.indexOfChild(SoftKeyboardManager.editText) == -1) {
			SoftKeyboardManager.layoutParams.setMargins(1, 1, 1, 1);
			layout.addView(SoftKeyboardManager.editText,
					SoftKeyboardManager.layoutParams);
		}

		SoftKeyboardManager.editText.requestFocus();

		SoftKeyboardManager.inputMethodManager = (InputMethodManager) ConfigFlags
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		SoftKeyboardManager.inputMethodManager.showSoftInput(
				SoftKeyboardManager.editText,
				InputMethodManager.SHOW_FORCED);

		SoftKeyboardManager.editText
				.addTextChangedListener(new TextChangeWatcher(this));
		SoftKeyboardManager.editText.setOnKeyListener(new EnterKeyListener(this));
	}
}
