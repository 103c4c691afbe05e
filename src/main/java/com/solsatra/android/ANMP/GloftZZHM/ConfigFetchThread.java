/*
 * Background thread that builds the request URL by replacing LAST_ID with getLastId(), fetches it
 * with the encoded request parameters, parses the reply as JSON, and then clears the stored
 * response.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetchThread extends Thread {
    public final void run() {
        String response = InGameBrowserActivity.fetchUrl(InGameBrowserActivity.requestUrlTemplate.replace("LAST_ID", InGameBrowserActivity.getLastId()), InGameBrowserActivity.encodeParams(InGameBrowserActivity.requestParams));
        try {
            // A null response becomes the text "null", which fails to parse. Parse errors are
            // ignored.
            InGameBrowserActivity.parseResponse(new JSONObject("" + response), true);
        } catch (JSONException e) {
        }
        // Runs whether or not parsing succeeded.
        InGameBrowserActivity.setResponse(null);
    }
}
