/*
 * Background fetch that sends the encoded service data to the service URL with the SUPPORT
 * category and passes the parsed JSON reply to handleSupportResponse with false.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import org.json.JSONException;
import org.json.JSONObject;

final class SupportFetchThread extends Thread
{
  SupportFetchThread(InGameBrowserActivity activity)
  {
  }

  public final void run()
  {
    String response = InGameBrowserActivity.fetchUrl(InGameBrowserActivity.serviceUrl + "?ctg=SUPPORT", InGameBrowserActivity.encodeData(InGameBrowserActivity.serviceData));
    try
    {
      // Prefixing an empty string turns a null response into the text null, which JSONObject
      // rejects with a JSONException that is caught here.
      JSONObject json = new JSONObject("" + response);
      InGameBrowserActivity.handleSupportResponse(json, false);
    } catch (JSONException e) {
    }
  }
}
