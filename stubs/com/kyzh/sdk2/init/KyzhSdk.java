// Stand-in for the Kyzh SDK's application-level entry (the LongMao channel's SDK); the stand-in has nothing to
// prepare at application start.
package com.kyzh.sdk2.init;

import android.app.Application;

public class KyzhSdk {
    public static void init(Application application) {
    }
}
