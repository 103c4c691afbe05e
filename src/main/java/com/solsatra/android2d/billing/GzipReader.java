package com.solsatra.android2d.billing;

import com.solsatra.android2d.billing2.BillingHelper;

import org.json.JSONObject;

/**
 * One billing request and its answer: sends through an HttpRequestTask (0 GET, 1 POST, 2 PUT),
 * keeps the nonce it sends (serverMessage), the hash the server answers (serverStatus), the raw
 * answer with its JSON fields, and the result: 0 for a 200 or 201, else the HTTP code, -2 when
 * the server cannot be reached. The answer to a plain send is the blocked-apps list, one hash a
 * line, which goes to BillingHelper.blacklist.
 */
public final class GzipReader
{
    /**
     * "TextHtml" or "TextPlain" ask the server for that answer format; empty asks for none.
     */
    static String baseUrl = "";
    /**
     * Static and shared by all readers: each constructor replaces it, even before its reader sends
     * anything.
     */
    private static DeviceIds proxy = new DeviceIds();

    private final HttpRequestTask task;
    long startTime = 0L;
    public String serverMessage = "";
    public String serverStatus = null;
    public int resultCode = 0;
    private String rawResponse = "";
    private JSONObject fields = new JSONObject();

    public GzipReader(DeviceIds ids, boolean prefixBody)
    {
        this(ids, prefixBody, "");
    }

    /**
     * A non-empty acceptEncoding (the gzip type) asks for a compressed answer.
     */
    public GzipReader(DeviceIds ids, boolean prefixBody, String acceptEncoding)
    {
        proxy = ids;
        task = new HttpRequestTask(this, prefixBody, acceptEncoding);
    }

    /**
     * The proxy of the last request made.
     */
    static DeviceIds getManager()
    {
        return proxy;
    }

    public void sendWithMode(String url, String body, int mode)
    {
        // The mode stays on the task, so each send sets it again; send() always uses 0, a GET.
        task.methodIndex = mode;
        startTime = System.currentTimeMillis();
        task.start(url, body);
    }

    public void send(String url)
    {
        sendWithMode(url, "", 0);
    }

    /**
     * True once the request has ended; tag names it.
     */
    public boolean checkResult(String tag)
    {
        if (task.busy)
            return false;
        // Only a failed request keeps the resultCode set while it ran; any other end is taken as 0
        // here.
        if (!task.failed)
            resultCode = 0;
        return true;
    }

    /**
     * True once the blocked-apps list has come, or the request has failed.
     */
    public boolean processResponse()
    {
        if (!checkResult("blacklist"))
            return false;
        if (resultCode == 0) {
            // Lines are trimmed, so "\r\n" endings give clean hashes. Blank lines are skipped.
            // Hashes are only added here, never removed.
            for (String line : rawResponse.split("\n")) {
                if (line.trim().length() > 0)
                    BillingHelper.blacklist.add(line.trim());
            }
        }
        return true;
    }

    void parseResponse(String text)
    {
        rawResponse = text;
        // Text that is not a JSON object leaves the fields of the earlier answer, or none;
        // rawResponse still holds the new text.
        try {
            fields = new JSONObject(text);
        } catch (Exception e) {
        }
    }

    /**
     * "" when the answer has no such field.
     */
    public String getResponseField(String name)
    {
        return fields.optString(name);
    }

    public String getRawResponse()
    {
        return rawResponse;
    }
}
