/*
 * Polled lookup of the event server URL. getEventServer either returns the cached URL or sends a
 * GET to the config service, sets state 1 and returns "0". processResponse, called repeatedly,
 * waits for the request to stop being busy. It then either records a 302 body as the redirect
 * target for the next getEventServer call, or reads etsv2 and gdid from the JSON. The redirect
 * target and the 403 access flag are static and shared by all instances.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventServerConfig {
    String dataCenter;
    String gdid;
    private String gameId;
    private HttpConnection httpRequest = null;
    private String eventServerUrl;
    /**
     * 0 means no request is pending and 1 means a response is awaited.
     */
    private int state = 0;
    private static String redirectUrl;
    private static boolean accessAllowed = true;
    private static boolean redirected = false;

    public EventServerConfig(String gameId, String dataCenter) {
        this.gameId = gameId;
        this.dataCenter = dataCenter;
    }

    private void sendRequest(String host, String path) {
        // Created on first use, then reused for later requests.
        if (this.httpRequest == null) {
            this.httpRequest = new HttpConnection();
        }
        this.httpRequest.connectGet(host, path);
    }

    public final boolean processResponse() {
        switch (this.state) {
            case 1:
                // While the request is busy, nothing changes and the result reflects only an
                // earlier success.
                if (!this.httpRequest.busy) {
                    String str;
                    if (this.httpRequest.responseBody != null) {
                        if (this.httpRequest.responseCode == 302) {
                            // The response body is kept as the redirect target. State returns to 0
                            // so the next getEventServer call requests it.
                            redirectUrl = this.httpRequest.responseBody;
                            redirected = true;
                            Logger.log("REDIRECT TO URL: " + redirectUrl);
                            this.state = 0;
                        } else {
                            try {
                                str = this.httpRequest.responseBody;
                                JSONObject respJson = new JSONObject(str);
                                this.eventServerUrl = respJson.getString("etsv2");
                                if (Build.VERSION.SDK_INT < 16 && this.eventServerUrl.startsWith("https")) {
                                    this.eventServerUrl = this.eventServerUrl.replaceFirst("https", "http");
                                }
                                this.gdid = respJson.getString("gdid");
                                if (!(this.eventServerUrl == null && this.gdid == null)) {
                                    this.state = 0;
                                }
                            } catch (JSONException e) {
                                // On a JSON error, state stays 1 and eventServerUrl stays null.
                                Logger.debugLog(e.toString());
                            }
                        }
                    } else if (this.httpRequest.responseBody == null) {
                        str = "RESPONSE NULL (https://events.example/config/";
                        String str2 = this.gameId;
                        Logger.debugLog(str + str2 + ") - " + this.httpRequest.responseCode);
                    }
                    // Updated after every finished poll. It becomes false only for a 403.
                    accessAllowed = this.httpRequest.responseCode != 403;
                }
                break;
        }
        // True once a server URL has been stored.
        return this.eventServerUrl != null;
    }

    public final String getEventServer() {
        if (this.dataCenter == null || this.dataCenter.isEmpty()) {
            Logger.debugLog("Invalid dataCenter.");
            // Without a data center no request is made.
            return "0";
        } else if (this.eventServerUrl != null) {
            return this.eventServerUrl;
        } else {
            String str;
            // Every call made before a URL is known sends a new request.
            this.state = 1;
            // A recorded redirect is used in place of the default. Otherwise the glot.config
            // system property can override the base, and the path becomes, for example,
            // "1234/datacenters/eu/urls".
            if (!redirected || redirectUrl == null || redirectUrl.isEmpty()) {
                str = System.getProperty("glot.config", "https://events.example/config/");
                String str2 = this.gameId;
                String str3 = "/datacenters/";
                String dc = this.dataCenter;
                sendRequest(str, str2 + str3 + dc + "/urls");
            } else {
                String url = redirectUrl;
                sendRequest(url, "");
            }
            return "0";
        }
    }

    public static boolean isAccessAllowed() {
        return accessAllowed;
    }
}
