/*
 * Reads the promotion end date from a store JSON object. parse returns 0 only when "promotion"
 * holds both "end_date" and "description"; -2147479542 means the whole "promotion" key is missing.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionInfo
{
  String endDate;
  
  public final int parse(JSONObject json)
  {
    if (!json.has("promotion"))
    {
      return -2147479542;
    }
    
    try
    {
      JSONObject promotionJson = json.getJSONObject("promotion");
      if (promotionJson.has("end_date"))
      {
        // The date is kept even if "description" is absent and the call returns -2147483646.
        endDate = promotionJson.getString("end_date");
        if (promotionJson.has("description"))
        {
          promotionJson.getString("description");
          return 0;
        }
      }
    }
    catch (JSONException e) {}
    return -2147483646;
  }
}
