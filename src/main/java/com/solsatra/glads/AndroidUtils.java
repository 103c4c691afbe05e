/*
 * Runs work on the Android main thread, synchronously or not, and holds the activity and parent
 * view that supply this package's Context. When IsUnityMode reports true, orientation changes go
 * to native code. Otherwise they set the activity's requested orientation directly, saving the
 * first value for RestoreOrientation.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/*package*/  class AndroidUtils
{

	/**
	 * On the main thread it runs the task inline; otherwise it posts a BlockingRunnable and polls
	 * until that finishes. The main thread must be free to run the post, or the caller keeps
	 * waiting.
	 */
	public static void RunOnMainThread(Runnable event)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			event.run();
		}
		else {
			BlockingRunnable br = new BlockingRunnable(event);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(br);
			br.Wait();
		}
	}

	/**
	 * From another thread it posts through the parent view and returns at once; SetParentView must
	 * have been called first.
	 */
	public static void RunOnMainThreadAsync(Runnable event)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			event.run();
		}
		else {
			GetParentView().post(event);
		}
	}

	static void SetParentView(ViewGroup view)
	{
		parentView = view;
	}

	static ViewGroup GetParentView()
	{
		return parentView;
	}

	/**
	 * Also routes the hardware volume keys to the music stream for this activity.
	 */
	static void SetActivity(Activity activty)
	{
		activity = activty;
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	static Activity GetActivity()
	{
		return activity;
	}

	static Context GetContext()
	{
		Context context = parentView.getContext();
		return  context;
	}

	// unity
	public static native void nativeSetOrientation(int orientation);

	public static native void nativeRestoreOrientation();

	public static native boolean nativeIsUnityMode();

	public static void SetOrientation(final int orientation)
	{
		if (IsUnityMode()) {
			try {
				nativeSetOrientation(orientation);
			} catch (UnsatisfiedLinkError e) {

			} catch (Exception e ) {

			}
		} else {
			RunOnMainThread(new Runnable() {
				public void run() {
					// gameOrientation starts at SCREEN_ORIENTATION_UNSPECIFIED, which is -1, so
					// only the first call saves the activity's original request; values other than
					// 0, 1 and 2 change nothing.
					if (gameOrientation == -1)
						gameOrientation = GetActivity().getRequestedOrientation();
					
					// 2 = landscape, 1 = portrait, 0 = any
					if (orientation == 2)
						GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					else 
						if (orientation == 1)
							GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						else if (orientation == 0)
							GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
					}
				});
		}
	}

	/**
	 * Puts back the request saved by SetOrientation, or SCREEN_ORIENTATION_UNSPECIFIED if none was
	 * saved.
	 */
	public static void RestoreOrientation()
	{
		if (IsUnityMode()) {
			try {
				nativeRestoreOrientation();
			} catch (UnsatisfiedLinkError e) {

			} catch (Exception e ) {

			}
		} else {

			RunOnMainThread(new Runnable() {
				public void run() {
					GetActivity().setRequestedOrientation(gameOrientation);

				}
			});

		}
	}

	public static boolean IsUnityMode()
	{
		boolean unityMode = false;
		try {
			unityMode = nativeIsUnityMode();
		} catch (UnsatisfiedLinkError e) {
			// not a unity mode activity (no native method ref -> no plugin)
		} catch (Exception e ) {
			// not a unity mode activity (no native method ref -> no plugin)
		}
		return unityMode;
	}

	static Activity			activity = null;
	static ViewGroup		parentView = null;
	static int				gameOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	static class BlockingRunnable implements Runnable {
		Runnable runnable;
		/**
		 * Volatile so that the waiting thread sees the write made on the main thread.
		 */
		volatile boolean finished;
		
		BlockingRunnable(Runnable r) {
			runnable = r;
			finished = false;
		}
		
		public void run() {
			this.runnable.run();
			finished = true;
		}
		
		/**
		 * Sleeps and polls every 10 ms and ignores interrupts; finished is set only after the
		 * wrapped task returns normally.
		 */
		public void Wait() {
			while (!finished) {
				try {
					Thread.sleep(10);
				} catch (Exception ex) {}
			}
		}
	}
}
