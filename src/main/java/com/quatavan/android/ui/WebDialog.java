/*
 * Base class for full-screen, transparent dialogs opened on the activity that ActivityTracker
 * reports. The constructor styles the window and registers the dialog as its own cancel, dismiss
 * and show listener. setContentView wraps each content view in one reusable FrameLayout, then
 * binds the close, title and message views by id. The static current field records the last shown
 * dialog, and onShow dismisses the previous one if it is still showing. Showing passes false to
 * SdkCore.notifyFloating, while hide and dismiss pass the login state. The JavascriptInterface
 * methods let page script trigger logout, copying, identity binding, browser links and closing.
 */
package com.quatavan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brplug.brgame.BRNative;
import com.quatavan.android.R;
import com.quatavan.android.core.ActivityTracker;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.utils.UserRecordStore;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.lang.reflect.Field;
import java.util.Objects;

import org.json.JSONException;

/**
 * 弹出框WebView模板基类, 默认处理了窗口的点击监听, 结束事件的监听，等等...
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class WebDialog extends Dialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * Set in onShow and read there to dismiss the previous dialog; YWUIFloating.showFloating also
     * reads it and skips showing while this dialog is on screen.
     */
    protected static WebDialog current;
    private FrameLayout contentContainer;
    private View contentView;
    private TextView titleView, messageView;
    private ImageView closeView;

    public WebDialog() {
        this(R.style.quatavan_dialog_base);
    }

    /**
     * applyWindowStyle runs here, before any content exists, because requestWindowFeature must
     * come before content is added. A subclass override runs before that subclass's own field
     * initializers.
     */
    public WebDialog(int themeResId) {
        super(ActivityTracker.getCurrentActivity(), themeResId);

        // Style
        final Window window = Objects.requireNonNull(this.getWindow());
        applyWindowStyle(window);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
        setOnCancelListener(this);
        setOnShowListener(this);
        // Here setContentView has not run yet, so closeView is still null and its visibility is
        // left alone; only a later setCancelable call shows or hides the close button.
        setCancelable(true);
    }

    /**
     * 这里是处理了图层的样式
     * <p>可以由子类重写实现</p>
     * <p>包括沉浸式状态栏</p>
     */
    protected void applyWindowStyle(@NonNull Window window) {
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //透明状态栏、导航条
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        //全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //透明窗口背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Hides the status and navigation bars; IMMERSIVE keeps them hidden during interaction
        // until the user swipes from an edge.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        WindowManager.LayoutParams attr = window.getAttributes();
        applyFullScreenParams(attr);
        window.setAttributes(attr);
    }

    /**
     * Subclasses may override this to change size or flags; applyWindowStyle passes the window's
     * attributes here and then hands them back to setAttributes so the changes take effect.
     */
    protected void applyFullScreenParams(@NonNull WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces the whole flag set, so any other flag already in these
        // attributes is dropped and only these two remain.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // The cutout mode is set by reflection; if the field cannot be found or set, the exception
        // is only logged and the size and flags above still apply.
        try {
            Field field = params.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            field.set(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (Throwable e) {
            YWLogger.w(e, "Reflection shaped screen attribute error");
        }
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        // The container is created on the first call only and installed through the superclass.
        // Later calls reuse it, and removeAllViews drops the previous content so only the newest
        // view is shown.
        this.contentView = view;
        if (YWUtils.isEmpty(this.getContainer())) {
            this.contentContainer = new FrameLayout(this.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            super.setContentView(contentContainer, lp);
        }

        this.getContainer().removeAllViews();
        this.getContainer().addView(view, params);

        //inject on close button
        closeView = findViewById(R.id.ywClose);
        titleView = findViewById(R.id.ywTitle);
        messageView = findViewById(R.id.ywMessage);
        // Clicks on the close view reach onClick, which cancels the dialog.
        YWUtils.setThrottledClick(closeView, this);
    }

    @Override
    public void setContentView(@NonNull View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent ignores the root's own layout params, so the MATCH_PARENT
        // default of the overload above applies.
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    public void setTitleText(String text) {
        if (YWUtils.isNotEmpty(titleView)) {
            titleView.setText(YWUtils.fmtNull(text));
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (YWUtils.isNotEmpty(closeView)) {
            closeView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    protected void setMessageText(String text) {
        if (YWUtils.isNotEmpty(messageView)) {
            if (YWUtils.isNotEmpty(text)) {
                messageView.setText(YWUtils.fmtNull(text));
            } else {
                // Empty text hides the message view rather than showing a blank line.
                messageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from the superclass dismiss are logged instead of reaching the caller.
        try {
            super.dismiss();
        } catch (Throwable e) {
            YWLogger.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ywClose) {
            // cancel on a Dialog also dismisses it, so onCancel runs and then onDismiss.
            cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 子类重写实现
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // 只能存在一个弹出窗口
        if (YWUtils.isNotEmpty(current) && current.isShowing()) {
            current.dismiss();
        }

        current = this;
        SdkCore.getInstance().notifyFloating(false);
        if (YWUtils.isNotEmpty(getWindow())) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passes SdkData.isLoggedIn() where onShow passed false; hide() does the same before
        // hiding.
        SdkCore.getInstance().notifyFloating(SdkData.isLoggedIn());
    }

    public void showSafely() {
        try {
            // create and show share one try, so a failure such as a bad window token after the
            // activity is gone is logged instead of crashing the caller.
            super.create();
            super.show();
        } catch (Throwable e) {
            YWLogger.w(e);
        }
    }

    @Override
    public void hide() {
        SdkCore.getInstance().notifyFloating(SdkData.isLoggedIn());
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        // Passes false again after the superclass show, as onShow also does.
        SdkCore.getInstance().notifyFloating(false);
    }

    protected int getContentWidth() {
        // Takes the smaller screen side, capped at 480 dp, minus 64 dp. If dpToPx(480) gives 1440
        // and dpToPx(64) gives 192 on a 1080 x 2340 screen, the result is min(1080, 1440) - 192 =
        // 888.
        int max = YWUtils.dpToPx(480);
        int min = Math.min(YWUtils.getScreenHeight(), YWUtils.getScreenWidth());
        return Math.min(min, max) - YWUtils.dpToPx(64);
    }

    protected FrameLayout getContainer() {
        return this.contentContainer;
    }

    protected <V extends View> V getContentView() {
        //noinspection unchecked
        return (V) this.contentView;
    }

    protected static String getString(int stringResId, Object... formatArgs) {
        // Uses the application context, so it works from static code and without a live dialog.
        return SdkCore.getApplication().getString(stringResId, formatArgs);
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so each method that
     * touches UI or dialogs posts its work through YWUtils.mainThread.
     */
    @JavascriptInterface
    public void changeAccountJS() {
        // 切换账号
        YWLogger.d("");
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                // Logout is requested first, then this dialog is dismissed through the logging
                // dismiss override.
                QuataVanApi.getInstance().onLogout();
                WebDialog.this.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void onPwdChangeJS(String oldPwd, String newPwd) {
        // Runs directly on the bridge thread and needs SdkData to hold a login result with user
        // data. The stored value is newPwd after BRNative.e, keyed by the account id.
        String accountId = SdkData.getLoginResult().getUserData().getUserId();
        YWLogger.d("%s", accountId);
        UserRecordStore.updatePassword(accountId, BRNative.e(newPwd));
    }

    @JavascriptInterface
    public void copyTextJS(String copyText) {
        // 复制到剪贴板
        YWLogger.d("%s", copyText);
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                YWUtils.copyToClipboard(copyText);
                YWUtils.shortToast(getString(R.string.quatavan_copy_success));
            }
        });
    }

    @JavascriptInterface
    public void bindIdentifyJS() {
        // 身份证绑定
        YWLogger.d("");
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                new BindIdentifyDialog() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        super.onCancel(dialog);
                    }

                    @Override
                    protected void onIdentifyResult(ApiResponse response)
                            throws JSONException {
                        super.onIdentifyResult(response);
                    }
                }.showSafely();
            }
        });
    }

    @JavascriptInterface
    public void openUrlByBrowserJS(final String link) {
        // 跳转到浏览器
        YWLogger.d("%s", link);
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                YWUtils.openUrl(link);
            }
        });
    }

    @JavascriptInterface
    public void exitWebViewJS() {
        // 关闭窗口
        YWLogger.d("");
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                // Calls Dialog.dismiss directly, so this class's dismiss override and its
                // exception logging are skipped.
                WebDialog.super.dismiss();
            }
        });
    }
}
