/*
 * Registered as a system UI visibility listener, it checks each change for a cleared fullscreen
 * flag and then reapplies immersive mode to the activity it was built with.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars again whenever they come back.
 */
final class LowProfileListener implements View.OnSystemUiVisibilityChangeListener {
	Activity activity;

	LowProfileListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			SystemUiHelper.applyImmersiveMode(activity);
		}
	}
}
