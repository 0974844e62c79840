// Stand-in for QuickSDK's AppConfig: the channel settings the host holds, as a key/value map (e.g. have_Protocol,
// channel_oaid); a key never set reads as "". Channel type and product code are the keys channel_type and
// product_code.
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private final Map<String, String> values = new HashMap<>();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getConfigValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void addConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getChannelType() {
        return getConfigValue("channel_type");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }
}
