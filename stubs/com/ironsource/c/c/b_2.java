package com.ironsource.c.c;

/**
 * Stand-in of IronSource's IronSourceError (IronSource SDK; the code also names it
 * mediationsdk.logger.IronSourceError): a code and its message.
 */
public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
