package com.igaworks.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the ad SDK's Base64 helper: URL-safe Base64 of the UTF-8 text.
 */
public class IgawBase64 {
    public static String encodeString(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
