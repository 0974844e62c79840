// Stand-in for DeviceIdentifier (the maker's bundled copy of gzuliyujiang's device-id library): the Android ID from
// Settings.Secure, and the IMEI where the app may read it (READ_PHONE_STATE granted and allowed), else "".
package com.brplug.github.gzuliyujiang.oaid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIdentifier {
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException ex) {
            return "";
        }
    }
}
