package com.solsatra.android2d.billing;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The prices catalog: the visible items by type, each type's items keyed by their index, the
 * hidden items apart, the catalog's texts, its promotion and the display order of the cash and
 * coin items ("i0,i1,...," by position).
 */
public final class ItemCatalog
{
    public Hashtable<String, Hashtable<Integer, CacheItem>> itemsByType = new Hashtable<String, Hashtable<Integer, CacheItem>>();
    public Hashtable<String, Integer> positions = new Hashtable<String, Integer>();
    public ArrayList<CacheItem> hiddenItems = new ArrayList<CacheItem>();
    private Hashtable<String, String> texts = new Hashtable<String, String>();
    public String name = "";
    public String platformId = "";
    public int profileVersion = 0;
    public String cashIds = "";
    public String coinIds = "";
    public String promotionDescription = "";
    public String promotionEndDate = "";
    /**
     * The server time the promotion was read at, in ms.
     */
    public String promotionDate = "";

    /**
     * Null when the catalog has no item of the type.
     */
    public Hashtable<Integer, CacheItem> getItemsByType(String itemType)
    {
        return itemsByType.get(itemType);
    }

    public CacheItem getItem(String itemType, int index)
    {
        // Here and in hasType the type is lower-cased, but addItem and getItemsByType use it as
        // given, so an item added under "Coin" is not found here.
        Hashtable<Integer, CacheItem> items = itemsByType.get(itemType.toLowerCase());
        return items == null ? null : items.get(index);
    }

    public boolean hasType(String itemType)
    {
        return itemsByType.containsKey(itemType.toLowerCase());
    }

    public int getCashIndex(int position)
    {
        // Position counts from 0 in the list, and split drops the trailing empty entry: with
        // "3,1," position 1 gives 1, and position 2 throws ArrayIndexOutOfBoundsException.
        return AppUtils.parseIntSafe(cashIds.split(",")[position]);
    }

    public int getCoinIndex(int position)
    {
        return AppUtils.parseIntSafe(coinIds.split(",")[position]);
    }

    public void addText(String key, String value)
    {
        texts.put(key, value);
    }

    public String getText(String key)
    {
        return texts.get(key);
    }

    /**
     * The item takes the next index of its type; its method's productName holds that index.
     */
    public void addItem(CacheItem item)
    {
        Hashtable<Integer, CacheItem> items = itemsByType.get(item.type);
        if (items == null) {
            items = new Hashtable<Integer, CacheItem>();
            itemsByType.put(item.type, items);
        }
        // While items are only added, the keys run 0..size-1, so size is the next free index: the
        // third item of a type gets 2.
        int index = items.size();
        items.put(index, item);
        // Keyed by type and index, e.g. "coin_2" to 2.
        positions.put(item.type + "_" + index, index);
        item.getMethod().productName = String.valueOf(index);
    }

    // By content id (the store's SKU)
    public CacheItem findItem(String sku)
    {
        // Hashtable order is not fixed, so with a duplicate id either item may come back. Hidden
        // items are not searched.
        for (Enumeration<Hashtable<Integer, CacheItem>> types = itemsByType.elements(); types.hasMoreElements(); ) {
            for (Enumeration<CacheItem> items = types.nextElement().elements(); items.hasMoreElements(); ) {
                CacheItem item = items.nextElement();
                if (item.id.equals(sku))
                    return item;
            }
        }
        return null;
    }

    public CacheItem findItemByCode(String entryId)
    {
        for (Enumeration<Hashtable<Integer, CacheItem>> types = itemsByType.elements(); types.hasMoreElements(); ) {
            for (Enumeration<CacheItem> items = types.nextElement().elements(); items.hasMoreElements(); ) {
                CacheItem item = items.nextElement();
                if (item.entryId.equals(entryId))
                    return item;
            }
        }
        return null;
    }
}
