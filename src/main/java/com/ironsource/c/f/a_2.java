/*
 * Runnable that passes the url, hit flag and retry count to b_2.b, requests the returned string
 * through g.a, and requires the response to parse as a JSON object. On success it logs the call
 * under d.NETWORK with 1; any Throwable instead logs the same call text plus the stack trace with
 * 0.
 */
package com.ironsource.c.f;

import android.support.v4.app.g;
import android.util.Log;

import com.ironsource.c.c.d;
import com.ironsource.c.c.e;
import com.ironsource.c.l;

import org.json.JSONObject;

public final class a_2 implements Runnable {

    private String bWx;
    private boolean bWy;
    private int bWz;

    public a_2(final String url, final boolean hit, final int retryCount) {
        this.bWx = url;
        this.bWy = hit;
        this.bWz = retryCount;
    }

    @Override
    public void run() {
        String result = "";
        try {
            String reqUrl = b_2.b(bWx, bWy, bWz);
            result = g.a(reqUrl, (l) null);
            // parsing fails for a response that is not JSON
            new JSONObject(result);

            e.PQ().b(d.NETWORK,
                    "callRequestURL(reqUrl:" + bWx + ", hit:" + bWy + ")",1);
        } catch (Throwable ex) {
            // Catching Throwable keeps any failure, parse errors included, from escaping run.
            StringBuilder sb = new StringBuilder();
            sb.append("callRequestURL(reqUrl:");
            if (bWx == null) {
                sb.append("null");
            } else {
                sb.append(bWx);
            }
            sb.append(", hit:");
            sb.append(bWy);
            sb.append(")");
            e.PQ().b(
                    d.NETWORK,
                    sb.toString() + ", e:" + Log.getStackTraceString(ex),0);
        }
    }

}
