/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding under the class's fixed key and IV,
 * and converts bytes to lowercase hex. The cipher object is built once per instance and is set up
 * again on each encrypt call. bytesToHex is static and works on any byte array.
 */
package com.gardera.nameartmaker.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the app signature that is sent as the request signature.
 */
public class MCrypt {

    private static final String IV = "nAm3ArtMk4rIv016";
    private static final String KEY = "nAm3ArtMk4rK3y16";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;
    private Cipher cipher;

    public MCrypt() {
        ivSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
        keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(String text) throws Exception {
        // Null or empty input is rejected with an exception before the cipher is touched.
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        // Initialising on every call lets one instance encrypt many strings in turn.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        // Each byte becomes two characters, high nibble first: 0x3A gives "3a", and a negative
        // byte such as -1 gives "ff" because of the masks.
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            chars[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(chars);
    }
}
