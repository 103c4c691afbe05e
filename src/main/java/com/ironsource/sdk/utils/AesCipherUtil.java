/*
 * Encrypts strings with AES in CBC mode under a key built from a secret string and returns
 * single-line Base64, and decode reverses that with the same key and IV construction. Both public
 * methods go through makeKey, so text from encode decodes only with the same secret. Empty input
 * or any failure yields an empty string instead of an exception. Decode also logs one event on its
 * first failure. Both methods are synchronized on the class, which also guards the shared
 * errorReported flag.
 */
package com.ironsource.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.ironsource.events.EventData;
import com.ironsource.sdk.events.EventLogger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final public class AesCipherUtil {

    /**
     * Set on the first decode failure and never reset, so every later failure in the process skips
     * the event.
     */
    private static boolean errorReported = false;

    public static synchronized String encode(String secret, String cleartext) {
        // A null or empty secret returns "" before any key is built.
        if (TextUtils.isEmpty(secret))
        {
            return "";
        }
        // A null or empty cleartext also returns "", so "" means either no input or failure.
        if (TextUtils.isEmpty(cleartext)) {
            return "";
        }
        try {
            SecretKeySpec skeySpec = makeKey(secret);
            byte[] clearTextBytes = cleartext.getBytes("UTF8");
            byte[] ivBytes = new byte[16];
            Arrays.fill(ivBytes, (byte) 0x00);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(clearTextBytes);
            String encodedBase64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            // Base64.DEFAULT breaks long output into lines, and removing the line separator keeps
            // the result on one line.
            String replaceAll = encodedBase64.replaceAll(System.getProperty("line.separator"), "");
            return replaceAll;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static synchronized String decode(final String secret, final String numEncoded) {
        if (TextUtils.isEmpty(secret))
        {
            return "";
        }
        if (TextUtils.isEmpty(numEncoded)) {
            return "";
        }
        try {
            SecretKeySpec skeySpec = makeKey(secret);
            byte[] ivBytes = new byte[16];
            Arrays.fill(ivBytes, (byte) 0x00);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            // Base64 input with line breaks still decodes, so output from encode with or without
            // its breaks is accepted.
            byte[] original = Base64.decode(numEncoded, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] originalBytes = cipher.doFinal(original);
            String decryptedString = new String(originalBytes);
            return decryptedString;
        } catch (Exception e) {
            e.printStackTrace();

            // Report the first decode failure only
            if (!errorReported) {
                errorReported = true;
                // The event carries the base data plus status "false" and reason 1; a JSON failure
                // still sends whatever was put.
                JSONObject data = EventDataUtils.createBaseData();
                try {
                    data.put("status", "false");
                    data.put("reason", 1);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                EventData e1 = new EventData(114, data);
                EventLogger.getInstance().log(e1, "https://track.analytics.example");
            }
        }
        return "";
    }

    /**
     * Builds a 32-byte AES-256 key from the secret's UTF-8 bytes, padded with zero bytes or
     * truncated. A 5-byte secret fills bytes 0 to 4 and leaves 27 zeros, while a 40-byte secret
     * keeps only its first 32 bytes.
     */
    private static SecretKeySpec makeKey(String secret) throws UnsupportedEncodingException {
        int keySize = 256;
        byte[] keyBytes = new byte[keySize / 8];
        Arrays.fill(keyBytes, (byte) 0x0);
        byte[] passwordBytes = secret.getBytes("UTF-8");
        int length = passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length;
        System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        return key;
    }

}
