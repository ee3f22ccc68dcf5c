/*
 * Hashing and encryption helpers that produce URL-safe Base64 text. Aes128FromString encrypts
 * UTF-8 text with a key made from the key string's UTF-8 bytes, then encodes the ciphertext
 * through Base64StringFromHexData. Sha256DataFromString returns raw digest bytes, which a caller
 * can pass to the same encoder.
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

public class Encryptor {
    public static byte[] Sha256DataFromString(String string) {

        MessageDigest digest = null;
        try {
            // If the provider has no algorithm by this name, the method logs and returns null, so
            // callers must handle a null digest.
            digest = MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            VPLog.v("DEBUG", "Could not create hash value");
            return null;
        }

        digest.reset();
        // getBytes without a charset uses the platform default encoding. A null string throws
        // NullPointerException here.
        digest.update(string.getBytes());
        byte[] result = digest.digest();

        return result;
    }

    public static String Base64StringFromHexData(byte[] data) {

        // URL_SAFE uses - and _ in place of + and /, NO_WRAP drops line breaks, and NO_PADDING
        // drops the trailing =. A 16-byte block thus becomes 22 characters.
        String newStr = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return newStr;
    }

    public static String Aes128FromString(String string, String orign_key) {

        // Null or empty text or key returns null without attempting encryption.
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(orign_key)) {
            return null;
        }

        try {
            byte[] msgData = string.getBytes("UTF-8");
            // The key bytes are used as given, so AES accepts only 16, 24 or 32 bytes; any other
            // length fails in init and is caught below.
            byte[] keyData = orign_key.getBytes("UTF-8");

            String newEncrypted = null;

            Cipher cipher;

            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyData, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte message gives 16 bytes,
            // and a 16-byte message gives 32.
            byte[] encrypted = cipher.doFinal(msgData);

            newEncrypted = Base64StringFromHexData(encrypted);

            return newEncrypted;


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

        // Reached only after one of the caught exceptions, so null here means encryption failed.
        return null;

    }
}
