/*
 * Keeps one shared offline store, created lazily by getInstance. A buffer string is passed through
 * android.support.v4.app.g.j and parsed as JSON. Its "offline_store" object then fills a
 * StorePriceList of items and a PromotionInfo, whose end date is turned into promotionEndTime in
 * milliseconds. initialize can succeed only once, while loadFromBuffer can reparse into the
 * current objects at any time. getItems exposes whatever list the last parse built.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineStore
{
  /**
   * Shared instance, set on the first getInstance call and reused after that.
   */
  private static OfflineStore instance = null;
  
  /**
   * Set only by a successful initialize; it blocks later initialize calls but not loadFromBuffer.
   */
  private boolean initialized = false;
  
  private StorePriceList items = new StorePriceList();
  
  private PromotionInfo promotion = new PromotionInfo();
  
  /**
   * Promotion end in epoch milliseconds (GMT); set to 0 when a non-empty end date lacks one of its
   * separators.
   */
  private long promotionEndTime = 0L;
  
  /**
   * Returns -2147483622 for a null store object, and otherwise the item parse result; the
   * promotion parse result never changes the returned value.
   */
  private int parseStore(JSONObject json)
  {
    int result;
    if (json == null) {
      result = -2147483622;
    }
    else
    {
      result = items.parse(json);
      if (result != 0)
      {
        Graphics.log("Offline Store failed to parse the items buffer.");
      }
      else
      {
        // Clearing the date first means a missing "end_date" leaves it empty, which skips the time
        // calculation below.
        promotion.endDate = "";
        promotion.parse(json);
        if (result != 0)
        {
          Graphics.log("Offline Store failed to parse the promotion buffer.");
        }
        else
        {
          String endDate = promotion.endDate;
          if ((endDate != null) && (!endDate.equals("")))
          {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            long time = 0L;
            // End date is read as "year-month-day hour:minute:secondZ" in GMT.
            int index = endDate.indexOf("-");
            if (index > 0)
            {
              // Each step parses the digits before the next separator and keeps the rest. A
              // missing separator, or one at index 0, stops the chain with time still 0. A
              // non-numeric part throws NumberFormatException, which loadFromBuffer catches but
              // initialize does not.
              int year = Integer.parseInt(endDate.substring(0, index));
              String rest = endDate.substring(index + 1);
              index = rest.indexOf("-");
              if (index > 0)
              {
                int month = Integer.parseInt(rest.substring(0, index));
                rest = rest.substring(index + 1);
                index = rest.indexOf(" ");
                if (index > 0)
                {
                  int day = Integer.parseInt(rest.substring(0, index));
                  rest = rest.substring(index + 1);
                  index = rest.indexOf(":");
                  if (index > 0)
                  {
                    int hour = Integer.parseInt(rest.substring(0, index));
                    rest = rest.substring(index + 1);
                    index = rest.indexOf(":");
                    if (index > 0)
                    {
                      int minute = Integer.parseInt(rest.substring(0, index));
                      rest = rest.substring(index + 1);
                      index = rest.indexOf("Z");
                      if (index > 0)
                      {
                        int second = Integer.parseInt(rest.substring(0, index));
                        // Fields 1, 2, 5, 11, 12 and 13 are Calendar.YEAR, MONTH, DAY_OF_MONTH,
                        // HOUR_OF_DAY, MINUTE and SECOND.
                        calendar.set(1, year);
                        // Calendar months count from 0, so month 3 is stored as 2.
                        calendar.set(2, month - 1);
                        calendar.set(5, day);
                        calendar.set(11, hour);
                        calendar.set(12, minute);
                        calendar.set(13, second);
                        // MILLISECOND is never set, so it keeps the milliseconds of the current
                        // time taken by Calendar.getInstance.
                        time = calendar.getTime().getTime();
                      }
                    }
                  }
                }
              }
            }
            promotionEndTime = time;
            if (ChannelManager.getServerTime() <= 0L) {
              System.currentTimeMillis();
            }
            SystemClock.elapsedRealtime();
          }
        }
      }
    }
    return result;
  }
  

  public static OfflineStore getInstance()
  {
    if (instance == null) {
      instance = new OfflineStore();
    }
    return instance;
  }
  
  /**
   * Fresh item and promotion objects are built before parsing, so a failed attempt can simply be
   * retried. Returns -2147483645 once already initialized, and -2147483622 for malformed JSON or a
   * missing "offline_store" key.
   */
  public final int initialize(String buffer) {
    int i = 0;
    if (initialized)
    {
      Graphics.log("Offline Store is already initialized.");
      return -2147483645;
    }
    
    items = new StorePriceList();
    promotion = new PromotionInfo();
    try
    {
      JSONObject root = new JSONObject(android.support.v4.app.g.j(buffer));
      JSONObject store = root.getJSONObject("offline_store");
      i = parseStore(store);
      if (i != 0)
      {
        Graphics.log("Offline Store failed to parse the buffer.");
      }
      else
      {
        initialized = true;
      }
    }
    catch (JSONException e)
    {
      Graphics.logException();
      return -2147483622;
    }
    
    return i;
  }
  
  /**
   * Unlike initialize, this ignores the initialized flag and reuses the current objects. Every
   * failure, thrown or returned, ends as -2147483622.
   */
  public final int loadFromBuffer(String buffer)
  {
    int i = 0;
    try
    {
      JSONObject root = new JSONObject(android.support.v4.app.g.j(buffer));
      JSONObject store = root.getJSONObject("offline_store");
      if (parseStore(store) != 0)
      {
        Graphics.log("Offline Store failed to parse the buffer.");
        i = -2147483622;
      }
    }
    catch (Exception e)
    {
      Graphics.logException();
      return -2147483622;
    }
    
    return i;
  }
  
  /**
   * Returns the live list, which a later loadFromBuffer clears and refills in place.
   */
  public final StorePriceList getItems() { return items; }
}
