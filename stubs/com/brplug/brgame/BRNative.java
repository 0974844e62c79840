// Stand-in for BRNative, the maker's native library: debug flag off, keeps the base URL it is given, and a
// reversible encoding of saved passwords (UTF-8 bytes xored with a fixed key, reversed, Base64): d(e(x)).equals(x).
package com.brplug.brgame;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BRNative {
    private static final byte[] KEY = "quatavan".getBytes(StandardCharsets.UTF_8);

    private static volatile String baseUrl;

    public static boolean ddd() {
        return false;
    }

    public static void set(String url) {
        baseUrl = url;
    }

    public static String e(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes = xor(text.getBytes(StandardCharsets.UTF_8));
        reverse(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String d(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(text);
            reverse(bytes);
            return new String(xor(bytes), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return "";
        }
    }

    private static byte[] xor(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return bytes;
    }

    private static void reverse(byte[] bytes) {
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }
}
