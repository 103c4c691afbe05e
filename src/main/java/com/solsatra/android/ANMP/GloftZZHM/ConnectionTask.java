/*
 * Wraps one HTTP request for an EventUploader listener. complete() acts once, after the
 * HttpConnection stops being busy. It turns the response code into success or failure, applies any
 * delay the server asked for, notifies the listener and releases the connection. Errors go to
 * callback tagged with the listener's lastUuid.
 */
package com.solsatra.android.ANMP.GloftZZHM;

public final class ConnectionTask
{
    /**
     * Set after the first completion, so later complete() calls do nothing.
     */
    boolean done;
    DeviceInfo callback = null;
    HttpConnection connection;
    EventUploader listener = null;
    String pendingMessage;
    String url;
        
    /**
     * Creates a new ConnectionTask with the specified URL.
     * @param theUrl The URL to connect to
     */
    public ConnectionTask(String theUrl)
    {
        url = theUrl;
        connection = new HttpConnection(this);
    }

    private void notifyListener(String theResponse, boolean success)
    {
        if (listener != null)
        {
            listener.onResponse(theResponse, success);
        }
    }

    /**
     * Processes the result if connection over
     */
    final void complete()
    {    
    	// Does nothing while the connection is still busy, after one completion, or once the
    	// connection has been dropped.
    	if ((connection != null) && (!done) && (!connection.busy))
        {
            int serverDelay = 0;
            String response = null;
            // A response code of zero or less is a failure; any other code becomes its text, for
            // example 404 becomes "404".
            if (connection.responseCode > 0)
            {
                response = String.valueOf(connection.responseCode);
            }
            
            if (response == null)
            {
                Logger.log("RESPONSE NULL CONNECTION FAILED >>>>>>>>>>> " + "Response code: " + connection.responseCode);
                notifyListener(response, false);
            }
            else
            {
                if (response.indexOf("200") != -1)
                {
                    Logger.log("RESPONSE OK CONNECTION SUCCESS >>>>>>>>>>> " + response);
                		
                	serverDelay = connection.serverDelay;
                        
                    // If a delay is to be applied, the EventUploader 'backoffSeconds' should be set accordingly
                    if (listener != null && serverDelay > 0)
                    {
                        EventUploader uploader = listener;
                        uploader.backoffSeconds = serverDelay;
                        uploader.lastRetryTime = EventUploader.elapsedRealtime();
                        Logger.log("[Network]: (!) ETS has delayed sending for " + uploader.backoffSeconds + " second(s).");
                    }    
                        
                    notifyListener(response, true);
                }
                else
                {
                    Logger.log("RESPONSE FAILED >>>>>>>>>>> " + response + " Response code: " + connection.responseCode);
                    // This path reads listener.lastUuid and calls callback, so both must be set
                    // before a non-200 response completes.
                    callback.addErrorEvent(1405, "[Connection]: (!) Received non-200 HTTP status code! Code was: " + connection.responseCode, listener.lastUuid);
                    notifyListener(response, false);
                }
            }
            
            this.done = true;
            
            if (this.pendingMessage != null)
            {
                this.pendingMessage = null;
            }
            
            // Dropping the reference makes later complete() calls hit the null guard.
            connection.reset();
            connection = null;   
        }
    }

    final void reportError(int code, String message)
    {
        callback.addErrorEvent(code, message, listener.lastUuid);
    }

    final int getRetryCount()
    {
        // Returns -1 when no listener is attached.
        return (listener != null) ? listener.retryCount : -1;
    }
}
