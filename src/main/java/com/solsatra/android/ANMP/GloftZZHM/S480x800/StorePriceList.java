/*
 * Parses the "prices" array of a store object into StorePrice entries, which callers read through
 * size and getPrice.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StorePriceList
{
  private Vector prices = new Vector();
  
  /**
   * The index must be below size(); Vector.elementAt throws otherwise.
   */
  public final StorePrice getPrice(int index)
  {
    return (StorePrice)prices.elementAt(index);
  }
  
  public final int size() { return prices.size(); }
  
  public final int parse(JSONObject json) {
    prices.removeAllElements();
    if (json.has("prices")) {
      try
      {
        JSONArray priceArray = json.getJSONArray("prices");
        for (int i = 0; i < priceArray.length(); i++)
        {
          StorePrice price = new StorePrice();
          // Each entry's own parse result is ignored. Only a missing "prices" key or a malformed
          // element returns -2147483646, keeping the entries added so far.
          price.parse(priceArray.getJSONObject(i));
          prices.addElement(price);
        }
        return 0;
      }
      catch (JSONException e) {}
    }
    return -2147483646;
  }
}
