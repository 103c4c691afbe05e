package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;

public final class SystemUiHelper {
	static View.OnSystemUiVisibilityChangeListener lowProfileListener = null;
	static String lastActivityName = "";

	/**
	 * The listener is reused for the same activity and replaced when another one registers, even
	 * one of the same class (a recreated activity).
	 */
	static void registerLowProfileListener(Activity activity) {
		// a new listener is only created when the activity changes
		if (lowProfileListener == null || ((LowProfileListener) lowProfileListener).activity != activity) {
			lastActivityName = activity.getClass().getSimpleName();
			StringBuilder sb = new StringBuilder("Register Low Profile Listener to ");
			sb.append(lastActivityName);
			lowProfileListener = new LowProfileListener(activity);
		}
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(lowProfileListener);
	}

	static void applyImmersiveMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			// immersive sticky, fullscreen and hidden navigation with a stable layout
			activity.getWindow().getDecorView().setSystemUiVisibility(5894);
		}
	}

	/**
	 * Codes 24 and 25 are the volume up and down keys. Pressing either re-applies low profile,
	 * because the system bars reappear on a press.
	 */
	public static void handleVolumeKey(Activity activity, int keyCode) {
		if (Build.VERSION.SDK_INT >= 14 && !android.support.v4.view.x.a(ViewConfiguration.get(activity.getApplicationContext()))) {
			switch (keyCode) {
				case 25:
				case 24:
					applyLowProfile(activity);
					return;
			}
		}
	}

	/**
	 * Runs on the UI thread because system UI flags must be set from the view's own thread.
	 */
	public static void applyLowProfile(Activity activity) {
		if (Build.VERSION.SDK_INT >= 14) {
			if (!android.support.v4.view.x.a(ViewConfiguration.get(activity.getApplicationContext()))) {
				activity.runOnUiThread(new LowProfileRunnable(activity));
			}
		}
	}

	public static void clearLowProfile(Activity activity) {
		// Applies only on API 11 to 20, and on 14 and above only when there is no permanent menu
		// key. Failures are swallowed.
		if (Build.VERSION.SDK_INT <= 20 && (Build.VERSION.SDK_INT < 14 || !ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey()) && Build.VERSION.SDK_INT >= 11) {
			try {
				activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
				activity.getWindow().getDecorView().setSystemUiVisibility(0);
			} catch (Exception e) {
			}
		}
	}
}
