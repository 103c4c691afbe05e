package com.facebook;

/**
 * Stand-in of the Facebook SDK's error.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
