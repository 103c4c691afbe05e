package com.solsatra.android2d.social;

final class SendGiftTask
  implements Runnable
{
  private String message;
  private String detail;
  
  SendGiftTask(String message, String detail)
  {
    this.message = message;
    this.detail = detail;
  }
  
  @Override
  public final void run()
  {
	  // Read at run time; under any other type the request is dropped.
	  if (PlatformDispatcher.type == 1) {
		  FacebookManager.sendNonUserRequest(this.message, this.detail);
	  }
  }
}
