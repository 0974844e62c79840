/*
 * A stateless singleton whose isSimulator decides only from fixed android.os.Build fields.
 */
package com.quatavan.android.utils;

import android.os.Build;

/**
 * 根据Build信息判断是否运行在模拟器中
 */
public class SimulatorChecker {
    private static final SimulatorChecker instance = new SimulatorChecker();

    public static SimulatorChecker getInstance() {
        return instance;
    }

    private SimulatorChecker() {
    }

    /**
     * @param callback 结果回调，可以为null
     * @return TRUE-模拟器
     */
    public boolean isSimulator(SimulatorCallback callback) {
        // Any single match is enough: a FINGERPRINT starting with "generic", a HARDWARE containing
        // "ranchu" or a PRODUCT containing "sdk" each give true. The BRAND and DEVICE pair is the
        // only test that needs two fields. All the tests are case-sensitive, so "Emulator" in
        // MODEL matches but "emulator" there does not.
        boolean simulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("vbox86")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86");
        YWLogger.d("isSimulator: %s", simulator);
        // When a callback is given, it receives the same value synchronously, before the value is
        // returned.
        if (callback != null) {
            callback.onResult(simulator);
        }
        return simulator;
    }

    public interface SimulatorCallback {
        void onResult(boolean simulator);
    }
}
