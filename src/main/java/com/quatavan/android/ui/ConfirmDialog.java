/*
 * Builds a centered confirmation dialog from the confirm layout, with a title picked by one of
 * three factories and a message. Callers chain the two button setters, which make a button view
 * visible, set its text and wire its click. Each click dismisses the dialog, then passes it to an
 * optional listener.
 */
package com.quatavan.android.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWUtils;

/**
 * 确认弹窗
 */
public class ConfirmDialog extends WebDialog
{
    public static ConfirmDialog notice(String message)
    {
        return new ConfirmDialog(R.string.quatavan_notice_text, message);
    }

    public static ConfirmDialog warning(String message)
    {
        return new ConfirmDialog(R.string.quatavan_warning_text, message);
    }

    public static ConfirmDialog error(String message)
    {
        ConfirmDialog dialog = new ConfirmDialog(R.string.quatavan_error_text, message);
        // An error dialog ignores outside touches and the back key, so it closes only through a
        // button or code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    protected ConfirmDialog(int titleId, String message)
    {
        // Delegating first sets the content view and title before the message is applied.
        this(titleId);
        setMessageText(message);
    }

    protected ConfirmDialog(int titleId)
    {
        setContentView(R.layout.quatavan_confirm);
        setTitleText(getContext().getString(titleId));
    }

    @Override
    protected void applyFullScreenParams(WindowManager.LayoutParams params)
    {
        super.applyFullScreenParams(params);
        // Taking the smaller screen side keeps the width the same in portrait and landscape; on a
        // 1080x1920 screen where dpToPx(64) gives 192, the width is 1080-192=888.
        int sw = Math.min(YWUtils.getScreenWidth(), YWUtils.getScreenHeight());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = sw - YWUtils.dpToPx(64);
        params.gravity = Gravity.CENTER;
    }

    /**
     * 设置否决按钮
     *
     * @param textId   文本
     * @param listener 监听器
     */
    public ConfirmDialog setNegativeButton(int textId, final YWValueListener<ConfirmDialog> listener)
    {
        TextView view = findViewById(R.id.ywNegative);
        view.setText(getContext().getString(textId));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismissal happens before the listener runs, so the listener receives an already
                // dismissed dialog; with a null listener the click only closes it.
                dismiss();
                if (YWUtils.isNotEmpty(listener))
                {
                    listener.onValue(ConfirmDialog.this);
                }
            }
        });
        return this;
    }

    /**
     * 设置肯定按钮
     *
     * @param textId   文本
     * @param listener 监听器
     */
    public ConfirmDialog setPositiveButton(int textId, final YWValueListener<ConfirmDialog> listener)
    {
        TextView view = findViewById(R.id.ywPositive);
        view.setText(getContext().getString(textId));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same order as the negative button: close first, then notify; the setter returns
                // this for chaining.
                dismiss();
                if (YWUtils.isNotEmpty(listener))
                {
                    listener.onValue(ConfirmDialog.this);
                }
            }
        });
        return this;
    }
}
