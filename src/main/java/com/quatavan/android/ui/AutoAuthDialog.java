/*
 * Loading dialog that asks another app, named by setTargetPackage, to authorize by starting its
 * AuthActivity with a random flag, then waits for an AUTH_LOGIN broadcast. Only a broadcast
 * carrying the same flag, an account and a password reaches loginWithCredentials, which here just
 * closes the dialog. The receiver is registered from construction until dismiss.
 */
package com.quatavan.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.quatavan.android.R;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

public class AutoAuthDialog extends LoadingDialog {
    private static final String AUTH_ACTION = "com.brgame.AUTH_LOGIN";

    private String targetPackage = null;
    /**
     * A fresh value per instance, so replies meant for another dialog are ignored.
     */
    private final String authFlag = "br" + YWUtils.randomString(18);

    private final BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), AUTH_ACTION)) {
                handleAuthResult(intent.getExtras());
            }
        }
    };

    AutoAuthDialog(String title) {
        super(title);
        setCancelable(true);
        IntentFilter filter = new IntentFilter(AUTH_ACTION);
        // Registered here and removed only in onDismiss, so each created instance has to end by
        // being dismissed.
        getContext().registerReceiver(authReceiver, filter);
    }

    AutoAuthDialog setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
        return this;
    }

    @Override public void showSafely() {
        super.showSafely();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // setTargetPackage must be called before showing; the activity is expected at
        // "<package>.AuthActivity".
        String activityName = this.targetPackage + ".AuthActivity";
        // start auth activity
        try {
            Intent intent = new Intent();
            intent.setClassName(targetPackage, activityName);
            intent.putExtra("brAuthFlag", this.authFlag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Throwable throwable) {
            YWUtils.shortToast(getString(R.string.quatavan_auto_failure));
            YWLogger.e(throwable, "Authorization failed：" + activityName);
            dismiss();
        }
    }

    private void handleAuthResult(Bundle extra) {
        if (YWUtils.isEmpty(extra)) {
            return;
        }

        String authFlag = extra.getString("brAuthFlag");
        if (!TextUtils.equals(this.authFlag, authFlag)) {
            return;
        }

        String accountStr = extra.getString("brAccount");
        String passwordStr = extra.getString("brPassword");
        // A missing account or password closes the dialog without logging in.
        if (YWUtils.isEmpty(accountStr) || YWUtils.isEmpty(passwordStr)) {
            dismiss();
        } else {
            loginWithCredentials(accountStr, passwordStr);
        }
    }

    void loginWithCredentials(String account, String password) {
        dismiss();
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getContext().unregisterReceiver(authReceiver);
    }
}
