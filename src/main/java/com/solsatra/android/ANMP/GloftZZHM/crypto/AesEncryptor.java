/*
 * Encrypts text with AES in ECB mode, using a key built once in the static initializer, and
 * returns the ciphertext as Base64.
 */
package com.solsatra.android.ANMP.GloftZZHM.crypto;

import com.solsatra.android.wrapper.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor
{
	private static String enrypt_key;

	public static String crypt(String src)
	{
		byte[] src_enc = null;
		try
		{
			// For a 20-character string, pad is 12, so 12 spaces make it 32 characters; a length
			// that is already a multiple of 16 gives pad 16 and is left unchanged.
			int pad = 16 - src.length() % 16; //pad to a multiple of 16 characters
			if (pad > 0 && pad < 16)
			{
				StringBuffer src_text = new StringBuffer(src.length() + pad);
				src_text.insert(0, (String)src);
				while (pad > 0)
				{
					src_text.append(" ");
					pad--;
				}

				src =  src_text.toString();
			}
			SecretKeySpec skeySpec = new SecretKeySpec(Base64Codec.decodeLines(enrypt_key), "ECB");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			src_enc = cipher.doFinal(src.getBytes());
		}
		catch (Exception ex) {}

		return new String(Base64Codec.encode(src_enc));
	}

	// builds the Base64 key text from its first byte and the byte deltas
	static 
	{
		byte[] m_key = new byte[25];
		byte[] s_key = new byte[] { /* key deltas placeholder */ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		m_key[0] = 118;
		// Each byte is the previous byte plus the delta at the same index. Only deltas 1 to 23 are
		// read, and the key text is the first 24 bytes.
		for (int i = 1; i < 24; i++)
			m_key[i] = (byte)(m_key[i - 1] + s_key[i]);
		enrypt_key = (new String(m_key, 0, 24));
	}
}
