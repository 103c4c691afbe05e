package com.solsatra.android2d.billing2;

import com.solsatra.android2d.billing.CacheItem;
import com.solsatra.android2d.billing.SecurePrefs;
import com.solsatra.android2d.billing3.BillingMethod;

/**
 * A purchase: what is bought is kept (as the Google method's fillPurchaseData keeps it), the CRM
 * pre-check runs (findIndex: 0 goes on, 403 or 429 is a purchase limit, which ends the purchase
 * with that code), then the item's billing method buys it (loadProfile).
 */
final class PurchaseThread implements Runnable
{
    private final String type;
    private final int index;

    PurchaseThread(String type, int index, long l)
    {
        this.type = type;
        this.index = index;
    }

    @Override
    public final void run()
    {
        // A type or index the catalog lacks throws NullPointerException here or on the next line.
        CacheItem item = BillingHelper.getCatalog().getItemsByType(type.toLowerCase()).get(index);
        BillingMethod method = item.getMethod();
        // Saved before the CRM check, so the purchase is kept even when the check stops it.
        SecurePrefs.putEncrypted(SecurePrefs.keyTable[2], String.valueOf(index));
        SecurePrefs.putEncrypted(SecurePrefs.keyTable[6], item.type);
        SecurePrefs.setTimestamp(String.valueOf(item.getAmount()));
        SecurePrefs.setPrimaryValue(method.getPrice());
        SecurePrefs.setSecondaryValue(method.profileId);
        SecurePrefs.setTertiaryValue(method.currency);
        SecurePrefs.saveConfig(method);
        int check = method.findIndex(item);
        if (check == 0) {
            method.loadProfile();
        } else if (check != -1000) {
            BillingHelper.setErrorCode(check);
            BillingHelper.setResult(3);
        }
    }
}
