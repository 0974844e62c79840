// Stand-in for the maker's bundled Base64 (com.brplug.base64): Base64 of UTF-8 text, handed on to java.util.Base64.
package com.brplug.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encode(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String base64) {
        return new String(java.util.Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
