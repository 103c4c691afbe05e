/*
 * Keeps the device's ids and its SIM and network details in static fields, which init fills once
 * and the static getters read back; until init runs, the getters give "" and false. Telephony
 * values are read in order inside one try, so a SecurityException keeps whatever was read before
 * it and leaves the rest unchanged. An instance built with a server marks a billing method's HTTP
 * proxy as enabled.
 */
package com.solsatra.android2d.billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solsatra.android.wrapper.ConfigFlags;

/**
 * The device's ids and its SIM and network as the billing's requests send them (read once by
 * init), and, as an instance, the HTTP proxy of a billing method: used when its server is named.
 */
public final class DeviceIds
{
    private static String imei = "";
    private static String hdidfv = "";
    private static String subno = "";
    private static String simOperator = "";
    private static String simOperatorName = "";
    private static String simCountryIso = "";
    private static String networkOperator = "";
    private static String networkOperatorName = "";
    private static String networkCountryIso = "";
    private static boolean networkRoaming = false;

    /**
     * Stays false, with an empty host and port 0, unless the two-argument constructor gets a
     * server.
     */
    boolean enabled = false;
    String host = "";
    int port = 0;

    public DeviceIds()
    {
    }

    public DeviceIds(String server, String serverPort)
    {
        // An empty server leaves the proxy disabled whatever the port text says.
        if (AppUtils.isNotEmpty(server)) {
            enabled = true;
            host = server;
            port = AppUtils.parseIntSafe(serverPort);
        }
    }

    public static void init()
    {
        // These two are set before the try, so a telephony SecurityException cannot leave them
        // unset; ConfigFlags.getImei turns its own SecurityException into null, which becomes "".
        hdidfv = text(ConfigFlags.getHdidfv());
        imei = text(ConfigFlags.getImei());
        try {
            TelephonyManager phone = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = text(phone.getSimOperator());
            simOperatorName = text(phone.getSimOperatorName());
            simCountryIso = text(phone.getSimCountryIso());
            networkOperator = text(phone.getNetworkOperator());
            networkOperatorName = text(phone.getNetworkOperatorName());
            networkCountryIso = text(phone.getNetworkCountryIso());
            networkRoaming = phone.isNetworkRoaming();
            // Read last, so if it throws, the SIM and network values above are already stored.
            subno = text(phone.getLine1Number());
        } catch (SecurityException e) {
        }
    }

    /**
     * Every string field is set through this, so none of them ever holds null.
     */
    private static String text(String value)
    {
        return value == null ? "" : value;
    }

    public static String getDeviceId(String kind)
    {
        // Only the exact, case-sensitive "IMEI" gives the IMEI; any other kind, "imei" included,
        // gives hdidfv.
        return kind.equals("IMEI") ? imei : hdidfv;
    }

    /**
     * A build that is not debuggable.
     */
    public static boolean isReleaseMode()
    {
        // Masks the debuggable flag: an APK built with android:debuggable gives false.
        return (AppUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isOnline()
    {
        return ConfigFlags.isNetworkAvailable();
    }

    public static String getUserAgent()
    {
        return text(System.getProperty("http.agent"));
    }

    public static String getImei()
    {
        return imei;
    }

    public static String getHdidfv()
    {
        return hdidfv;
    }

    public static String getSubno()
    {
        return subno;
    }

    public static String getSimOperator()
    {
        return simOperator;
    }

    public static String getSimOperatorName()
    {
        return simOperatorName;
    }

    public static String getSimCountryIso()
    {
        return simCountryIso;
    }

    public static String getNetworkOperator()
    {
        return networkOperator;
    }

    public static String getNetworkOperatorName()
    {
        return networkOperatorName;
    }

    public static String getNetworkCountryIso()
    {
        return networkCountryIso;
    }

    public static boolean getNetworkRoaming()
    {
        return networkRoaming;
    }

    public static String getDevice()
    {
        return Build.DEVICE;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }
}
