/*
 * Shows a message in a content-sized loading window that the user cannot dismiss by back or by
 * touching outside; only code can close it.
 */
package com.quatavan.android.ui;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.quatavan.android.R;

/**
 * 加载弹窗
 */
public class LoadingDialog extends WebDialog
{
    public LoadingDialog(int msgId)
    {
        // The resource id is resolved to its string and passed to the String constructor.
        this(getString(msgId));
    }

    public LoadingDialog(String message)
    {
        setContentView(R.layout.quatavan_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setMessageText(message);
    }

    @Override
    protected void applyFullScreenParams(WindowManager.LayoutParams params)
    {
        super.applyFullScreenParams(params);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
