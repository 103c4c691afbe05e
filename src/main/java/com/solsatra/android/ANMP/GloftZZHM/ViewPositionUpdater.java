/*
 * Runs on the UI thread and moves the floating button by ten times the sum of the activity's move
 * and drift values on each axis, then pulls it back if it passes the screen edges. It does nothing
 * while the button is null.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class ViewPositionUpdater
  implements Runnable
{
  private ViewMoveThread poller;

  ViewPositionUpdater(ViewMoveThread poller)
  {
    this.poller = poller;
  }

  public final void run()
  {
    if (this.poller.activity.floatingButton != null)
    {
      // For example, x 100 with moveX 0.5 and driftX 0.2 gives 100 + 10 × 0.7 = 107.
      float newX = this.poller.activity.floatingButton.getX() + 10.0F * (this.poller.activity.moveX + this.poller.activity.driftX);
      float newY = this.poller.activity.floatingButton.getY() + 10.0F * (this.poller.activity.moveY + this.poller.activity.driftY);
      // The button is moved first and corrected afterwards; the checks below compare the unclamped
      // newX and newY, and all of this happens within one UI-thread run, so only the final
      // position is shown.
      this.poller.activity.floatingButton.setX(newX);
      this.poller.activity.floatingButton.setY(newY);
      // keep at least half of the view on screen
      if (newX > this.poller.activity.screenWidth - this.poller.activity.floatingButton.getWidth() / 2) {
        this.poller.activity.floatingButton.setX(this.poller.activity.screenWidth - this.poller.activity.floatingButton.getWidth() / 2);
      }

      if (newX < 0 - this.poller.activity.floatingButton.getWidth() / 2) {
        this.poller.activity.floatingButton.setX(0 - this.poller.activity.floatingButton.getWidth() / 2);
      }

      if (newY > this.poller.activity.screenHeight - this.poller.activity.floatingButton.getHeight() / 2) {
        this.poller.activity.floatingButton.setY(this.poller.activity.screenHeight - this.poller.activity.floatingButton.getHeight() / 2);
      }

      // Top and bottom follow the same rule using the height, so a 40-pixel-tall button may sit as
      // high as y = -20.
      if (newY < 0 - this.poller.activity.floatingButton.getHeight() / 2)
        this.poller.activity.floatingButton.setY(0 - this.poller.activity.floatingButton.getHeight() / 2);
    }
  }
}
