/*
 * Carries an invite request to the UI thread. If the dispatcher type is 1 when it runs, it hands
 * the friends and invitees to FacebookManager's game request.
 */
package com.solsatra.android2d.social;

final class SendInvitesTask
  implements Runnable
{
  private Friend[] friends;
  private Friend[] invitees;
  private String message;
  private String detail;
  
  SendInvitesTask(Friend[] friends, Friend[] invitees, String message, String detail)
  {
    this.friends = friends;
    this.invitees = invitees;
    this.message = message;
    this.detail = detail;
  }
  
  @Override
  public final void run()
  {
	  if (PlatformDispatcher.type == 1) {
		  FacebookManager.sendGameRequest(this.friends, this.invitees, this.message, this.detail);
	  }
  }
}
