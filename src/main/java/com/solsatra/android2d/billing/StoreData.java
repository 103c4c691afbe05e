package com.solsatra.android2d.billing;

import com.solsatra.android2d.billing3.BillingMethod;

import java.util.Hashtable;

/**
 * Данные магазина: параметры, метод биллинга и таблица слотов.
 */
public final class StoreData {
    public CacheItem cacheItem = null;
    public BillingMethod billingMethod = null;
    ItemCatalog currentCatalog = null;

    public StoreData() {
        // currentCatalog is therefore never null after construction.
        currentCatalog = new ItemCatalog();
    }

    /**
     * Строит массив размеров слотов из данных конфигурации.
     * По умолчанию каждый слот равен 8; параметр "position" задаёт номер слота (с 1),
     * productName метода биллинга задаёт его значение.
     *
     * @param entries таблица записей по индексу, может быть null
     * @return массив из 6 значений (по умолчанию {8,8,8,8,8,8})
     */
    public static int[] buildSlotSizes(Hashtable<Integer, CacheItem> entries) {
        int[] sizes = {8, 8, 8, 8, 8, 8};
        if (entries != null) {
            // Keys are looked up as 0..size()-1, so entries must be keyed contiguously from 0. A
            // gap yields a null entry and a NullPointerException.
            for (int i = 0; i < entries.size(); i++) {
                CacheItem entry = entries.get(i);
                String pos = entry.getExtra("position");
                if (pos == null) pos = "0";
                // Positions are 1-based: position "3" with productName "12" gives {8,8,12,8,8,8}.
                // A missing position becomes "0", giving index -1, and positions above 6 are also
                // out of range.
                sizes[AppUtils.parseIntSafe(pos) - 1] = AppUtils.parseIntSafe(entry.getMethod().productName);
            }
        }
        return sizes;
    }
}
