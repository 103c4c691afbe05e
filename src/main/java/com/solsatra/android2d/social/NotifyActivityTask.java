/*
 * Runs on the UI thread and reloads the friend list only when the type captured at posting is 1.
 */
package com.solsatra.android2d.social;

final class NotifyActivityTask
  implements Runnable
{
  private int type;
  
  NotifyActivityTask(int type)
  {
    this.type = type;
  }
  
  @Override
  public final void run()
  {
	  if (this.type == 1) {
		  FacebookManager.loadFriends();
	  }
  }
}
