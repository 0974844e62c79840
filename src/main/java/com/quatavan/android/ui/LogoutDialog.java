/*
 * Logs the user out when shown: clears the stored login result, calls notifyFloating with false,
 * then reports a successful logout to the platform.
 */
package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;

public class LogoutDialog extends LoadingDialog {

    public LogoutDialog() {
        // The title comes from the quatavan_user_logout string resource.
        super(R.string.quatavan_user_logout);
    }

    @Override
    public void showSafely() {
        SdkData.getInstance().clearLoginResult();
        SdkCore.getInstance().notifyFloating(false);
        SdkCore.getPlatform().onLogout(QuataVanState.ofSuccess(""));
    }
}
