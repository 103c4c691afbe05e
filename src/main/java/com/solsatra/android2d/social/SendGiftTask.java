package com.solsatra.android2d.social;

final class SendGiftTask
  implements Runnable
{
  private Friend[] friends;
  private String message;
  private String detail;
  
  SendGiftTask(Friend[] friends, String message, String detail)
  {
    this.friends = friends;
    this.message = message;
    this.detail = detail;
  }
  
  @Override
  public final void run()
  {
	  // Read at run time; under any other type the request is dropped. A gift goes to the friends
	  // named, else to the non-players the player picks in Facebook's window.
	  if (PlatformDispatcher.type == 1 && (this.friends == null || this.friends.length == 0)) {
		  FacebookManager.sendNonUserRequest(this.message, this.detail);
	  } else if (PlatformDispatcher.type == 1) {
		  FacebookManager.sendGameRequest(this.friends, null, this.message, this.detail);
	  }
  }
}
