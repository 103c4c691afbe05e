/*
 * Every 30 ms while isRunning holds, checks the activity's move and drift components and, when any
 * has magnitude of at least 0.3, posts a ViewPositionUpdater to shift the floating button on the
 * UI thread.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class ViewMoveThread extends Thread
{
  final InGameBrowserActivity activity;

  ViewMoveThread(InGameBrowserActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    while (InGameBrowserActivity.isRunning)
    {
      // Values under 0.3 on all four axes count as rest and queue no UI work; for example moveX
      // 0.2 with the others at 0 posts nothing.
      if ((Math.abs(this.activity.moveX) >= 0.3D) || (Math.abs(this.activity.moveY) >= 0.3D) || (Math.abs(this.activity.driftX) >= 0.3D) || (Math.abs(this.activity.driftY) >= 0.3D))
        this.activity.runOnUiThread(new ViewPositionUpdater(this));
      try
      {
        Thread.sleep(30L);
      }
      catch (Exception ignored)
      {
      }
    }
  }
}
