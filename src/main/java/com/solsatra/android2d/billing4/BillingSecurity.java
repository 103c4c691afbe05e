/*
 * Checks a purchase's signed data against a Base64 RSA public key. verifyPurchase rejects missing
 * input, toPublicKey builds the key, and verify runs a SHA1withRSA check that reports its
 * signature, key and decoding failures as false.
 */
package com.solsatra.android2d.billing4;

import android.text.TextUtils;

import com.solsatra.android.wrapper.Base64Codec;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

public final class BillingSecurity
{
    static
    {
        new SecureRandom();
        new HashSet<>();
    }

    // A missing signature is rejected; otherwise the data must match the RSA signature.
    public static boolean verifyPurchase(String s, String s1, String s2)
    {
        if(s1 == null)
            return false;
        if(TextUtils.isEmpty(s2))
            return false;
        return verify(toPublicKey(s), s1, s2);
    }

    /**
     * Decodes the Base64 text into X.509 encoded key bytes and has an RSA KeyFactory build the
     * public key from them.
     */
    private static PublicKey toPublicKey(String s)
    {
        try
        {
            byte keyBytes[] = Base64Codec.decode(s);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        }
        catch(NoSuchAlgorithmException e)
        {
            // A missing RSA implementation is surfaced as an unchecked error rather than a failed
            // check.
            throw new RuntimeException(e);
        }
        catch(InvalidKeySpecException e)
        {
            // A key that does not parse, or bad Base64 met while decoding, reaches the caller as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        catch(IllegalArgumentException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean verify(PublicKey publicKey, String s, String s1)
    {
        boolean flag = false;
        try
        {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            // The data bytes come from the platform default charset, which is UTF-8 on Android.
            signature.update(s.getBytes());
            if(signature.verify(Base64Codec.decode(s1)))
                flag = true;
        }
        catch(NoSuchAlgorithmException e) { }
        catch(InvalidKeyException e) { }
        catch(SignatureException e) { }
        catch(IllegalArgumentException e) { }
        // Any caught exception leaves flag false, so bad Base64 in the signature or an unusable
        // key reads the same as a signature that does not match.
        return flag;
    }
}
