/*
 * Holds the shared download directory path; AutoUpdater overwrites it each time a version check
 * starts.
 */
package com.solsatra.android.ANMP.GloftZZHM;

public final class DownloadPaths
{
    public static String downloadDir = "/Android/data/com.solsatra.android/files/download/";
}
