/*
 * Callable that PopupBridge.show wraps in a FutureTask and runs on the UI thread. It returns
 * E_FAILED_TO_CREATE_WEBVIEW (6) when WebViewHost has no controller. Otherwise it returns whatever
 * PopupResult the controller's show gives for the HTML file and query.
 */
package com.solsatra.android2d.popup;

import java.util.concurrent.Callable;

/**
 * Shows the popup; executed on the UI thread.
 */
final class ShowPopupTask implements Callable 
{
	private String assetName;
	private String queryString;

	ShowPopupTask(String assetName, String queryString)
	{
		this.assetName = assetName;
		this.queryString = queryString;
	}
	
	@Override
	public final Object call() 
	{
		WebViewHost host = WebViewHost.getInstance();
		PopupResult res = PopupResult.E_UNDEFINED;
		if (host.controller == null) 
		{
		    res = PopupResult.E_FAILED_TO_CREATE_WEBVIEW;
		    int code = res.code;
		}
		else
		{
		    res = host.controller.show(true, assetName, queryString);
		}
		return res;
	}
}
