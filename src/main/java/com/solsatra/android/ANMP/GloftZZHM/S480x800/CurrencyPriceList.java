/*
 * Holds the CurrencyPrice entries parsed from an array of JSON objects, rebuilding the whole list
 * on each parseAll call.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Vector;

import org.json.JSONObject;

public final class CurrencyPriceList
{
  Vector prices = new Vector();
  
  // The index is ignored; the first entry is always used.
  public final String getCurrency(int index)
  {
    if (prices.size() > 0) {
      return ((CurrencyPrice)prices.elementAt(0)).currency;
    }
    return null;
  }
  
  public final int parseAll(JSONObject[] objects)
  {
    prices.removeAllElements();
    for (int i = 0; i < objects.length; i++)
    {
      CurrencyPrice price = new CurrencyPrice();
      // The entry's parse result is ignored, so failed entries are still added and parseAll
      // returns 0.
      price.parse(objects[i]);
      prices.addElement(price);
    }
    return 0;
  }
}
