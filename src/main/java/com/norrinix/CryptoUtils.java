package com.norrinix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the ad server's requests and answers (AES/CBC/PKCS5Padding, Base64 text) with the
 * key and IV of a type, and the digests of device ids.
 */
public class CryptoUtils {
    public static final String TAG = "CryptoUtils";
    public static final int DEFAULT_TYPE = 0;
    /** Placeholders: the ad server's real key and IV are not part of the project. */
    public static final String PLACEHOLDER_KEY = "PLACEHOLDER-KEY1";
    public static final String PLACEHOLDER_IV = "PLACEHOLDER-IV01";
    public static final Map<Integer, String> KEYS = new HashMap<>();
    public static final Map<Integer, String> IVS = new HashMap<>();

    static {
        KEYS.put(DEFAULT_TYPE, PLACEHOLDER_KEY);
        IVS.put(DEFAULT_TYPE, PLACEHOLDER_IV);
    }

    /** The Base64 text of data encrypted with key and iv; null on failure. */
    public static String encrypt(String data, int type, String key, String iv) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv)
                    .doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.error(TAG, "encrypt type " + type + ": " + e);
            return null;
        }
    }

    /** The text of Base64 data decrypted with key and iv; null on failure. */
    public static String decrypt(String data, int type, String key, String iv) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(data.trim())),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "decrypt type " + type + ": " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String md5(String value) {
        return digest("MD5", value);
    }

    public static String sha1(String value) {
        return digest("SHA-1", value);
    }

    /** Upper-case hex digest of the UTF-8 bytes; null on failure. */
    private static String digest(String algorithm, String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
