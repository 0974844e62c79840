/*
 * Shows text toasts in a custom TextView bubble on the main thread, using the context from
 * SdkCore. One static toast is shared, so each new message cancels the one still showing instead
 * of queueing behind it.
 */
package com.quatavan.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;

class ToastHelper {
    private static Toast toast;

    static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Off the main thread the call is re-posted there and this run returns; the re-posted run
        // passes this check.
        if (!YWUtils.isMainThread()) {
            YWUtils.mainThread(new YWUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    ToastHelper.show(text, duration);
                }
            });
            return;
        }

        Context context = SdkCore.getApplication();
        if (YWUtils.isEmpty(text) || YWUtils.isEmpty(context)) return;

        int textPadding = YWUtils.spToPx(8.0F);

        TextView textView = new TextView(context);
        textView.setBackground(context.getDrawable(R.drawable.quatavan_r8_black75));
        // Size is set in raw pixels: 16sp is converted, then multiplied by the system font scale
        // from SdkData.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, YWUtils.spToPx(16.0F) * SdkData.getSysFontScale());
        textView.setPadding(textPadding * 2, textPadding, textPadding * 2, textPadding);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);

        if (YWUtils.isNotEmpty(toast)) {
            toast.cancel();
        }

        toast = new Toast(context);
        // Raised above the bottom edge by a fifth of the screen height, e.g. 400 px on a 2000 px
        // screen.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, YWUtils.getScreenHeight() / 5);
        toast.setDuration(duration);
        toast.setView(textView);
        toast.show();
    }
}
