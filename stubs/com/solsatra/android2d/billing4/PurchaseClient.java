package com.solsatra.android2d.billing4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play's in-app billing v3 helper and the Play billing service behind it,
 * which are not had here. Setup succeeds; the player owns nothing (the inventory is empty, and
 * consuming answers "item not owned", 8); a purchase flow opens the store's purchase screen
 * (PurchaseActivity), where nobody pays: it comes back cancelled (-1005). What the store hands
 * back must pass BillingSecurity's signature check, and nothing here signs. The answers come on
 * the main thread, as the service's do.
 */
public final class PurchaseClient
{
    boolean autoConnect = false;
    boolean setupDone = false;
    ServiceConnection serviceConnection = null;
    Context mContext;
    Object service = null;
    RestoreListener purchaseListener = null;
    private final String publicKey;
    private int requestCode = -1;
    private final Handler main = new Handler(Looper.getMainLooper());

    PurchaseClient(Activity activity, String base64PublicKey)
    {
        mContext = activity.getApplicationContext();
        publicKey = base64PublicKey;
    }

    void startSetup(final ConsumeListener listener)
    {
        // No billing service is bound, unlike Play's helper, so setup never fails with billing
        // unavailable (3).
        setupDone = true;
        main.post(() -> listener.onConsumeFinished(new BillingResult(0, "Setup successful.")));
    }

    /**
     * Once set up: the inventory is queried again.
     */
    void startSetup(QueryListener listener)
    {
        queryInventoryAsync(listener);
    }

    void queryInventoryAsync(final QueryListener listener)
    {
        main.post(() -> listener.onQueryFinished(new BillingResult(0, "Inventory refresh successful."), new Inventory()));
    }

    void consumeAsync(final Purchase purchase, final VerifyListener listener)
    {
        main.post(() -> listener.onVerifyFinished(purchase, new BillingResult(8, "Item not owned.")));
    }

    void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, RestoreListener listener, String payload)
    {
        purchaseListener = listener;
        this.requestCode = requestCode;
        activity.startActivityForResult(new Intent(activity, PurchaseActivity.class).putExtra("sku", sku)
                .putExtra("type", itemType).putExtra("payload", payload), requestCode);
    }

    /**
     * No asynchronous operation is held open here.
     */
    void flagEndAsync()
    {
    }

    /**
     * The purchase screen's answer; false when it is not the purchase flow's.
     */
    boolean handleResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;
        int response = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        BillingResult result;
        Purchase purchase = null;
        // Any result but OK gives -1005 here; Play's helper gives -1002 for null data and -1006
        // for unknown result codes.
        if (resultCode != Activity.RESULT_OK) {
            result = new BillingResult(-1005, "User canceled.");
        } else if (response != 0 || purchaseData == null) {
            result = new BillingResult(response, "Problem purchasing item.");
        } else if (!BillingSecurity.verifyPurchase(publicKey, purchaseData, signature)) {
            result = new BillingResult(-1003, "Signature verification failed.");
        } else {
            result = new BillingResult(0, "Success.");
            purchase = new Purchase(purchaseData, signature);
        }
        purchaseListener.onRestoreFinished(result, purchase, result.response);
        return true;
    }
}
