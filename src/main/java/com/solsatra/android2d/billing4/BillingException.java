/*
 * Checked exception that wraps a billing response code and message in a BillingResult; the
 * result's message becomes the exception message, and a cause can be chained.
 */
package com.solsatra.android2d.billing4;

public final class BillingException extends Exception
{

    private BillingException(BillingResult billingresult)
    {
        this(billingresult, null);
    }

    public BillingException(int i, String s)
    {
        this(new BillingResult(i, s));
    }

    private BillingException(BillingResult billingresult, Exception exception)
    {
        super(billingresult.message, exception);
        response = billingresult;
    }

    public BillingException(int i, String s, Exception exception)
    {
        this(new BillingResult(i, s), exception);
    }

    /**
     * Package-visible so billing code can read back the response code the exception was built
     * with.
     */
    BillingResult response;
}
