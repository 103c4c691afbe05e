package com.solsatra.android.wrapper;

/**
 * One screen layout the game ships: the activity that runs it, its data size, and the scale,
 * offsets and canvas size worked out for the device.
 */
final class ScreenConfig {
	String activityName;
	int dataWidth;
	int dataHeight;
	float scaleW = 1.0f;
	float scaleH = 1.0f;
	int translateX;
	int translateY;
	int canvasWidth;
	int canvasHeight;

	ScreenConfig(String activityName, int dataWidth, int dataHeight) {
		this.activityName = activityName;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
	}

	/**
	 * Scales the canvas onto the device as ScreenLauncher does for the data size: the device
	 * sides are matched to the canvas orientation, a ratio beyond the tolerance takes the smaller
	 * scale on both axes, and the result is centred.
	 */
	void updateScale(int deviceWidth, int deviceHeight, boolean useRatio) {
		int w = deviceWidth, h = deviceHeight;
		// When device and canvas share an orientation, the sides swap so that h is the device side
		// along the canvas width. Square sides never swap.
		if (((w > h) && (canvasWidth > canvasHeight)) || ((w < h) && (canvasWidth < canvasHeight))) {
			h = deviceWidth;
			w = deviceHeight;
		}
		if (useRatio) {
			scaleW = h / (float) canvasWidth;
			scaleH = w / (float) canvasHeight;
		} else {
			scaleW = 1.0f;
			scaleH = 1.0f;
		}
		if (!(Math.abs(scaleW - scaleH) <= ScreenLauncher.ratioTolerance)) {
			if (scaleW > scaleH) {
				scaleW = scaleH;
			} else {
				scaleH = scaleW;
			}
		}
		// Example: a device of 720x1280 and a canvas of 480x800 give scaleW 1.5 and scaleH 1.6.
		// Beyond the tolerance both become 1.5, with translateX 0 and translateY 40.
		translateX = (int) ((h - canvasWidth * scaleW) / 2);
		translateY = (int) ((w - canvasHeight * scaleH) / 2);
	}
}
