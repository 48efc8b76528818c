package com.netease.util;

import java.nio.charset.Charset;

/**
 * Byte helpers for CachedHttpClient's cache keys.
 */
public class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static byte[] toBytes(String value, Charset charset) {
        return value.getBytes(charset);
    }

    /**
     * Two hex digits per byte, upper case letters only if asked.
     */
    public static String toHex(byte[] bytes, boolean upperCase) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return upperCase ? hex.toString().toUpperCase() : hex.toString();
    }
}
