/*
 * Abstract base for a billing method: public string fields hold profile, price, proxy and server
 * details, a params table collects key/value settings, and a private texts table holds display
 * strings that may be keyed per language. getText resolves a key against the current language from
 * BillingHelper, falling back to English, and getPricePostfix and getFormattedPrice use it to
 * extend the price. Subclasses must supply loadProfile; the other instance hooks here return false
 * or -1, or do nothing, unless overridden.
 */
package com.solsatra.android2d.billing3;

import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.billing2.KeyTable;
import com.solsatra.android2d.billing.CacheItem;

import java.util.Hashtable;

public abstract class BillingMethod implements KeyTable
{
    public Hashtable<String, String> params = new Hashtable<String, String>();
    
    public String billingType = "";
    public String price = "";
    public String currency = "";
    public String formattedPrice = "";
    public String tnc = "";

    public int status = 0;

    public String profileId = "";
    public String productName = "";
    public String url = "";

    public String proxyServer = "";
    public String proxyPort = "";

    public String serverNumber = "";
    public String alias = "";
    public String description = "";

    /**
     * Display strings filled through addText; keys may carry a lowercase language suffix such as
     * "_en", which getText tries after the bare key.
     */
    private Hashtable<String, String> texts = new Hashtable<String, String>();

    public String helpText = "";
    public String legalText = "";
    public String promoText = "";
    
    public final String getPrice()
    {
        boolean priceFlag = BillingHelper.priceFlag;
        return price;
    }
    
    public final String getFormattedPrice()
    {
        boolean priceFlag = BillingHelper.priceFlag;
        return formattedPrice + getPricePostfix();
    }
    
    @Override
    public String toString()
    {
        String result =  "ProfID: '" + profileId + "'" +
        " BillingType: '" + billingType + "'" +
        " Price: '" + price + "'" +
        " Currency: '" + currency + "(" +
        "' Formatted Price: '" + formattedPrice + ")'" +
        " TNC: '" + tnc + "'" +
        " URL: '" + url + "'" +
        " Proxy Server: '" + proxyServer + "'" +
        " Proxy Port: '" + proxyPort + "'" +
        " Alias: '" + alias + "'" +
        " ServerNumber: '" + serverNumber + "\n";

        return result;
    }

	abstract public void loadProfile();

    public boolean isAvailable()
    {
        return false;
    }

    public void configure(String billingType, String price, String currency, String tnc, boolean isAvlb)
    {
    }

    public final void addText(String key, String value)
    {
        // Null keys or values are dropped silently, because Hashtable rejects nulls with a
        // NullPointerException.
        if (key == null || value == null)
        {
            return;
        }

        texts.put(key, value);
    }

    public final String getText(String key)
    {
        // An empty table, or no match at any step, yields null. The order is the bare key, then
        // key plus underscore plus the lowercased current language, then key_en; with language
        // "DE" and key "help" the tries are "help", "help_de", "help_en".
        if (texts.isEmpty() == false)
        {
            if (texts.containsKey(key) == true)
            {
                return texts.get(key);
            }
            else if (texts.containsKey(key + "_" + BillingHelper.getLanguage().toLowerCase()) == true)
            {
                return texts.get(key + "_" + BillingHelper.getLanguage().toLowerCase());
            }
            else if (texts.containsKey(key + "_" + "en".toLowerCase()) == true) //No text for the current language, fall back to English
            {
                return texts.get(key + "_" + "en".toLowerCase());
            }
        }

        return null;
    }

    public final void putParam(String key, String value)
    {
        if (key == null || value == null)
        {
            return;
        }

        params.put(key, value);
    }

    public int findIndex(CacheItem entry)
    {
        return -1;
    }
    
    public void onStart()
    {

    }

    public void onStop()
    {
    }
    
    public void setEnabled(boolean enabled)
    {
        
    }
    
    public final String getPricePostfix()
    {
        // With build_price_postfix set to "VAT incl." this returns " VAT incl.", so
        // getFormattedPrice turns "1,99 €" into "1,99 € VAT incl."; without that text the price is
        // unchanged.
        return ((getText("build_price_postfix") != null) ? (" " + getText("build_price_postfix")) : "");
    }
    
    public static void setUp()
    {
    }
    
    public static void reset()
    {
    }
    
    public static String getSource()
    {
        return null;
    }
}
