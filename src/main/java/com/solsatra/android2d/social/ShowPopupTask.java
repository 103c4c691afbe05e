/*
 * Holds nine strings for a popup and, when run on the UI thread, passes them in the same order to
 * FacebookManager.shareLink. It does this only if the dispatcher type is 1 at that moment;
 * otherwise nothing is shown.
 */
package com.solsatra.android2d.social;

final class ShowPopupTask
  implements Runnable
{
  private String message;
  private String title;
  private String body;
  private String positiveButton;
  private String negativeButton;
  private String neutralButton;
  private String link;
  private String caption;
  private String footer;
  
  ShowPopupTask(String message, String title, String body, String positiveButton, String negativeButton, String neutralButton, String link, String caption, String footer)
  {
    this.message = message;
    this.title = title;
    this.body = body;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.link = link;
    this.caption = caption;
    this.footer = footer;
  }
  
  @Override
  public final void run()
  {
	  // The type is read here rather than at posting, so a setType call in between decides the
	  // outcome.
	  if (PlatformDispatcher.type == 1) {
		  FacebookManager.shareLink(this.message, this.title, this.body, this.positiveButton, this.negativeButton, this.neutralButton, this.link, this.caption, this.footer);
	  }
  }
}
