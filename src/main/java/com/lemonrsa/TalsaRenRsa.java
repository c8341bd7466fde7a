package com.lemonrsa;

import android.util.Base64;

import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the password of a ticket request with the game server's public key.
 */
public class TalsaRenRsa {
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3CIUpDyZw32j99s9R61TA0lWpEJPuiiDqpW2YymZMM+vYdfxxYhvxRD5xxdUU1cUVGY9rEF+waYrxUngWHTNiCBkhqZjDOMiPb2AXPT579ZH4XAqINPIv43daqrU4KDkLf7WwrPRszvp6bOBt34fnRkbIJ/Ob/YjGS6w3OksWlQIDAQAB";

	/** Base64 of the RSA/ECB/PKCS1Padding ciphertext of the text, or "" when encryption fails. */
	public static String rsaEncrypt(String text) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			return "";
		}
	}
}
