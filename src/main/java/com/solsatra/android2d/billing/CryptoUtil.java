package com.solsatra.android2d.billing;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.Graphics;
import com.solsatra.android.wrapper.Base64Codec;

import java.io.UnsupportedEncodingException;

/**
 * The billing's encodings: text is encrypted with the project's block cipher (Graphics.encrypt,
 * padded) under a key text and kept as hex (the keys file, the preferences, the developer
 * payload); the objects file is the cipher's bytes; encode is plain Base64 of the UTF-8 text.
 */
public final class CryptoUtil
{
    public static byte[] encrypt(byte[] data, String key)
    {
        return Graphics.encrypt(data, key, true);
    }

    /**
     * The plain bytes, or null when they do not decrypt under the key.
     */
    public static byte[] decodeVerified(byte[] data, String key)
    {
        return Graphics.decrypt(data, key, true);
    }

    public static String encryptToHex(String text, String key)
    {
        return toHex(encrypt(utf8(text), key));
    }

    /**
     * "" when the text is no hex of data encrypted under the key.
     */
    public static String decryptFromHex(String hex, String key)
    {
        try {
            // An odd-length text drops its last character: "abc" reads as the one byte 0xab.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            byte[] plain = decodeVerified(data, key);
            return plain == null ? "" : new String(plain, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike the byte overload, this returns hex text.
     */
    public static String encrypt(String text, String key)
    {
        return encryptToHex(text, key);
    }

    public static String decrypt(String hex, String key)
    {
        return decryptFromHex(hex, key);
    }

    public static String toHex(byte[] data)
    {
        StringBuilder hex = new StringBuilder();
        // & 0xFF makes the value non-negative, so -1 gives "ff", always two digits.
        for (byte b : data)
            hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }

    public static String encode(String text)
    {
        return new String(Base64Codec.encode(utf8(text)));
    }

    public static String decode(String text)
    {
        try {
            // Bad Base64 throws IllegalArgumentException from android.util.Base64 straight to the
            // caller.
            return new String(Base64Codec.decode(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String text)
    {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
