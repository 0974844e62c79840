/*
 * A WebDialog that holds a single YWWebView and ties the view's life to the dialog's: it resumes
 * on start, pauses on stop and is released on dismiss. The dialog itself is exposed to page
 * scripts under SdkConstants.JS_BRIDGE_NAME.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;

import com.quatavan.android.R;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.widget.YWWebView;

/**
 * 网页弹窗，显示一个页面（协议、找回密码、支付等）
 */
public class WebPageDialog extends WebDialog {
    private YWWebView webView;

    public WebPageDialog(String title) {
        setContentView(R.layout.quatavan_webview);
        setTitleText(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The view is looked up right after inflating, so a later setContentView call rebinds
        // webView and registers the bridge on the new view.
        webView = findViewById(R.id.ywWebView);

        // 设置JS协议
        webView.addJavascriptInterface(this, SdkConstants.JS_BRIDGE_NAME);
    }

    /**
     * 加载页面
     *
     * @param url String
     * @return WebPageDialog
     */
    public WebPageDialog setUrl(String url) {
        YWLogger.d("%s", url);
        webView.loadUrl(url);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        webView.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        webView.release();
    }
}
