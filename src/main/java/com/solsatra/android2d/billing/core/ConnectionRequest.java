/*
 * Turns one parameter bundle into an HTTP GET and always hands a result bundle to the callback.
 * The address and query are joined, both timeouts come from the shared ConnectionManager, and the
 * headers are copied from JSON text.
 */
package com.solsatra.android2d.billing.core;

import android.os.Bundle;

import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.BundleTask;
import com.solsatra.android2d.billing.ResultCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A plain GET (a1 the address, a2 the query, a3 0, a7 the headers as a JSON object); its answer
 * goes to the callback: a5 1 with the body in a4 for a 200, a5 0 else.
 */
public final class ConnectionRequest extends BundleTask
{
    private final ConnectionManager manager;
    private final ResultCallback handler;

    public ConnectionRequest(ConnectionManager manager, ResultCallback handler)
    {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Bundle params)
    {
        // a5 is set to 0 first, so any exception before the 200 branch leaves the failure value in
        // the bundle the handler gets.
        Bundle result = new Bundle();
        result.putInt("a5", 0);
        try {
            URL url = new URL(params.getString("a1") + params.getString("a2"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The connect and read limits both use the manager's timeout, 30000 ms unless changed.
            connection.setConnectTimeout(manager.timeout);
            connection.setReadTimeout(manager.timeout);
            // If a7 is missing or is not JSON object text, this throws before anything is sent,
            // and the handler gets a5 0.
            JSONObject headers = new JSONObject(params.getString("a7"));
            for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                String name = names.next();
                connection.setRequestProperty(name, headers.getString(name));
            }
            // Any other code, 201 or 304 included, counts as a failure, and its body is not read.
            if (connection.getResponseCode() == 200) {
                result.putInt("a5", 1);
                result.putString("a4", AppUtils.readStreamToString(connection.getInputStream()));
            }
            connection.disconnect();
        } catch (Exception e) {
        }
        // The handler is reached on every path because the catch swallows errors. The return value
        // mirrors a5.
        handler.onResult(result);
        return result.getInt("a5");
    }
}
