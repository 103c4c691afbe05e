/*
 * Polls for a notification every ten seconds while the activity's static isRunning flag stays
 * true, stores the result on the activity and posts a VisibilityUpdater to show or hide the
 * notification view.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class RefreshThread extends Thread
{
  final InGameBrowserActivity activity;

  RefreshThread(InGameBrowserActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    while (InGameBrowserActivity.isRunning)
    {
      this.activity.notification = InGameBrowserActivity.fetchNotification(this.activity, 16777232);
      this.activity.runOnUiThread(new VisibilityUpdater(this));
      try
      {
        // An interrupt is swallowed, so the loop ends only when isRunning is cleared.
        Thread.sleep(10000L);
      }
      catch (Exception ignored)
      {
      }
    }
  }
}
