package com.solsatra.android2d.billing4;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Play billing stand-in (PurchaseClient): what the player owns in the store, which
 * here is nothing.
 */
public final class Inventory
{
    List<String> getSkus()
    {
        return new ArrayList<String>();
    }

    List<String> getAllOwnedSkus()
    {
        return getSkus();
    }

    Purchase getPurchase(String sku)
    {
        return null;
    }
}
