package com.solsatra.android2d.billing4;

/**
 * Part of the Play billing stand-in (PurchaseClient): an operation's response code (0 success)
 * and message.
 */
public final class BillingResult
{
    final int response;
    final String message;

    BillingResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    boolean isSuccess()
    {
        return response == 0;
    }

    boolean isFailure()
    {
        return !isSuccess();
    }
}
