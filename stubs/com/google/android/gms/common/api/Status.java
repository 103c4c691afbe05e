package com.google.android.gms.common.api;

/**
 * Stand-in of Status (Google Play services): how an API call ended, a code and a message; bbr
 * fails the calls handed in while the client resumes (the stand-in gives it the services'
 * internal-error code, 8). Nothing here reads a status, so the stand-in keeps neither.
 */
public final class Status {
    public static final Status bbr = new Status(8, null);

    public Status(int statusCode, String statusMessage) {
    }
}
