package com.solsatra.android.ANMP.GloftZZHM;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import javax.microedition.lcdui.a_2;

/**
 * The warning screen (the ban screen): the message from its extras in a dialog that cannot be
 * cancelled, in the game's orientation; its only button shuts the game down.
 */
public class ActivityMessage extends Activity {
	/**
	 * The extra that makes FinishActivity close at once.
	 */
	byte[] exitKey = Bootstrap.getInstance().getExtraKey().getBytes();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Any value but "portrait", a missing extra included, gives landscape that follows the
		// sensor.
		setRequestedOrientation("portrait".equals(getIntent().getStringExtra("orientation")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		a_2 dialog = new a_2(this);
		dialog.setMessage(getIntent().getStringExtra("warning_message"));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new RestartClickListener(this));
		// Back and touches outside cannot dismiss it, so the button is the only way out.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new ConsumeKeyListener(this));
		dialog.show();
	}
}
