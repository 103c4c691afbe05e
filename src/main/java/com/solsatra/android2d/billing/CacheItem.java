package com.solsatra.android2d.billing;

import com.solsatra.android2d.billing3.BillingMethod;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * One item of the prices catalog: its content id (the store's SKU), type, entry id, its values by
 * name (the feed's item fields and what the parser adds: amount, old_amount, old_price, managed,
 * image, item_json, ...) and its billing methods, the first of which is the one used.
 */
public final class CacheItem
{
    public String id = "";
    public String type = "";
    public String entryId = "";
    public String billingType = "";
    public String rawJson = null;
    public Image image = null;
    public String imagePath = null;
    public ArrayList<BillingMethod> billingMethods = new ArrayList<BillingMethod>();
    private Hashtable<String, String> values = new Hashtable<String, String>();

    public void add(String key, String value)
    {
        // Hashtable takes no nulls, so a null key or value is dropped instead of throwing, and
        // getExtra then gives null. A repeated key replaces the earlier value.
        if (key != null && value != null)
            values.put(key, value);
    }

    public String getExtra(String key)
    {
        return values.get(key);
    }

    public void setItemType(String itemType)
    {
        type = itemType;
    }

    public void addBillingMethod(BillingMethod method)
    {
        billingMethods.add(method);
    }

    public BillingMethod getMethod()
    {
        // This is null when the item has no billing method. Later methods are never used here.
        return billingMethods.isEmpty() ? null : billingMethods.get(0);
    }

    public String getName()
    {
        return getExtra("name");
    }

    public String getDescription()
    {
        return getExtra("description");
    }

    public String getDetail()
    {
        return getExtra("detail");
    }

    public long getAmount()
    {
        // Both amounts are kept as text among the values and parsed on each call.
        return AppUtils.parseLongSafe(getExtra("amount"));
    }

    public long getBaseAmount()
    {
        return AppUtils.parseLongSafe(getExtra("old_amount"));
    }

    public String getOldPrice()
    {
        return getExtra("old_price");
    }

    public String getImageUrl()
    {
        return getExtra("image");
    }

    // The item's feed entry as JSON text, with its locale
    public String getPayload()
    {
        return getExtra("item_json");
    }

    // "0" consumable, "1" non-consumable, "2" subscription, "3" revolving or bundle
    public String getStatus()
    {
        return getExtra("managed");
    }

    public String getDirectIapFlag()
    {
        return getExtra("da");
    }
}
