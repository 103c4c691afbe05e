/*
 * Runnable that resolves a link through SplashScreenActivity with the handler's activity. It falls
 * back to the raw link when resolution returns null, then opens the result in the in-game browser.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class LinkOpener implements Runnable
{
    private LinkHandler handler;
    private String link;
    
    LinkOpener(LinkHandler handler, String link)
    {
        this.handler = handler;
        this.link = link;
    }
    
    public final void run()
    {
        String finalUrl = SplashScreenActivity.resolveLink(handler.activity, link);
        
        if (finalUrl == null) {
        	finalUrl = link;
        }
        // Removes every "link:" in the string, not only a leading one.
        finalUrl = finalUrl.replace("link:", "");
        InGameBrowserActivity.openLink(finalUrl);
    }
}
