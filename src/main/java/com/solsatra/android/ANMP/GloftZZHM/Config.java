/*
 * Holds mutable static settings; HttpConnection copies waitTimeout into a constant when that class
 * initialises, so changing waitTimeout later does not affect it.
 */
package com.solsatra.android.ANMP.GloftZZHM;

/**
 * Configuration
 */
public class Config {

    public static int maxRetryCount = 99;

    public static int connectTimeout = 5000;

    public static int maxBatchSize = 20;

    public static int maxAttempts = 3;

    public static int requestTimeout = 30000;

    public static int retryDelay = 3000;

    public static boolean DEBUG;

    /**
     * Network connection wait timeout (ms).
     */
    public static int waitTimeout = 5000;

    public static boolean verbose;

    public static int flushInterval = 60;
}
