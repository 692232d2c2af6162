package com.melriza.wuliu.utils;

import com.ranger.utils.ELog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) between JSON text and the hex strings that the server sends and reads.
 */
public class AESUtil {
    private static final String TAG = "AESUtil";
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    /**
     * Encrypts the text with the app's key and gives it as upper-case hex.
     */
    public static String encodeAES2HexStr(String plain) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, KEY).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            ELog.e(TAG, "--encodeAES2HexStr--" + e);
            return null;
        }
    }

    /**
     * Decrypts hex cipher text with the given key; null when it cannot be decrypted.
     */
    public static String decodeAES2Byte(String key, String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ELog.e(TAG, "--decodeAES2Byte--" + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
