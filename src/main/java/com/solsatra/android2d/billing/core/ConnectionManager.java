package com.solsatra.android2d.billing.core;

/**
 * The settings of the billing's plain requests (ConnectionRequest): their timeout in ms.
 */
public final class ConnectionManager
{
    private static final ConnectionManager instance = new ConnectionManager();

    /**
     * 30000 ms is 30 s, used as both the connect and the read timeout.
     */
    public int timeout = 30000;

    public static ConnectionManager getInstance()
    {
        return instance;
    }
}
