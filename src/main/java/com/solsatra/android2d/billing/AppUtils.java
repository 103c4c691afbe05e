/*
 * Static helpers for the billing code, all working through one application Context that setContext
 * must store before any method that reads resources, settings or system services is called;
 * several methods also cast that Context to an Activity. Item images move in two steps:
 * cacheItemImages downloads each visible cash and coin item of the BillingHelper catalog into an
 * external cache folder and records its path, and checkItemsCached later reloads from those paths
 * any item whose image is still missing. The other helpers read raw resources, assets and
 * localized strings, report network and airplane-mode state, parse numbers and timestamps with
 * sentinel results, hash text, search SMS bodies for a numeric code, and pack or unpack small
 * strings and byte arrays.
 */
package com.solsatra.android2d.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.Graphics;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.billing2.BillingHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils
{
    /**
     * Shared by every static method here; null until setContext runs, and methods that call
     * getString cast it to Activity, so it must be an Activity for those.
     */
    private static Context appContext = null;

    static
    {
        char[] separators = new char[] { ' ', '{', '}', ':', '*', ',', '|', '"', '+', '-', '/', '$', '=' };
    }

    public static void setContext(Context param)
    {
        appContext = param;
    }

    public static Context getContext()
    {
        return appContext;
    }

    public static String randomFourDigitString()
    {
        // The remainder lies between -9998 and 9998, so after Math.abs the value is 0..9998.
        int i = Math.abs(new Random().nextInt() % 9999);
        // A single +1000 always lifts a value below 1000 into 1000..1999, so the loop runs at most
        // once and the result is always four digits.
        while (i < 1000) {
            if (i < 1000)
                i += 1000;
        }
        return String.valueOf(i);
    }

    // Compares the first value with the second one XOR-ed with a fixed mask.
    public static boolean checkXorValue(String param1, String param2)
    {
        // Throws NumberFormatException if the second argument is not an integer.
        int i = Integer.parseInt(param2) ^ 0xD0A4;
        return param1.equals(String.valueOf(i));
    }

    public static String readSerialKey()
    {
        String str5 = "";
        InputStream localInputStream = null;
        try {
            // The resource is looked up by name at run time, and only its first line is used; a
            // missing resource or any read error gives "".
            int i = appContext.getResources().getIdentifier("serialkey", "raw", appContext.getPackageName());
            localInputStream = appContext.getResources().openRawResource(i);
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, Charset.forName("UTF-8")));
            String str3 = localBufferedReader.readLine();
            if (str3 != null)
                str5 = str3;
            localInputStream.close();
            localBufferedReader.close();
        } catch (Exception localException) {
            str5 = "";
        }
        return str5;
    }

    public static String getVersionName()
    {
        String str1;
        try {
            PackageInfo localPackageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            str1 = localPackageInfo.versionName;
            // A null or empty versionName falls back to "100", the same value used when the
            // package lookup fails.
            if ((str1 == null) || (str1.equals("")))
                str1 = "100";
        } catch (Exception localException) {
            str1 = "100";
        }
        return str1;
    }

    public static boolean isMobileNetworkConnected()
    {
        // Network type 0 is ConnectivityManager.TYPE_MOBILE; getNetworkInfo can return null, which
        // is treated as not connected.
        NetworkInfo localNetworkInfo = ((ConnectivityManager)appContext.getSystemService("connectivity")).getNetworkInfo(0);
        return (localNetworkInfo != null) && localNetworkInfo.isConnected();
    }

    public static boolean isWifiConnected()
    {
        // Network type 1 is ConnectivityManager.TYPE_WIFI.
        return ((ConnectivityManager)appContext.getSystemService("connectivity")).getNetworkInfo(1).isConnected();
    }

    public static int parseIntSafe(String param)
    {
        try {
            // Null and non-numeric input both raise NumberFormatException and give -1, so a real
            // input of "-1" cannot be told apart from a failure.
            int i = Integer.parseInt(param);
            return i;
        } catch (NumberFormatException localNumberFormatException) {
        }
        return -1;
    }

    public static long parseLongSafe(String param)
    {
        try {
            // As with parseIntSafe, -1 doubles as the failure value.
            long l = Long.parseLong(param);
            return l;
        } catch (NumberFormatException localNumberFormatException) {
        }
        return -1L;
    }

    public static float parseFloatSafe(String param)
    {
        try {
            // A comma decimal separator is accepted, so "3,5" parses as 3.5; the argument must be
            // non-null because replace runs before the try can catch a parse error.
            float f = Float.parseFloat(param.replace(',', '.'));
            return f;
        } catch (NumberFormatException localNumberFormatException) {
        }
        return -1.0F;
    }

    // Parses a "yyyy-MM-dd HH:mm:ss"-like string and shifts it by the default time zone offset.
    private static long parseDateToMillis(String param)
    {
        long l1 = 0L;
        if ((param == null) || (param.equals("")))
            return l1;
        // Fields are read at fixed positions: year at 0-3, month at 5-6, day at 8-9, hour at
        // 11-12, minute at 14-15, second at 17-18, so any single separator character works but the
        // string must be at least 19 characters.
        String str = param.trim();
        try {
            long l3 = Integer.parseInt(str.substring(0, 4));
            long l4 = Integer.parseInt(str.substring(5, 7));
            long l5 = Integer.parseInt(str.substring(8, 10));
            long l6 = Integer.parseInt(str.substring(11, 13));
            long l7 = Integer.parseInt(str.substring(14, 16));
            long l8 = Integer.parseInt(str.substring(17, 19));
            // Rebuilding the string drops leading zeros, which the lenient SimpleDateFormat still
            // accepts.
            String str6 = l3 + "-" + l4 + "-" + l5 + " " + l6 + ":" + l7 + ":" + l8;
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long l9 = localSimpleDateFormat.parse(str6).getTime();
            // Parsing uses the default time zone, and adding the raw offset moves the result back
            // toward the wall-clock values read as UTC; daylight saving time is not included in
            // getRawOffset. Any failure leaves the result at 0.
            l1 = l9 + TimeZone.getDefault().getRawOffset();
        } catch (Exception localException) {
        }
        return l1;
    }

    public static boolean isAirplaneModeOn()
    {
        // A missing setting counts as off.
        return Settings.System.getInt(appContext.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    public static String md5Hex(String param)
    {
        String str = null;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, unlike sha256Hex, which uses UTF-8.
            localMessageDigest.update(param.getBytes());
            byte[] arrayOfByte = localMessageDigest.digest();
            BigInteger localBigInteger = new BigInteger(1, arrayOfByte);
            // The width is twice the digest length (32 for MD5), and zero padding keeps leading
            // zero bytes that BigInteger would drop. Returns null if hashing fails.
            str = String.format("%0" + (arrayOfByte.length << 1) + "x", new Object[] { localBigInteger });
        } catch (Exception localException) {
        }
        return str;
    }

    public static String sha256Hex(String param)
    {
        StringBuffer localStringBuffer = new StringBuffer();
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("SHA-256");
            localMessageDigest.reset();
            byte[] arrayOfByte1 = param.getBytes("UTF-8");
            localMessageDigest.update(arrayOfByte1);
            byte[] arrayOfByte2 = localMessageDigest.digest();
            for (int i = 0; i < arrayOfByte2.length; i++) {
                // Adding 256 forces three hex digits so substring(1) always leaves two: byte 0x0A
                // gives 266, "10a", then "0a".
                int j = (0xFF & arrayOfByte2[i]) + 256;
                String str = Integer.toString(j, 16).substring(1);
                localStringBuffer.append(str);
            }
        } catch (Exception localException) {
        }
        return localStringBuffer.toString();
    }

    public static long getTimeDifference(String param1, String param2)
    {
        // -2000 is returned when either time is missing, not positive, or fails to parse;
        // otherwise the result is the first time (shifted as in parseDateToMillis) minus the
        // second, as a millisecond value.
        long l = -2000L;
        try {
            long l1 = parseDateToMillis(param1);
            long l2 = Long.parseLong(param2);
            if ((l1 > 0L) && (l2 > 0L))
                l = l1 - l2;
        } catch (Exception localException) {
        }
        return l;
    }

    public static boolean isNotEmpty(String param)
    {
        return (param != null) && (!(param.equals("")));
    }

    public static boolean cacheItemImages()
    {
        boolean bool = false;
        try {
            String str1 = null;
            // When external storage is not mounted the folder stays null, and downloadToFile then
            // skips writing and only decodes the image.
            if (Environment.getExternalStorageState().equals("mounted")) {
                // getExternalFilesDir needs API level 8; older versions fall back to the download
                // cache directory.
                if (Build.VERSION.SDK_INT >= 8)
                    str1 = appContext.getExternalFilesDir(null) + getResourceString(R.string.k_IAPImageFolderName);
                else
                    str1 = Environment.getDownloadCacheDirectory() + getResourceString(R.string.k_IAPImageFolderName);
            }
            File localFile = null;
            if (str1 != null) {
                localFile = new File(str1);
                if (localFile.exists()) {
                    // A plain file in the folder's place is deleted so mkdirs can create the
                    // directory.
                    if (!(localFile.isDirectory())) {
                        localFile.delete();
                        localFile.mkdirs();
                    }
                } else {
                    localFile.mkdirs();
                }
            }
            ItemCatalog localItemCatalog = BillingHelper.getCatalog();
            if (localItemCatalog != null) {
                String str2 = getResourceString(R.string.k_ItemCash);
                int i = BillingHelper.countVisibleItems(str2);
                // Only the first countVisibleItems entries of each category are fetched; each
                // item's image is saved as its id plus ".png".
                for (int j = 0; j < i; j++) {
                    CacheItem localCacheItem1 = localItemCatalog.getItem(str2, j);
                    if (localCacheItem1 != null) {
                        downloadToFile(localCacheItem1.getImageUrl(), str1, localCacheItem1.id + ".png", localCacheItem1);
                        localCacheItem1.imagePath = (str1 + "/" + localCacheItem1.id + ".png");
                    }
                }
                String str3 = getResourceString(R.string.k_ItemCoin);
                int k = BillingHelper.countVisibleItems(str3);
                for (int l = 0; l < k; l++) {
                    CacheItem localCacheItem2 = localItemCatalog.getItem(str3, l);
                    if (localCacheItem2 != null) {
                        downloadToFile(localCacheItem2.getImageUrl(), str1, localCacheItem2.id + ".png", localCacheItem2);
                        localCacheItem2.imagePath = (str1 + "/" + localCacheItem2.id + ".png");
                    }
                }
                // True once the catalog exists and both loops finish; a missing catalog or any
                // exception gives false.
                bool = true;
            } else {
                bool = false;
            }
        } catch (Exception localException) {
        }
        return bool;
    }

    // Downloads the image into the cache folder unless the cached file already has the same size,
    // and loads the downloaded data into the item's image.
    private static boolean downloadToFile(String paramString1, String paramString2, String paramString3, CacheItem paramCacheItem)
    {
        HttpURLConnection localHttpURLConnection = null;
        try {
            // Connect timeout is 10 seconds; no read timeout is set.
            localHttpURLConnection = (HttpURLConnection)new URL(paramString1).openConnection();
            localHttpURLConnection.setConnectTimeout(10000);
            localHttpURLConnection.setRequestMethod("GET");
            localHttpURLConnection.setRequestProperty("Connection", "close");
            String str1 = paramString2 + "/" + paramString3;
            boolean bool1 = false;
            File localFile1 = null;
            int i = 0;
            if (paramString2 != null) {
                localFile1 = new File(str1);
                // The size of an existing cached file is compared with the server's Content-Length
                // to decide whether to download again; a missing file is created empty so the body
                // is written to it.
                if (localFile1.exists()) {
                    i = (int)localFile1.length();
                } else {
                    localFile1.createNewFile();
                }
                bool1 = localFile1.exists();
            }
            int j = localHttpURLConnection.getResponseCode();
            // Only HTTP 200 counts as a download; other response codes return false, while any
            // exception returns true.
            if (200 == j) {
                int k = localHttpURLConnection.getContentLength();
                // When the sizes match, neither the file nor the item's image is touched, so the
                // image must come from the cached file through verifyItemFiles.
                if (k != i) {
                    synchronized (localHttpURLConnection)
                    {
                        FileOutputStream localFileOutputStream = null;
                        BufferedInputStream localBufferedInputStream = new BufferedInputStream(localHttpURLConnection.getInputStream(), 10240);
                        // The mark set before copying lets the stream be rewound so
                        // Image.fromStream can decode from the start of the body.
                        localBufferedInputStream.mark(10240);
                        DataInputStream localDataInputStream = null;
                        if (bool1) {
                            localDataInputStream = new DataInputStream(localBufferedInputStream);
                            localFileOutputStream = new FileOutputStream(str1);
                            // Copies exactly Content-Length bytes in chunks of at most 131072
                            // bytes; readFully throws if the stream ends early, and that exception
                            // is caught below.
                            for (int m = 0; m < k; ) {
                                int n = k - m;
                                if (n > 131072)
                                    n = 131072;
                                byte[] arrayOfByte = new byte[n];
                                localDataInputStream.readFully(arrayOfByte);
                                localFileOutputStream.write(arrayOfByte);
                                localFileOutputStream.flush();
                                m += n;
                            }
                            if (localDataInputStream.markSupported())
                                localDataInputStream.reset();
                        }
                        paramCacheItem.image = Image.fromStream(localBufferedInputStream);
                        if (localFileOutputStream != null)
                            localFileOutputStream.close();
                        if (localDataInputStream != null)
                            localDataInputStream.close();
                        localBufferedInputStream.close();
                    }
                }
                return true;
            }
            return false;
        }
        catch (Exception localException)
        {
            return true;
        }
        finally
        {
            if (localHttpURLConnection != null)
                localHttpURLConnection.disconnect();
        }
    }

    public static boolean checkItemsCached()
    {
        boolean bool = false;
        try {
            ItemCatalog localItemCatalog = BillingHelper.getCatalog();
            if (localItemCatalog != null) {
                // The coin category is checked only if every cash item passed.
                bool = verifyItemFiles(localItemCatalog, getResourceString(R.string.k_ItemCash));
                if (bool)
                    bool = verifyItemFiles(localItemCatalog, getResourceString(R.string.k_ItemCoin));
            }
        } catch (Exception localException) {
            bool = false;
        }
        return bool;
    }

    private static boolean verifyItemFiles(ItemCatalog paramItemCatalog, String paramString)
            throws FileNotFoundException
    {
        boolean bool = false;
        if (paramItemCatalog != null) {
            int i = BillingHelper.countVisibleItems(paramString);
            for (int j = 0; j < i; j++) {
                CacheItem localCacheItem = paramItemCatalog.getItem(paramString, j);
                // Items that already hold an image are skipped; the others are loaded from the
                // path set by cacheItemImages.
                if ((localCacheItem != null) && (localCacheItem.image == null)) {
                    String str = localCacheItem.imagePath;
                    File localFile = new File(str);
                    FileInputStream localFileInputStream = null;
                    if (localFile.exists())
                        localFileInputStream = new FileInputStream(localFile);
                    // The first missing file stops the check and returns false, leaving later
                    // items unloaded.
                    if (localFileInputStream == null)
                        return bool;
                    localCacheItem.image = Image.fromStream(localFileInputStream);
                }
            }
            bool = true;
        }
        return bool;
    }

    /**
     * The boolean argument is ignored, and the read always goes through
     * Graphics.getResourceAsStream (the assets).
     */
    public static byte[] readResourceBytes(String paramString, boolean paramBoolean) {
        // This always passes true as the second argument, which selects
        // Graphics.getResourceAsStream.
        return readAssetOrResourceBytes(paramString, true, false);
    }

    private static byte[] readAssetOrResourceBytes(String param1, boolean param2, boolean param3)
    {
        byte[] arrayOfByte = null;
        InputStream localInputStream = null;
        try {
            if (!(param2))
                localInputStream = appContext.getResources().getAssets().open(param1);
            else
                localInputStream = Graphics.getResourceAsStream(param1);
            // The array is sized from available() and filled with one read call; any exception
            // gives null.
            int i = localInputStream.available();
            arrayOfByte = new byte[i];
            localInputStream.read(arrayOfByte);
            localInputStream.close();
        } catch (Exception localException) {
            arrayOfByte = null;
        }
        return arrayOfByte;
    }

    public static String getPlatformProperty(String paramString)
    {
        String str1 = null;
        GameMainActivity localMIDlet = BillingHelper.getCallback();
        if (localMIDlet != null) {
            // Returns null when there is no callback or the property is null or empty.
            String str2 = localMIDlet.getAppProperty(paramString);
            if (isNotEmpty(str2))
                str1 = str2;
        }
        return str1;
    }

    public static String getCurrentLanguageString(int paramInt)
    {
        return getStringInLanguage(paramInt, BillingHelper.getLanguage());
    }

    // Temporarily switches the resource locale to read a string in the given language.
    public static String getStringInLanguage(int paramInt, String paramString)
    {
        // The language code is lowercased before building the Locale, so "EN" and "en" behave
        // alike.
        String str1 = paramString.toLowerCase();
        Locale localLocale1 = Locale.getDefault();
        Locale localLocale2 = new Locale(str1);
        Locale.setDefault(localLocale2);
        Configuration localConfiguration1 = new Configuration();
        localConfiguration1.locale = localLocale2;
        appContext.getResources().updateConfiguration(localConfiguration1, appContext.getResources().getDisplayMetrics());
        // updateConfiguration changes the shared Resources object, so the previous locale must be
        // restored below or every later lookup would keep the temporary language.
        String str2 = ((Activity)appContext).getString(paramInt);
        Locale.setDefault(localLocale1);
        Configuration localConfiguration2 = new Configuration();
        localConfiguration2.locale = localLocale1;
        appContext.getResources().updateConfiguration(localConfiguration2, appContext.getResources().getDisplayMetrics());
        return str2;
    }

    public static String getResourceString(int paramInt)
    {
        // Requires the stored context to be an Activity.
        return ((Activity)appContext).getString(paramInt);
    }

    public static String readStreamToString(InputStream paramInputStream)
    {
        String str2 = "";
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            // Lines are joined without separators. Reading stops at the end of the stream.
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(paramInputStream));
            String str1;
            do
            {
                str1 = localBufferedReader.readLine();
                if (str1 == null)
                    break;
                localStringBuilder.append(str1);
            }
            while (true);
            localBufferedReader.close();
            str2 = localStringBuilder.toString();
        } catch (Exception localException) {
        }
        return str2;
    }

    public static String transformWithKeys(String param, int type)
    {
        // Every character of the input must occur in the valid-character string, and type must be
        // 1 or 2 unless the input is empty; otherwise indexOf returns -1 or the key is empty, and
        // charAt or the modulo throws.
        String str1 = getResourceString(R.string.k_ValidChar);
        String str3 = "";
        if (type == 1)
            str3 = getResourceString(R.string.k_ExtraKey1);
        else if (type == 2)
            str3 = getResourceString(R.string.k_ExtraKey2);
        String str2 = str3;
        for (int i = 0; i < param.length(); i++) {
            // Each input character picks a key position by its index modulo the key length, and
            // every occurrence of the key character there is replaced by the input character; with
            // a three-character key, index 4 picks position 1.
            int j = str1.indexOf(param.charAt(i));
            int k = str2.length();
            char c = param.charAt(i);
            str2 = str2.replace(str2.charAt(j % k), c);
        }
        // Type 1 appends the original input after the transformed key, and type 2 puts it before.
        if (type == 1)
            str2 = str2 + param;
        else if (type == 2)
            str2 = param + str2;
        return str2;
    }

    // Looks for an SMS containing the given text and returns the number following '#' in it.
    public static String findSmsCode(String param)
    {
        String str1;
        try {
            String str2 = getResourceString(R.string.k_SMSInboxPath);
            Uri localUri = Uri.parse(str2);
            // The content URI comes from a string resource; a null cursor returns the same
            // fallback as finding no code.
            Cursor localCursor = getContext().getContentResolver().query(localUri, null, null, null, null);
            if (localCursor == null) {
                if (DeviceIds.isReleaseMode())
                    return "";
                return "11111";
            }
            if (localCursor.moveToFirst())
            {
                do
                {
                    String str5 = localCursor.getString(localCursor.getColumnIndex("body"));
                    // Only the first message containing the text is examined; if it holds no
                    // usable code, the fallback is returned without checking later messages.
                    if (str5.indexOf(param) != -1) {
                        str5 = str5.replace('.', ' ');
                        str5 = str5.replace(':', ' ');
                        str5 = str5.replace(',', ' ');
                        str5 = str5.replace(';', ' ');
                        String[] arrayOfString = str5.split(" ");
                        for (int j = 0; j < arrayOfString.length; j++) {
                            String str6 = arrayOfString[j];
                            // A token must be '#' followed by at least two characters that parse
                            // to a positive long; punctuation was turned into spaces above so it
                            // ends tokens.
                            if ((str6.startsWith("#")) && (str6.length() > 2)) {
                                str1 = str6.substring(1);
                                long l = parseLongSafe(str1);
                                if (l > 0L)
                                    return str1;
                            }
                        }
                        if (DeviceIds.isReleaseMode())
                            return "";
                        return "11111";
                    }
                }
                while (localCursor.moveToNext());
            }
            localCursor.close();
        } catch (Exception localException) {
        }
        // Reached when no message matches or the query fails: release mode returns an empty
        // string, other modes a fixed code.
        if (DeviceIds.isReleaseMode())
            str1 = "";
        else
            str1 = "11111";
        return str1;
    }

    public static String getShopGgpText()
    {
        return getResourceString(R.string.k_Shop_GGP);
    }

    public static String joinIntArray(int[] paramArrayOfInt, String paramString)
    {
        String str = "";
        // The separator follows every element, including the last: {1, 2} with "," gives "1,2,";
        // an empty array gives "".
        for (int i = 0; i < paramArrayOfInt.length; i++)
            str = str + paramArrayOfInt[i] + paramString;
        return str;
    }

    public static String getPlatformId()
    {
        String str1 = AppUtils.getPlatformProperty(getResourceString(R.string.k_getJADPhoneModel));
        // A non-empty value stored through SecurePrefs overrides the platform property, and a
        // fixed ID is used when neither exists.
        String str2 = SecurePrefs.getEncrypted(getResourceString(R.string.k_IAPSaveUpdatePlatformIdRMSName));
        if (isNotEmpty(str2))
            str1 = str2;
        if (str1 == null)
            str1 = "6686";
        return str1;
    }

    public static String getLocaleIdentifier()
    {
        String str = null;
        // The device country is used unless the flag reports it unavailable; an empty result falls
        // back to the network country ISO.
        if (!(ConfigFlags.isPrimaryCountryUnavailable()))
            str = ConfigFlags.getDeviceCountry();
        if (TextUtils.isEmpty(str))
            str = ConfigFlags.getNetworkCountryIso();
        return BillingHelper.getLanguage() + "_" + str;
    }

    public static int readLittleEndianInt(byte[] data, int offset)
    {
        // Bytes are combined least significant first: 01 02 03 04 gives 0x04030201. Four bytes
        // starting at offset must exist.
        return data[offset] & 0xFF |
                (data[offset + 1] & 0xFF) << 8 |
                (data[offset + 2] & 0xFF) << 16 |
                (data[offset + 3] & 0xFF) << 24;
    }

    public static int copyBytesAndAdvance(byte[] src, int offset, byte[] dest)
    {
        // Fills dest completely from src starting at offset, and returns the offset just past the
        // copied bytes so consecutive fields can be read in sequence.
        System.arraycopy(src, offset, dest, 0, dest.length);
        return offset + dest.length;
    }

    public static boolean isValidJson(String jsonString)
    {
        try
        {
            // An object is tried first, then an array; either parse succeeding makes the text
            // valid.
            new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            try
            {
                new JSONArray(jsonString);
            }
            catch (JSONException e1)
            {
                return false;
            }
        }
        return true;
    }

    public static int parseSignedIntPair(String intStr, String signStr)
    {
        // The two parts are joined as text: "12" and "-5" give "-125", and "12" and "5" give
        // "125".
        if ((signStr != null) && (signStr.indexOf("-") != -1))
        {
            String value = "-" + intStr + Math.abs(parseIntSafe(signStr));
            return parseIntSafe(value);
        }
        // A null or non-numeric second part becomes -1, so "12" with null gives "12-1", which
        // fails to parse and returns -1.
        return parseIntSafe(intStr + parseIntSafe(signStr));
    }
}
