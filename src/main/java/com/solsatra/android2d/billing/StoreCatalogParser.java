/*
 * Builds an in-app store catalog from a JSON price response. parsePrices walks the "prices" array
 * and turns each entry into a CacheItem with one billing method per element of its
 * "billing_methods", then collects these items into a fresh ItemCatalog on storeData. Store-wide
 * data from "store_info" and "promotion" is folded into each billing method and into the catalog,
 * and cash and coin slot lists are derived at the end. storeData carries the working state
 * (currentCatalog, cacheItem, billingMethod) between steps, and the public catalog field receives
 * the result once parsing stops. The constructor creates storeData, which parsePrices relies on,
 * and, unless XML parsing is disabled, a SAX reader wired to an XmlCatalogHandler.
 */
package com.solsatra.android2d.billing;

import android.support.v4.app.aa;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android2d.billing2.BillingHelper;

import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 *  Parses the JSON prices catalog into an ItemCatalog.
 */

public final class StoreCatalogParser
{
    /**
     * Created in the constructor and passed to a GzipReader; parsePrices never reads it.
     */
    private DeviceIds buffer;
    /**
     * Created only when BillingHelper.isXmlParsingDisabled() returns false and null otherwise, so
     * any use has to check the same flag.
     */
    private XMLReader xmlReader;
    private SAXParser saxParser;
    private InputSource inputSource = null;
    private SAXParserFactory saxParserFactory;
    private XmlCatalogHandler xmlHandler;

    /**
     * Result of the latest parsePrices call, null until one has run. It is copied from
     * storeData.currentCatalog even after a swallowed error, so it may be only partly filled.
     */
    public ItemCatalog catalog          = null;
    /**
     * Shared scratch state: currentCatalog is the catalog being built, cacheItem is the entry
     * being filled, and billingMethod is the last billing method read, which carries over from one
     * entry to the next.
     */
    public StoreData storeData;


    /**
     * Every exception inside is swallowed and leaves the catalog as built so far. With a null
     * argument nothing is rebuilt, and catalog receives whatever currentCatalog already held.
     */
    public final void parsePrices(JSONObject jsonObject)
    {
        try {
            if (jsonObject != null) {
            storeData.currentCatalog = null;
            // Each call starts a new catalog, so items never accumulate across calls.
            storeData.currentCatalog = new ItemCatalog();
            storeData.currentCatalog.platformId = AppUtils.getPlatformId();

            boolean isPriceOverwritten = false;
            String key,value;

            // Six-slot defaults, replaced below when buildSlotSizes can size the cash or coin
            // items.
            int[] catalogCash = { 0, 0, 0, 0, 0, 0 };
            int[] catalogCoins = { 0, 0, 0, 0, 0, 0 };

            boolean containsCash = true;
            boolean containsCoins = false;

            String carrierName = "";
            String paymentNetworks = "";

            // getJSONArray throws if "prices" is missing or is not an array, which ends parsing
            // through the outer catch with an empty catalog.
            JSONArray jsonArray = jsonObject.getJSONArray("prices");
            for (int i=0;i<jsonArray.length();i++)
            {
                // Add new arrayitem
                storeData.cacheItem = new CacheItem();
                // The fresh CacheItem is made before the "item" check, so an entry that is skipped
                // still replaces storeData.cacheItem.
                JSONObject obj = jsonArray.getJSONObject(i);
                // Check if it's a bundle
                boolean isBundle = obj.has("bundle");
                if(isBundle)
                {
                    // Bundles get a synthetic item type and quantity 1 so they pass the "item"
                    // check below. These keys are written into obj, so they also end up in
                    // item_json.
                    obj.put("item", AppUtils.getResourceString(R.string.k_ItemBundle).toLowerCase());
                    obj.put("quantity", 1);
                }

                if(!obj.has("item"))
                	continue;

                if(obj.has("category"))
                {
                try{
                    // Category is a bracketed comma list such as [tag:new,position: 3]. Brackets
                    // are stripped, and each piece is stored under the first of tag, position or
                    // da that it contains, taking its second colon-separated field; only position
                    // is trimmed, giving "3" here. A piece without a colon throws, and the catch
                    // drops that piece and every piece after it.
                    String cats[] = obj.getString("category").replace("[", "").replace("]", "").split(",");
                    for (int k = 0; k <cats.length; k++) {

                        if (cats[k].indexOf("tag") != -1)
                        {
                            String value4 = cats[k].split(":")[1];
                            storeData.cacheItem.add("tag", value4);
                        } else if (cats[k].indexOf("position") != -1)
                        {
                            String value4 = cats[k].split(":")[1].trim();
                            storeData.cacheItem.add("position", value4);
                        } else if (cats[k].indexOf("da") != -1)
                        {
                            String value4 = cats[k].split(":")[1];
                            storeData.cacheItem.add("da", value4);
                        }
                    }
                } catch (Exception e){
                }
                }


                if(obj.has("promotion")){
                    JSONObject ojson2 = obj.getJSONObject("promotion");
                    // Only the entry's own promotion end_date is kept on the item; the
                    // catalog-wide promotion is handled after the loop.
                    if(ojson2.has("end_date"))
            		{
                        String value4 = ojson2.getString("end_date").trim();
                        storeData.cacheItem.add("end_date", value4);
                    }
                }

                @SuppressWarnings("rawtypes")
                Iterator iterator = obj.keys();
				// Read before the key loop because key order is not relied on, so a
				// billing_methods key seen before "item" still gets the right item_type.
				String billingType = obj.getString("item");
                billingType = billingType.toLowerCase();

                while (iterator.hasNext()) {
                    // Cache item params
                    key = iterator.next().toString().trim();
                    if (key.equals("billing_methods"))
                    {
                        JSONArray jsonArray2 = obj.getJSONArray("billing_methods");

                        for (int j = 0; j < jsonArray2.length(); j++) {

                            JSONObject oJson = jsonArray2.getJSONObject(j);
                            @SuppressWarnings("rawtypes")
                            Iterator iterator2 = oJson.keys();
                            // A method without "type" makes getString throw, which aborts the
                            // whole parse rather than just this entry.
                            String value2 = oJson.getString("type").trim();

                            // Map CRM billing type names to the local ones

                            if (value2.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_GoogleBillingCRM))) {
                                value2 = AppUtils.getResourceString(R.string.k_GoogleBilling);
                            } else if (value2.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_SMSBillingCRM))) {
                                value2 = AppUtils.getResourceString(R.string.k_SMSBilling);
                            } else if (value2.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_HTTPBillingCRM))) {
                                value2 = AppUtils.getResourceString(R.string.k_HTTPBilling);
                            } else if (value2.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_WAPCCBillingCRM))) {
                                value2 = AppUtils.getResourceString(R.string.k_WAPCCBilling);
                            } else if (value2.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_WAPPayPalBillingCRM))) {
                                value2 = AppUtils.getResourceString(R.string.k_WAPPayPalBilling);
                            } else if (value2.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_BazaarBillingCRM))) {
                                value2 = AppUtils.getResourceString(R.string.k_BazaarBilling);
                            }

                            // From here value2 holds the local name, while the carrier filter
                            // below still reads the raw CRM name from oJson.
                            storeData.billingMethod = android.support.v4.app.g.l(value2);

                            if(paymentNetworks.equals("")){
                                        // Remember the first billing type of the catalog
                                        paymentNetworks = value2;
                            }


                            // Adding Store_info elements
                            if (!jsonObject.isNull("store_info")) {

                                // store_info is read again for every billing method of every
                                // entry, so its fields are applied to each method separately.
                                JSONObject jsonStoreInfoObject = jsonObject.getJSONObject("store_info");
                                @SuppressWarnings("rawtypes")
                                Iterator jsonStoreInfoKeys = jsonStoreInfoObject.keys();

                                while (jsonStoreInfoKeys.hasNext()) {

                                    // Reuses key from the outer loop, which is harmless because
                                    // the outer loop assigns it again before reading it.
                                    key = jsonStoreInfoKeys.next().toString().trim();

                                    // Add carrier name to the list
                                    if (carrierName.indexOf(key) == -1) {
                                        carrierName += key + ";";
                                    }

                                    // Non-carrier methods take the fields of every carrier.
                                    // Carrier methods only take carriers whose key contains the
                                    // raw CRM type; for example, type SMS matches a key such as
                                    // SMS_north but not north.
                                    if (!BillingHelper.isCarrierBilling(value2)
                                            || (key.indexOf(oJson.getString("type").trim()) != -1)) {
                                        storeData.billingMethod.addText("carrier_name", key);

                                        JSONObject jsonObj3 = jsonStoreInfoObject.getJSONObject(key);
                                        @SuppressWarnings("rawtypes")
                                        Iterator i4 = jsonObj3.keys();
                                        String key5;
                                        String value5;
                                        while (i4.hasNext()) {
                                            key5 = i4.next().toString().trim();
                                            value5 = jsonObj3.getString(key5).trim();

                                            // tnc is kept both as a field and as text, while
                                            // billing_url is kept only as a field; every value is
                                            // also copied into the catalog text.
                                            if (key5.equals("tnc")) {
                                                storeData.billingMethod.tnc = value5;
                                                storeData.billingMethod.addText(key5, value5);
                                            } else if (key5.equals("billing_url")) {
                                                storeData.billingMethod.url = value5;
                                            } else {
                                                storeData.billingMethod.addText(key5, value5);
                                            }
                                            storeData.currentCatalog.addText(key5, value5);
                                        }
                                    }
                                }
                            }
                            // End adding store_info

                            String key3;
                            String value3;
                            String key22;
                            String value2t;

                            while (iterator2.hasNext()) {

                                key3 = iterator2.next().toString().trim();
                                value3 = oJson.getString(key3).trim();

                                if (key3.equals("custom_info")) {

                                    JSONObject j22 = oJson.getJSONObject("custom_info");
                                    @SuppressWarnings("rawtypes")
                                    Iterator i23 = j22.keys();

                                    while (i23.hasNext()) {

                                        key22 = i23.next().toString().trim();
                                        value2t = j22.getString(key22).trim();

                                        // Nested keys are tested in this order, so a key
                                        // containing both purchase_confirm and ok takes only the
                                        // first branch. flow_type sets the method status and also
                                        // the catalog profileVersion, so the last method read
                                        // decides the latter. Keys matching no branch are dropped.
                                        if (key22.equals("alias")) {
                                            storeData.billingMethod.alias = value2t;
                                        } else if (key22.equals("shortcode")) {
                                            storeData.billingMethod.serverNumber = value2t;
                                        } else if (key22.equals("flow_type")) {
                                            storeData.billingMethod.status = AppUtils.parseIntSafe(value2t);
                                            storeData.currentCatalog.profileVersion = AppUtils.parseIntSafe(value2t);
                                        } else if (key22.indexOf("purchase_confirm") != -1) {
                                            storeData.billingMethod.addText(key22, value2t);
                                            storeData.currentCatalog.addText(key22, value2t);
                                        } else if (key22.indexOf("build_price_postfix") != -1) {
                                            storeData.billingMethod.addText(key22, value2t);
                                        } else if (key22.indexOf("later") != -1) {
                                            storeData.billingMethod.addText(key22, value2t);
                                        } else if (key22.indexOf("ok") != -1) {
                                            storeData.billingMethod.addText(key22, value2t);
                                        }
                                    }
                                } else if (key3.equals("content_id")) {
                                    // content_id becomes both the method help text and the item
                                    // id.
                                    storeData.billingMethod.helpText = value3;
                                    storeData.cacheItem.id = value3;
                                } else if (key3.equals("currency")) {
                                    storeData.billingMethod.currency = value3;
                                } else if (key3.equals("display_price")) {
                                    storeData.billingMethod.formattedPrice = value3;
                                } else if (key3.equals("price")) {
                                    storeData.billingMethod.price = value3;
                                } else if (key3.equals("price_id")) {
                                    storeData.billingMethod.profileId = value3;
                                } else if (key3.equals("replaced_price")) {
                                    // Any replaced price, display price or quantity anywhere in
                                    // the catalog enables the catalog-wide promotion after the
                                    // loop.
                                    isPriceOverwritten = true;
                                    storeData.cacheItem.add(
                                            "old_price", value3);
                                    storeData.billingMethod.putParam(
                                            "old_price", value3);
                                } else if (key3.equals("replaced_display_price")) {
                                    isPriceOverwritten = true;
                                    storeData.cacheItem.add(
                                            "old_formatted_price", value3);
                                    storeData.billingMethod.putParam(
                                            "old_formatted_price", value3);
                                } else if (key3.equals("multiplier")) {
                                    // multiplier goes only on the item and not on the method.
                                    storeData.cacheItem.add("multiplier", value3);
                                } else if (key3.equals("replaced_content_id")) {
                                    storeData.cacheItem.add(key3, value3);
                                    storeData.billingMethod.putParam(key3, value3);
                                } else {
                                    // Every other method key is kept as a raw parameter.
                                    storeData.billingMethod.putParam(key3, value3);
                                }

                            }

                            // helpText is rewritten from the item id, so a method without
                            // content_id inherits the id set by an earlier method of the same
                            // entry.
                            storeData.billingMethod.helpText = storeData.cacheItem.id;
                            storeData.billingMethod.putParam(
                                    "item_type", billingType);

                            // Each method is added as soon as it is filled, and
                            // storeData.billingMethod still points at it for the code after the
                            // key loop.
                            storeData.cacheItem.addBillingMethod(storeData.billingMethod);


                        }

                    }
                    else
                    {
                        value = obj.getString(key).trim();

                        if (key.equals("entry_id")) {
                            storeData.cacheItem.entryId = value;
                        } else if (key.equals("item")) {
                            billingType = value.toLowerCase();
                            // Recomputes the same value that was read before the loop, and also
                            // sets the item type.
                            storeData.cacheItem.setItemType(billingType);

                            if (isBundle) {
                                // A bundle is non consumable as soon as one of its items is
                                JSONArray bundleItems = obj.getJSONArray("bundle");
                                // managed is 0 for items flagged consumable and 1 for those that
                                // are not, 2 for non-consumable subscriptions and 3 for consumable
                                // revolving items. A bundle is given 3, then add is called with 1
                                // for each bundled item not flagged consumable.
                                storeData.cacheItem.add("managed", "3");
                                for (int k = 0; k < bundleItems.length(); k++) {
                                    if (!BillingHelper.getIapField(bundleItems.getJSONObject(k).getString("item"),
                                            "consumable").equalsIgnoreCase("true")) {
                                        storeData.cacheItem.add("managed", "1");
                                    }
                                }
                            } else if (!BillingHelper.getIapField(billingType,
                                    "consumable").equalsIgnoreCase("true")) {

                                if (BillingHelper.getIapField(billingType, "subscription")
                                        .equalsIgnoreCase("true")) {
                                    storeData.cacheItem.add("managed", "2");
                                } else {
                                    storeData.cacheItem.add("managed", "1");
                                }
                            } else if (BillingHelper.getIapField(billingType, "revolving")
                                    .equalsIgnoreCase("true")) {
                                storeData.cacheItem.add("managed", "3");
                            } else {
                                storeData.cacheItem.add("managed", "0");
                            }
                        } else if (key.equals("quantity")) {
                            // For a bundle the quantity is the 1 set above.
                            storeData.cacheItem.add("amount", value);
                        } else if (key.equals("replaced_quantity")) {
                            storeData.cacheItem.add("old_amount", value);
                            isPriceOverwritten = true;
                        } else if (key.equals("icon")) {
                            storeData.cacheItem.add(key, value);
                            String image = aa.U(value);
                            storeData.cacheItem.add("image", image);
                        } else if (!key.equals("tier") && !key.equals("category")) {
                            storeData.cacheItem.add(key, value);
                        }
                    }

                }

                // Uses the last billing method read, which comes from an earlier entry when this
                // one has no billing_methods. If none has been read yet, the call throws and the
                // outer catch ends the parse.
                storeData.cacheItem.add("tracking_uid",
                        storeData.billingMethod.helpText);
                // locale is written into obj before it is serialised, so item_json carries it,
                // together with the currency of the last method and any bundle fields added above.
                obj.put("locale", AppUtils.getLocaleIdentifier() + "@currency=" + storeData.billingMethod.currency);
                storeData.cacheItem.add("item_json",
                        obj.toString());
                // Every item gets the first billing type seen in the whole catalog, which is not
                // necessarily its own.
                storeData.cacheItem.billingType = paymentNetworks;

                if (storeData.billingMethod != null)
                {
                    // Boolean.valueOf is true only for "true" in any letter case, so a missing
                    // hidden extra counts as visible.
                    if (!Boolean.valueOf(
                            storeData.cacheItem.getExtra("hidden"))) {
                        storeData.currentCatalog.addItem(storeData.cacheItem);
                    } else if (storeData.cacheItem != null) {
                        // Hidden items are kept apart from the visible ones
                        try {
                            storeData.currentCatalog.hiddenItems.add(storeData.cacheItem);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Catalog promotion, only used when some price was replaced
            if (!jsonObject.isNull("promotion") && isPriceOverwritten) {
                // The top-level promotion is applied only when some entry carried a replaced
                // value, and only description and end_date are kept from it.
                JSONObject promotion = jsonObject.getJSONObject("promotion");
                @SuppressWarnings("rawtypes")
                Iterator promotionKeys = promotion.keys();
                while (promotionKeys.hasNext()) {
                    String promotionKey = promotionKeys.next().toString().trim();
                    String promotionValue = promotion.getString(promotionKey).trim();
                    if (promotionKey.equals("description")) {
                        storeData.currentCatalog.promotionDescription = promotionValue;
                    } else if (promotionKey.equals("end_date")) {
                        storeData.currentCatalog.promotionEndDate = promotionValue;
                    }
                }
                storeData.currentCatalog.promotionDate = String.valueOf(aa.aR());
            }

            // The catalog name is fixed and does not depend on the billing types read.
            storeData.currentCatalog.name = "googleplay";

            try {
                // If sizing the cash items throws, containsCash turns false and the default list
                // is used. Coins start as false and only turn true when sizing succeeds, so both
                // fall back in the same way.
                catalogCash = StoreData.buildSlotSizes(storeData.currentCatalog.getItemsByType(
                        AppUtils.getResourceString(R.string.k_ItemCash).toLowerCase()));
            } catch (Exception e) {
                containsCash = false;
            }

            try {
                catalogCoins = StoreData.buildSlotSizes(storeData.currentCatalog.getItemsByType(
                        AppUtils.getResourceString(R.string.k_ItemCoin).toLowerCase()));
                containsCoins = true;
            } catch (Exception e) {
            }

            if (!containsCash) {
                // Fallback when sizing failed: slots 0 to 5 in order, ending with a comma.
                storeData.currentCatalog.cashIds =
                        "0,1,2,3,4,5,";
            } else {
                storeData.currentCatalog.cashIds =
                        AppUtils.joinIntArray(catalogCash, ",");
            }
            if (!containsCoins) {
                storeData.currentCatalog.coinIds =
                        "0,1,2,3,4,5,";
            } else {
                storeData.currentCatalog.coinIds =
                        AppUtils.joinIntArray(catalogCoins, ",");
            }
            }
        }catch (Exception e)
        {
        }

        try {
            // Runs even after a swallowed error and publishes whatever catalog was built.
            catalog = storeData.currentCatalog;
        } catch (Exception e) {
        }
    }



    /**
     * One try covers all setup, so a failure while creating the SAX parser skips the remaining
     * steps and leaves storeData, xmlHandler and buffer null.
     */
    public StoreCatalogParser()
    {
        try {
            // Init XML parsers
            if (!BillingHelper.isXmlParsingDisabled())
            {
                saxParserFactory = SAXParserFactory.newInstance();
                saxParser = saxParserFactory.newSAXParser();
                xmlReader = saxParser.getXMLReader();
            }

            xmlHandler = new XmlCatalogHandler();
            storeData = new StoreData();

            if (!BillingHelper.isXmlParsingDisabled())
            {
            // Guarded by the same flag because xmlReader exists only when XML parsing is enabled.
            xmlReader.setContentHandler(xmlHandler);
            }

            buffer = new DeviceIds();
            new GzipReader(buffer,true,AppUtils.getResourceString(R.string.k_GZipType));

		}
		catch (Exception e) {

		}
	}
	
}
