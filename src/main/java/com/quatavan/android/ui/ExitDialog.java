/*
 * Asks the user to confirm leaving the game and reports the choice to the current platform.
 * Confirming sends a success exit result. Cancelling by button, back or outside touch goes through
 * onCancel and sends a cancel result.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;

import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.event.YWValueListener;

/**
 * 退出弹窗
 */
public class ExitDialog extends ConfirmDialog
{
    public ExitDialog()
    {
        super(R.string.quatavan_exit_game);

        setNegativeButton(R.string.quatavan_exit_define, new YWValueListener<ConfirmDialog>()
        {
            @Override
            public void onValue(ConfirmDialog dialog)
            {
                SdkCore.getPlatform().onExit(QuataVanState.ofSuccess(""));
            }
        });

        setPositiveButton(R.string.quatavan_exit_cancel, new YWValueListener<ConfirmDialog>()
        {
            @Override
            public void onValue(ConfirmDialog dialog)
            {
                // cancel rather than dismiss is used so that onCancel runs and the platform is
                // told the exit was cancelled.
                ExitDialog.this.cancel();
            }
        });

        setMessageText(getString(R.string.quatavan_exit_message));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        SdkCore.getPlatform().onExit(QuataVanState.ofCancel(""));
    }
}
