/*
 * Hashing and symmetric encryption helpers that return their results as URL-safe Base64 text.
 * encode hashes the text's bytes with SHA-256. encrypt uses AES in ECB mode with PKCS5 padding,
 * with the key's UTF-8 bytes as the key. Both finish in Base64StringFromHexData, whose output is
 * unpadded, unwrapped, and uses - and _ in place of + and /.
 */
package com.elbelor.sdk.system;

import android.text.TextUtils;
import android.util.Base64;

import com.elbelor.sdk.util.VPLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private static final String TAG = "Encryptor";

    public static byte[] Sha256DataFromString(final String sourceString) {
        MessageDigest digest = null;
        try {
            // When no digest exists under this name, the method logs and returns null instead of
            // throwing.
            digest = MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            VPLog.v("DEBUG", "Could not create hash value");
            return null;
        }
        digest.reset();

        // getBytes() uses the platform default charset, so the hash of non-ASCII text depends on
        // that charset.
        digest.update(sourceString.getBytes());
        return digest.digest();
    }
    public static String Base64StringFromHexData(final byte[] rawBytes) {
        // URL-safe alphabet, no line separator, no padding
        final int flag = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        // A 32-byte digest becomes 43 characters, since the padding is dropped.
        return Base64.encodeToString(rawBytes, flag);
    }

    /**
     * SHA-256 of the text, as URL-safe Base64.
     */
    public static String encode(String sourceString) {
        return Base64StringFromHexData(Sha256DataFromString(sourceString));
    }

    /**
     * AES-128 of the text under the key, as URL-safe Base64; null for empty input or key.
     */
    public static String encrypt(String input, String key) {
        return Aes128FromString(input, key);
    }

    public static String Aes128FromString(String input, String key) {

    	// TextUtils.isEmpty is true for null as well as for an empty string, so either one returns
    	// null before any cipher work.
    	if (TextUtils.isEmpty(input) ||
    		TextUtils.isEmpty(key)) {
    		return null;
    	}
    	
    	try {
    		byte[] inputData = input.getBytes("UTF-8");
    		byte[] keydata = key.getBytes("UTF-8");
    		byte[] encrypted = null;

    		Cipher ecipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    		// The key's UTF-8 bytes are used as they are, so their length must be one AES accepts
    		// (16, 24 or 32 bytes); any other length makes init throw InvalidKeyException, and the
    		// method returns null.
    		SecretKeySpec eSpec = new SecretKeySpec(keydata, "AES");
    		ecipher.init(Cipher.ENCRYPT_MODE, eSpec);

    		// PKCS5 padding rounds the output up to the next multiple of 16 bytes, so 10 input
    		// bytes give 16 and 16 give 32.
    		encrypted = ecipher.doFinal(inputData);

    		return Crypto.Base64StringFromHexData(encrypted);
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	} catch (IllegalBlockSizeException e) {
    		e.printStackTrace();
    	} catch (BadPaddingException e) {
    		e.printStackTrace();
    	}

    	// Every caught failure ends here, so callers get null rather than an exception.
    	return null;
    }
}
