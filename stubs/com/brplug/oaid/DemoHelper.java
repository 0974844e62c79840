// Stand-in for DemoHelper, the maker's helper over the phone's OAID service (a device; there is none here): no
// native library to load, and the updater is answered at once with a supplier whose OAID is empty.
package com.brplug.oaid;

import android.content.Context;

public class DemoHelper {
    public interface AppIdsUpdater {
        void onIdsValid(BRIdSupplier supplier);
    }

    public static void loadSo(Context context) {
    }

    public static void InitSdk(Context context, AppIdsUpdater updater) {
        if (updater != null) {
            updater.onIdsValid(() -> "");
        }
    }
}
