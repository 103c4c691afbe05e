package com.facebook;

/**
 * Stand-in of the Facebook SDK's Graph request methods.
 */
public enum HttpMethod {
    GET
}
