/*
 * Parses one store item from JSON: its quantity, an optional replaced quantity, its category
 * strings and its billing methods. Each billing method is a StatePair whose first and second lists
 * hold the regular and replaced prices. Quantities are stored encoded and decoded again when
 * compared in isQuantityAboveReplaced. getBillingMethod and isSinglePriceReplacement read the
 * billing methods after parse has filled them.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StorePrice
{
  /**
   * Category strings in array order; parse appends without clearing, so parsing twice on one
   * object repeats them.
   */
  private Vector categories = new Vector();
  
  /**
   * Billing methods from "billing_methods"; its list is cleared before methods are added.
   */
  private ItemList second = new ItemList();
  
  // Encoded replaced quantity; -1 when the item has none.
  private int third = Graphics.encodeValue(-1);
  
  /**
   * Encoded item quantity.
   */
  private int fifth;
  
  /**
   * Number of entries in the "category" array.
   */
  private int fourth;
  
  public final int parse(JSONObject json)
  {
    try
    {
      // The name is read only to require the "item" key. A missing "item", or a non-integer
      // "quantity", fails the parse.
      json.getString("item");
      fifth = Graphics.encodeValue(json.getInt("quantity"));
    }
    catch (JSONException e)
    {
      return -2147483646;
    }
    

    try
    {
      // An explicit JSON null keeps the default -1, while a missing key throws from get and fails
      // the parse.
      if (json.get("replaced_quantity") != JSONObject.NULL) {
        third = Graphics.encodeValue(json.getInt("replaced_quantity"));
      }
    }
    catch (Exception e) {
      return -2147483646;
    }
    
    try
    {
      // A missing or malformed category array is ignored, keeping any categories already read.
      JSONArray categoryArray = json.getJSONArray("category");
      fourth = categoryArray.length();
      for (int i = 0; i < fourth; i++) {
        categories.addElement(categoryArray.getString(i));
      }
    }
    catch (JSONException e) {}
    
    // Items without "billing_methods" succeed. Items with that key need at least one method added
    // before any error.
    if (json.has("billing_methods")) {
      try
      {
        JSONArray methodArray = json.getJSONArray("billing_methods");
        JSONObject[] methodObjects = new JSONObject[methodArray.length()];
        for (int i = 0; i < methodArray.length(); i++) {
          methodObjects[i] = methodArray.getJSONObject(i);
        }
        ItemList methods = second;
        methods.items.removeAllElements();
        for (int i = 0; i < methodObjects.length; i++)
        {
          StatePair method = new StatePair();
          JSONObject methodJson = methodObjects[i];
          // Every method is added even after reset, so callers have to check validity
          // themselves.
          if (methodJson.get("type") == null) {
            method.reset();
          }
          if (methodJson.get("name") == null) {
            method.reset();
          }
          // Only an array value is parsed; any other non-null value is skipped without calling
          // reset.
          Object priceValue = methodJson.get("price");
          if (priceValue != null)
          {
            if (priceValue instanceof JSONArray)
            {
              JSONArray priceArray = (JSONArray)priceValue;
              JSONObject[] priceObjects = new JSONObject[priceArray.length()];
              for (int k = 0; k < priceObjects.length; k++) {
                priceObjects[k] = priceArray.getJSONObject(k);
              }
              method.first.parseAll(priceObjects);
            }
          }
          else
          {
            method.reset();
          }
          // Replaced prices are only read when the method has regular prices.
          if (method.first.prices.size() > 0)
          {
            Object replacedValue = methodJson.get("replaced_price");
            if ((replacedValue != null) && (replacedValue instanceof JSONArray))
            {
              JSONArray replacedArray = (JSONArray)replacedValue;
              JSONObject[] replacedObjects = new JSONObject[replacedArray.length()];
              for (int k = 0; k < replacedObjects.length; k++) {
                replacedObjects[k] = replacedArray.getJSONObject(k);
              }
              method.second.parseAll(replacedObjects);
            }
          }
          methods.items.addElement(method);
        }
      }
      catch (JSONException e) {}
      
      if (second.items.size() <= 0) {
        return -2147483646;
      }
    }
    
    return 0;
  }
  
  private double getReplacedQuantity()
  {
    return Graphics.decodeValue(third);
  }
  
  /**
   * Returns false when the replaced quantity is -1. Otherwise quantity 10 with replaced 5 gives
   * true, and 5 with 5 gives false.
   */
  public final boolean isQuantityAboveReplaced()
  {
    if (getReplacedQuantity() < 0.0D) {
      return false;
    }
    return Graphics.decodeValue(fifth) > getReplacedQuantity();
  }
  
  /**
   * Returns true only when both lists hold exactly one price in the same currency. For example,
   * USD with replaced USD gives true, while USD with replaced EUR gives false.
   */
  public static boolean isSinglePriceReplacement(StatePair method)
  {
    return (method.first.prices.size() == 1) && (method.second.prices.size() == 1) && (method.first.getCurrency(0).equals(method.second.getCurrency(0)));
  }
  
  // The index is ignored; the first billing method is returned.
  public final StatePair getBillingMethod(int index)
  {
    ItemList methods = second;
    return 0 < methods.items.size() ? (StatePair)methods.items.elementAt(0) : null;
  }
}
