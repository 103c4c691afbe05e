/*
 * Gives the close button press feedback and closes the freemium dialog on release. Touch down
 * applies a translucent black tint. The tint is removed while the finger is outside the view's
 * bounds and restored when it returns. Lifting the finger inside the bounds calls finishFreemium.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class ButtonTouchListener implements View.OnTouchListener {
	private IGPFreemiumActivity activity_ref;

	ButtonTouchListener(final IGPFreemiumActivity act) {
		activity_ref = act;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean processed = false;
		final float fl;
		final float fr;
		fl = event.getX();
		fr = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

			processed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Event coordinates are relative to the view, so any value below 0 or past its width
			// or height means the finger has left the button.
			if (fl < 0 || fl > v.getWidth() || fr < 0 || fr > v.getHeight())
				((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			else
				((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			processed = true;
			break;
		case MotionEvent.ACTION_UP:
			// Releasing outside the button only clears the tint and does not close the dialog.
			if (fl < 0 || fl > v.getWidth() || fr < 0 || fr > v.getHeight())
				((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			else
				activity_ref.finishFreemium();
			processed = true;
			break;
		// Other actions, including cancel, return false and leave the tint as it was.
		default:
			break;
		}
		return processed;
	}
}
