package com.solsatra.android2d.billing4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Google Play's purchase screen (part of the billing stand-in, PurchaseClient):
 * nobody pays here, so it closes at once, cancelled by the user (response 1).
 */
public final class PurchaseActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
