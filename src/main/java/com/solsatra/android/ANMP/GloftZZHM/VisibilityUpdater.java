/*
 * UI-thread step posted by RefreshThread that shows the notification view when a notification was
 * fetched and hides it otherwise.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class VisibilityUpdater
  implements Runnable
{
  private RefreshThread poller;

  VisibilityUpdater(RefreshThread poller)
  {
    this.poller = poller;
  }

  public final void run()
  {
    if (this.poller.activity.notificationView != null)
      try
      {
        // 0 and 8 are View.VISIBLE and View.GONE, so with no notification the view also gives up
        // its layout space.
        this.poller.activity.notificationView.setVisibility(this.poller.activity.notification != null ? 0 : 8);
      } catch (Exception e) {
      }
  }
}
