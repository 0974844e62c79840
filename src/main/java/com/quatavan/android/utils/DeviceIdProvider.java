/*
 * Builds a colon-separated MAC-address string from the device's network interfaces, for use as a
 * fallback identifier.
 */
package com.quatavan.android.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 备用设备标识：网卡的MAC地址
 */
public class DeviceIdProvider {
    private static final String WIFI_INTERFACE = "wlan0";

    /**
     * 优先取WLAN网卡，否则取第一个有MAC地址的网卡
     *
     * @param context context
     * @return MAC地址，没有时为""
     */
    public String getDeviceId(Context context) {
        String address = "";
        try {
            // The first interface named wlan0 (in any case) that has a MAC wins at once; otherwise
            // the first interface seen with a non-empty MAC is kept and returned after the loop.
            // An exception ends the scan and returns whatever was kept so far, possibly "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String mac = toMacString(networkInterface.getHardwareAddress());
                if (YWUtils.isEmpty(mac)) {
                    continue;
                }
                if (WIFI_INTERFACE.equalsIgnoreCase(networkInterface.getName())) {
                    return mac;
                }
                if (YWUtils.isEmpty(address)) {
                    address = mac;
                }
            }
        } catch (Throwable t) {
            YWLogger.w(t, "Read MAC failed");
        }
        return address;
    }

    private static String toMacString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and 0xFF give
            // "0A:FF:", and the substring then cuts the trailing colon to leave "0A:FF".
            builder.append(String.format("%02X:", b));
        }
        return builder.substring(0, builder.length() - 1);
    }
}
