/*
 * Mutable process-wide settings: the host, API and phone fields start empty, and any code can
 * reassign them.
 */
package com.quatavan.android.data;

public class QuataVanConfig {
    public static int walleChannel = 0x12345678;

    public static String sdkHost = "";
    public static String userApi = "";
    public static String payPhone = "";
    public static String userPhone = "";
}
