/*
 * Builds a request for a global device id from identifiers taken from the owning DeviceInfo, and
 * stores the resulting numeric id. buildGdidRequest caches the identifiers on its first call, then
 * on every call rebuilds the query string and passes it to startRequest. startRequest starts a
 * non-blocking GET on one lazily created HttpConnection. saveGdid encrypts gdid and writes it to
 * the internal file "glot_gdid". loadGdid reads that file back, decrypts it, and adopts it only
 * when isValidGdid accepts it. owner must be set before any of these run.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.nio.charset.Charset;

public final class GlobalDeviceIdManager {
    int port;
    String baseUrl;
    String clientId;

    int state;
    int requestState;

    long lastTime;
    DeviceInfo owner;
    HttpConnection connection = null;

    static int retryLimit = 15;

    private String deviceType = "";
    private String deviceVersion = "";
    private String aid = "";
    private String sn = "";
    private String hdidfv = "";
    private String imei = "";
    private String mac = "";

    /**
     * Stays empty until loadGdid accepts a stored value; isValidGdid only admits 1 to 20 decimal
     * digits.
     */
    String gdid = "";

    boolean requestMade = false;
    boolean retryPending = false;
    boolean gdidValid = false;

    private boolean prepared = false;

    static boolean enabled = false;
    static boolean flag = false;

    boolean ready = true;

    /**
     * One HttpConnection is reused for every request. connectGet returns at once and may start
     * nothing while an earlier request is still busy, yet requestState is set to 1 in either case.
     */
    private void startRequest(String url, String query)
    {
        if (this.connection == null) {
          this.connection = new HttpConnection();
        }
        this.requestState = 1;
        this.connection.connectGet(url, query);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Always returns 0; the response arrives later on the connection's worker thread, in its
     * responseBody and responseCode.
     */
    int buildGdidRequest() {
        // Identifiers are read from owner only on the first call, so later changes on the device
        // are not picked up. Nulls become empty strings so the appends below leave them out.
        if (!this.prepared) {
            this.deviceType = "android";
            this.deviceVersion = this.owner.m_AndroidRelease;

            this.aid = this.owner.m_AndroidId;
            // The serial comes from a static DeviceInfo call, not from the owner instance.
            this.sn = DeviceInfo.getDeviceSerial();

            this.hdidfv = this.owner.m_VendorIdentifier;
            this.imei = this.owner.m_IMEI;
            this.mac  = this.owner.m_MACAddress;

            if (this.aid == null) {
                this.aid = "";
            }
            if (this.hdidfv == null) {
                this.hdidfv = "";
            }
            if (this.imei == null) {
                this.imei = "";
            }
            if (this.sn == null) {
                this.sn = "";
            }
            if (this.mac == null) {
                this.mac = "";
            }

            this.prepared = true;
        }

        String deviceTypeStr = this.deviceType;
        String deviceVerStr = this.deviceVersion;
        // idfv
        String idfv = "";
        // idfa
        String idfa = "";
        String aidValue = this.aid;
        String hdidfvValue = this.hdidfv;
        String imeiValue = this.imei;
        String snValue = this.sn;
        String macValue = this.mac;

        this.port = 8001;
        String url = this.baseUrl + "/assign_global_id/?";

        // Values are appended unencoded in a fixed order. Example: clientId "7", release "9", aid
        // "abc" and every other identifier empty gives
        // "cid=7&source=JavaGlot_327&device_type=android&device_version=9&aid=abc".
        String param = "cid=" + this.clientId;
        param = param + "&source=JavaGlot_327";
        if ((deviceTypeStr != null) && (deviceTypeStr != "")) {
            param = param + "&device_type=" + deviceTypeStr;
        }
        if ((deviceVerStr != null) && (deviceVerStr != "")) {
            param = param + "&device_version=" + deviceVerStr;
        }

        if (idfv != "") {
            param = param + "&idfv=";
        }
        if (idfa != "") {
            param = param + "&idfa=";
        }
        if ((aidValue != null) && (aidValue != "")) {
            param = param + "&aid=" + aidValue;
        }
        if ((macValue != null) && (macValue != "")) {
            param = param + "&mac=" + macValue;
        }
        if ((hdidfvValue != null) && (hdidfvValue != "")) {
            param = param + "&hdidfv=" + hdidfvValue;
        }
        if ((imeiValue != null) && (imeiValue != "")) {
            param = param + "&imei=" + imeiValue;
        }
        if ((snValue != null) && (snValue != "")) {
            param = param + "&sn=" + snValue;
        }

        // connectGet joins url and param with no separator, which is why url ends in "?".
        startRequest(url, param);
        return 0;
    }

    void saveGdid()
    {
      // Never throws: a failed write is only logged, and exceptions such as a failure in encrypt
      // are caught and printed.
      try {
        byte[] data = this.owner.encrypt(this.gdid, this.owner.gameId).getBytes(Charset.forName("UTF-8"));
        if (!Logger.writeInternalFile("glot_gdid", data)) {
          Logger.log("GlobalDeviceIDManager.SaveGlobalDeviceIds: cannot save 'glot_gdid' file!!!");
        }
      } catch (Exception e) {
        Logger.printException(e);
      }
    }

    /**
     * Returns true only when the file exists, decrypts, and passes isValidGdid. In every other
     * case gdid keeps its previous value.
     */
    boolean loadGdid() {
        boolean valid = false;
        try {
            byte[] data = Logger.readInternalFile("glot_gdid");
            if (data != null) {
                // 解密
                String decrypted = this.owner
                        .decrypt(Logger.decodeUtf8(data, 0), DeviceInfo.gameId);

                if (isValidGdid(decrypted)) {
                    this.gdid = decrypted;
                    valid = true;
                }
            } else {
                Logger.log("GlobalDeviceIDManager.LoadGlobalDeviceIds: data == null!!!");
            }
        } catch (Exception ex) {
            Logger.printException(ex);
        }
        return valid;
    }

    /**
     * Example: "12345" passes; "12a" fails at the third character; a string of 21 digits fails the
     * length test; null and "" are logged and rejected.
     */
    static boolean isValidGdid(String str) {
        boolean valid = false;
        // default false
        if (str == null) {
            Logger.log("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, null!");
            return valid;
        }

        int size = str.length();
        if (!str.isEmpty() && size <= 20) {
            for (int index = 0; index < size; index++) {
                char currentChar = str.charAt(index);
                // 48 and 57 are the character codes of '0' and '9'.
                if (currentChar < 48 || currentChar > 57) {
                    Logger.log(
                        "********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, gdid " +
                            "contains non numerical character! GDID: "
                            + str);
                    return valid;
                }
            }
            valid = true;
        } else {
            Logger.log(
                "********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, empty or too long! " +
                    "GDID: " + str);
        }

        return valid;
    }
}
