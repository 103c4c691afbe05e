/*
 * Reads and writes named string settings in a private SharedPreferences file, encrypting each
 * non-empty value with a key built from a device id. putEncrypted and getEncrypted are the only
 * paths to storage, and every setter and getter calls them with a name taken from keyTable by a
 * fixed index. Some values, such as the timestamp and the string list, are passed through
 * CryptoUtil.encode before encryption and decode after decryption. Errors are swallowed, so
 * readers see empty strings or defaults instead of exceptions.
 */
package com.solsatra.android2d.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.billing2.KeyTable;
import com.solsatra.android2d.billing3.BillingMethod;

public final class SecurePrefs
    implements KeyTable
{
    /**
     * Writes through commit, which saves before returning; any exception, including one from
     * encryption, is ignored and the entry is left unchanged.
     */
    public static void putEncrypted(String rmsName, String value)
    {
        try
		{
			Context cx = AppUtils.getContext();
			SharedPreferences uPrefs = cx.getSharedPreferences(AppUtils.getResourceString(R.string.k_RmsPrefsName), 0);
			SharedPreferences.Editor editor;
			editor = uPrefs.edit();
			// Null and empty values are stored unencrypted, so getEncrypted reads them back as
			// empty.
			if(value != null && !value.equals(""))
				value = CryptoUtil.encrypt(value, getEncryptionKey());
			editor.putString(rmsName, value);
			editor.commit();
		}
		catch(Exception ex) {}
    }
    
    /**
     * Returns the decrypted value, or an empty string when the entry is missing or empty, or when
     * reading or decrypting throws.
     */
    public static String getEncrypted(String rmsName)
    {
		String value = "";
		try
		{
			Context cx = AppUtils.getContext();
			SharedPreferences uPrefs = cx.getSharedPreferences(AppUtils.getResourceString(R.string.k_RmsPrefsName), 0);
			String stored = uPrefs.getString(rmsName, "");
			if(stored != null && !stored.equals(""))
				value = CryptoUtil.decrypt(stored, getEncryptionKey());
			else
				value = "";
		}
		catch(Exception ex) {}
		
		return value;
    }

    // Device id (IMEI, or HDIDFV on platform 2) if known, else the default key; at most 16 chars
    private static String getEncryptionKey()
    {
        String token = BillingHelper.getKeyValue(AppUtils.getResourceString(R.string.k_kdefaultKey));
        // An exception while looking up the device id leaves the token as set before it, without
        // the length cut.
        try
        {
            String sktoken;
            if(BillingHelper.getSdkMode() != 2)
                sktoken = DeviceIds.getDeviceId("IMEI");
            else
                sktoken = DeviceIds.getDeviceId("HDIDFV");
                
            if(sktoken != null && !sktoken.equals(""))
            	token = sktoken;
            if(token.length() > 16)
                token = token.substring(0, 16);
        }
        catch(Exception exception) { }
        return token;
    }

    /**
     * Returns -1 when the setting is missing, empty or not a decimal integer.
     */
    public static int getIntSetting()
    {
        int id = -1;
        String string = getEncrypted(keyTable[2]);
		if(string != null && string.length() != 0)
		{
			try
			{
				id = Integer.parseInt(string);
			}
			catch(Exception ex) {}
		}
		return id;
    }

    /**
     * Returns the text before the first underscore, for example "12_x" gives "12"; no underscore,
     * or one at position 0, gives null.
     */
    public static String getSettingPrefix()
    {
        String string = getEncrypted(keyTable[7]);
		if(string != null)
		{
			int setting = string.indexOf('_');
            if(setting > 0)
                return string.substring(0, setting);
        }
        return null;
    }

    public static void setPrimaryValue(String value)
    {
        putEncrypted(keyTable[8], value);
    }

    public static void setSecondaryValue(String value)
    {
        putEncrypted(keyTable[9], value);
    }

    /**
     * An empty result covers both a missing entry and a failed read.
     */
    public static String getPrimaryValue()
    {
        String value;
		value = getEncrypted(keyTable[8]);
		if(value == null)
			value = "";
        return value;
    }

    public static void setTertiaryValue(String value)
    {
        putEncrypted(keyTable[13], value);
    }

    public static String getTertiaryValue()
    {
        String value;
		value = getEncrypted(keyTable[13]);
		if(value == null)
			value = "";
        return value;
    }

    public static void setLegacyValue(String value)
    {
        putEncrypted(keyTable[56], value);
    }

    /**
     * The timestamp is encoded before it is encrypted; getTimestamp undoes both steps in reverse
     * order.
     */
    public static void setTimestamp(String timestamp)
    {
        putEncrypted(keyTable[18], CryptoUtil.encode(timestamp));
    }

    /**
     * Returns 0 when nothing is stored or the decoded text is not a number.
     */
    public static long getTimestamp()
    {
        long ts = 0L;
		String rawTimestamp = getEncrypted(keyTable[18]);
		if(rawTimestamp != null && rawTimestamp.length() != 0)
		{
			rawTimestamp = CryptoUtil.decode(rawTimestamp);
			try
			{
				ts = Long.parseLong(rawTimestamp);
			}
			catch(Exception ex) {}
		}
		return ts;
    }

    /**
     * Ends every element with ";", so {"a", "b"} is stored as "a;b;"; a null array stores the
     * encoding of an empty string.
     */
    public static void setStringList(String strings[])
    {
        String stringList = "";
		if(strings != null)
		{
			for(int i = 0; i < strings.length; i++)
				stringList += (new StringBuilder()).append(strings[i]).append(";").toString();
		}
		putEncrypted(keyTable[19], CryptoUtil.encode(stringList));
    }

    /**
     * split drops the trailing empty piece, so "a;b;" comes back as {"a", "b"}; elements that
     * contained ";" come back split, and a missing entry gives null.
     */
    public static String[] getStringList()
    {
        String strings[] = null;
		String rawStrings = getEncrypted(keyTable[19]);
		if(rawStrings != null && !rawStrings.equals(""))
		{
			rawStrings = CryptoUtil.decode(rawStrings);
			strings = rawStrings.split(";");
		}
		return strings;
    }

    /**
     * Only the exact stored string "1" counts as enabled.
     */
    public static boolean isEnabled()
    {
		String string = getEncrypted(keyTable[4]);
		if(string != null && string.equals("1"))
			return true;
        return false;
    }

    public static void setToken(String token)
    {
        putEncrypted(keyTable[10], token);
    }

    public static String getToken()
    {
        String token;
		token = getEncrypted(keyTable[10]);
		if(token == "")
			token = null;
        return token;
    }

    public static void setSessionKey(String sessionKey)
    {
        putEncrypted(keyTable[11], sessionKey);
    }

    public static void setLabel(String label)
    {
        putEncrypted(keyTable[14], label);
    }

    public static String getLabel()
    {
        String label;
		label = getEncrypted(keyTable[14]);
		if(label == "")
			label = "";
        return label;
    }

    public static String getUserID()
    {
        String userId;
		userId = getEncrypted(keyTable[15]);
		if(userId == "")
			userId = null;
        return userId;
    }

    /**
     * element is an index into keyTable, so setAt and getAt reach the same slots the named setters
     * use.
     */
    public static void setAt(String struct, int element)
    {
        putEncrypted(keyTable[element], struct);
    }

    public static String getAt(int element)
    {
        return getEncrypted(keyTable[element]);
    }

    /**
     * Stores the method's fields in slots 20 to 26 and 52, and its price in slot 8, the same slot
     * setPrimaryValue writes.
     */
    public static void saveConfig(BillingMethod methodClass)
    {
        setAt(methodClass.billingType, 20);
        setAt(methodClass.profileId, 21);
        setAt(methodClass.url, 22);
        setAt(methodClass.serverNumber, 23);
        setAt(methodClass.proxyServer, 24);
        setAt(methodClass.proxyPort, 25);
        setAt(methodClass.alias, 26);
        setAt(methodClass.getText("carrier_name"), 52);
        // A comma in the price becomes a dot, for example "1,99" is saved as "1.99".
        String setting = methodClass.getPrice();
        if(setting != null)
            setting = setting.replace(',', '.');
        setAt(setting, 8);
    }

    public static String getOptionalValue()
    {
        String value;
		value = getEncrypted(keyTable[34]);
		if(value == "")
			value = null;
        return value;
    }

    public static void setExtraValue(String value)
    {
        putEncrypted(keyTable[51], value);
    }

    public static void setCounter(int counter)
    {
        // Saved as its decimal text, for example 7 becomes "7".
        putEncrypted(keyTable[40], (new StringBuilder()).append("").append(counter).toString());
    }

    public static void setNote(String note)
    {
        putEncrypted(keyTable[45], note);
    }


    public static String getNote()
    {
        String note;
		note = getEncrypted(keyTable[45]);
		if(note == "")
			note = "";
        return note;
    }

    public static void setUpdateTime(String time)
    {
        putEncrypted(keyTable[57], time);
    }

    // The billing state kept for the next start; reset puts "0"
    public static void setState(String state)
    {
        putEncrypted(keyTable[5], state);
    }
}
