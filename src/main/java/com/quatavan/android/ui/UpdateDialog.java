/*
 * Shows an update prompt whose positive button opens the download URL from the init result.
 * Touching outside the dialog never closes it.
 */
package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWUtils;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends ConfirmDialog {

    public UpdateDialog() {
        super(R.string.quatavan_update_title);
        setMessageText(getString(R.string.quatavan_update_message));
        setCanceledOnTouchOutside(false);
        // When the init result reports an update available, the dialog isn't cancelable, so the
        // back key can't close it.
        setCancelable(!SdkData.getInitResult().isUpdateAvailable());
    }

    @Override
    public void setContentView(int res) {
        super.setContentView(res);
        setPositiveButton(R.string.quatavan_update_text, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog value) {
                updateNow(value);
            }

            public void updateNow(ConfirmDialog confirmDialog) {
                // The URL is read from the init result each time the button is pressed.
                String url = SdkData.getInitResult().getDownloadUrl();
                YWUtils.openUrl(url);
            }
        });
    }
}
