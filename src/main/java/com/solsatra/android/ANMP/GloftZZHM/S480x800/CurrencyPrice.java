/*
 * Reads a currency string and an integer price from one JSON object. parse returns 0 only when
 * both keys exist and the price is a non-negative integer; otherwise it returns -2147483646.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrencyPrice
{
  String currency = ""; 
  
  // Stored in encoded form; read it back through Graphics.decodeValue.
  private int   price = Graphics.encodeValue(0);
  
  public final int parse(JSONObject json)
  {
    try
    {
      Object currencyValue = json.get("currency");
      if (currencyValue == null)
      {
        return -2147483646;
      }
      // The currency is stored before the price is checked, so a failed parse can still leave it
      // set.
      currency = ((String)currencyValue);
      Object priceValue = json.get("price");
      if (priceValue == null)
      {
        return -2147483646;
      }
      try
      {
        // String.valueOf lets both a JSON number 12 and a JSON string "12" parse to 12.
        price = Graphics.encodeValue(Integer.parseInt(String.valueOf(priceValue)));
      }
      catch (NumberFormatException e)
      {
        return -2147483646;
      }
      return Graphics.decodeValue(price) < 0.0D ? -2147483646 : 0;
    }
    catch (JSONException e)
    {
      Graphics.logException();
    }
    return -2147483646;
  }
}
