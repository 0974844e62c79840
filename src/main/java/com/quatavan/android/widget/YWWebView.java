/*
 * A WebView subclass with fixed settings, handling for custom URL schemes and a built-in error
 * page. The constructors apply view and WebSettings configuration, then install the nested
 * ChromeClient and WebClient, which share state with the view through its currentUrl, errorInfo
 * and goBacking fields. WebClient records a load failure only when it hits the page in currentUrl.
 * ChromeClient then shows the error page once progress reaches 80. Non-network links are handled
 * in handleUrl instead of being loaded, and release() tears the view down.
 */
package com.quatavan.android.widget;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatavan.android.R;
import com.quatavan.android.core.ActivityTracker;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class YWWebView extends WebView {

    /**
     * Fixed page shown after a load failure. Its reload button runs android.reload() in page
     * script, and its element with class "error" is filled in later through JS_SET_ERROR.
     */
    private static final String ERROR_PAGE_HTML = ""
            + "<html lang=\"zn-CN\">"
            + "<head>"
            + "<meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\">"
            + "<style>"
            + "html,body {width: 100%;height: 100%;margin: 0;padding: 0;background-color: #FFFFFF;}"
            + ".content {top: 50%;width: 100%;margin: -146px auto;position: relative;}"
            + ".title {margin:30px auto 0;text-align: center;color: #888888;font-size: 1em;"
            + "background-image: -webkit-linear-gradient(bottom,#00AEFB,#58CCFF);-webkit-background-clip: text;-webkit-text-fill-color: transparent;}"
            + ".error {margin: 16px auto 0;text-align: center;color: #CCCCCC;width: 80%;font-size: 0.8em;line-height: 24px;}"
            + ".button {border: 1px solid #EEE;background: #EEE;padding: 6px 8px 6px 8px;"
            + "border-radius: 5px;font-size: 0.8em;text-decoration: none;color: #03A9F4;}"
            + ".button:active {border: 1px solid #03A9F4;background: #03A9F4;color: #FFF;}"
            + ".button a {-webkit-tap-highlight-color: rgba(255, 255, 255, 0);-webkit-user-select: none;"
            + "-moz-user-focus: none;-moz-user-select: none;}"
            + "</style>"
            + "</head>"
            + "<body><div class=\"content\">"
            + "<p class=\"title\">内容加载失败</p>"
            + "<p class=\"error\">请检查网络后重试~</p>"
            + "<p style=\"text-align:center;margin:24px auto 0;\"><a class=\"button\" "
            + "href=\"javascript: android.reload();\">重新加载</a></p>"
            + "</div></body></html>"
            + "";
    private static final String JS_SET_HTML = "javascript: document.getElementsByTagName('html')[0].innerHTML=\"%s\";";
    /**
     * Formatted with a reason and a status code, for example "Not Found" and 404 give the text
     * "Not Found(404)" inside the page's error paragraph.
     */
    private static final String JS_SET_ERROR = "javascript: document.getElementsByClassName('error')[0].innerHTML = \"%s(%d)\";";

    /**
     * Updated only in onPageStarted and only for http or https URLs, so it stays null until the
     * first network page starts.
     */
    String currentUrl = null;                                    // 当前加载的网络 URL
    private String userAgent = null;                                  // WebView 的 UserAgent
    /**
     * Set by WebClient when the page in currentUrl fails, cleared in onPageStarted and
     * showErrorPage; non-null means an error page is pending.
     */
    private ErrorInfo errorInfo = null;         // WebView 加载的错误信息
    /**
     * One-shot flag: the next shouldOverrideUrlLoading call lets the WebView load the URL itself
     * and resets it to false.
     */
    private boolean goBacking = false;

    static {
        // 非主进程时为 WebView 数据目录设置进程名后缀（须在进程中首个 WebView 创建之前）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Runs once, when the class is initialized, so before any instance is built. Since
            // Android P, each process that uses WebView needs its own data directory, so processes
            // other than the main one get their process name as a suffix.
            Application application = YWUtils.getApplication();
            String processName = YWUtils.getProcessName(application);
            if (!TextUtils.equals(processName, application.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * All other constructors end here, so every instance goes through initView exactly once.
     */
    public YWWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Uses the activity returned by ActivityTracker as the context.
     */
    public YWWebView() {
        this(ActivityTracker.getCurrentActivity());
    }

    public YWWebView(Context context) {
        this(context, null);
    }

    public YWWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters only in that configureSettings runs last and captures the user agent after all
     * other setup.
     */
    protected void initView(Context context, AttributeSet attrs) {
        // 触摸模式下可获取焦点
        setFocusableInTouchMode(true);

        // 启用焦点
        setFocusable(true);

        // 配置 WebView 属性
        configureView();

        // 配置 WebSettings 属性
        configureSettings();
    }

    /**
     * Both clients are created fresh per instance. The error page logic relies on them because
     * they write the view's errorInfo and currentUrl fields.
     */
    protected void configureView() {
        // 初始化背景色
        setBackgroundColor(Color.WHITE);

        // 启用 WebView 在 Chrome 中调试
        setWebContentsDebuggingEnabled(SdkData.isDebug());

        // 不显示底部滚动栏
        setHorizontalScrollBarEnabled(false);

        // 不显示右侧滚动栏
        setVerticalScrollBarEnabled(false);

        // 滑动超过内容时，不显示指示滑动轨迹的发光效果
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 启用硬件加速渲染
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 启用 Cookie
        CookieManager.getInstance().setAcceptCookie(true);

        // 启用第三方 Cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        // 设置默认的 WebChrome 事件处理
        setWebChromeClient(new ChromeClient());

        // 设置默认的 WebView 事件
        setWebViewClient(new WebClient());

        // 设置全屏铺满
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Besides changing settings, stores the engine's default user agent in userAgent so
     * getUserAgent has a value before setUserAgent is ever called.
     */
    protected void configureSettings() {
        WebSettings settings = super.getSettings();
        // getDir creates this private app directory if needed; it is used only as the geolocation
        // database path.
        File dir = getContext().getDir("brWebView", Context.MODE_PRIVATE);

        // 是否允许 WebView 使用 File 协议
        settings.setAllowFileAccess(true);

        // 是否允许 WebView 使用 ContentProvider
        settings.setAllowContentAccess(true);

        // 是否允许 WebView 从网络加载图片
        settings.setBlockNetworkImage(false);

        // 不使用内置缩放控件
        settings.setBuiltInZoomControls(false);

        // 是否使用缓存, 默认使用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 默认字体大小
        settings.setDefaultFontSize(16);

        // 设置 DB
        settings.setDatabaseEnabled(true);

        // 不显示缩放控件
        settings.setDisplayZoomControls(false);

        // 设置默认的文本编码
        settings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());

        // 设置自适应屏幕，用 view port 方式
        settings.setUseWideViewPort(true);

        // 启用 HTML 5 地理位置接口
        settings.setGeolocationEnabled(true);

        // 设置 HTML 5 地理位置接口的数据库路径
        settings.setGeolocationDatabasePath(dir.getAbsolutePath());

        // 启用 DOM 存储
        settings.setDomStorageEnabled(true);

        // 启用 JavaScript JS 交互
        settings.setJavaScriptEnabled(true);

        // 禁止 JavaScript 自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        // 不按内容宽度缩小页面
        settings.setLoadWithOverviewMode(false);

        // 设置布局方式：正常显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 支持自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 最小字体
        settings.setMinimumFontSize(12);

        // 不需要初始焦点
        settings.setNeedInitialFocus(false);

        // 禁止多窗口支持
        settings.setSupportMultipleWindows(false);

        // 禁止缩放
        settings.setSupportZoom(false);

        // 文本正常大小
        settings.setTextZoom(100);

        // 禁用混合模式：HTTPS 页面不加载 HTTP 内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // 禁止 file URL 中的脚本访问其他 file URL 的内容
        settings.setAllowFileAccessFromFileURLs(false);

        // 禁止 file URL 中的脚本访问任意url(无论是本地的还是网络的url)的内容
        settings.setAllowUniversalAccessFromFileURLs(false);

        // 插件支持
        settings.setPluginState(WebSettings.PluginState.ON);

        // 保存密码
        settings.setSavePassword(true);

        // 记录原始 UserAgent
        userAgent = settings.getUserAgentString();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Final teardown; the view must not be used afterwards.
     */
    public void release() {
        // Replaces the current page with empty content before destroying, so running page scripts
        // and media stop first.
        loadDataWithBaseURL(null, "", "text/html", StandardCharsets.UTF_8.name(), null);
        if (YWUtils.isNotEmpty(getParent())) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Detaches from the parent first, then clears children and stops loading, and only then
        // destroys, since a WebView should be out of the view hierarchy when destroyed.
        removeAllViews();
        stopLoading();
        super.destroy();
    }

    /**
     * Returns the last network URL seen in onPageStarted rather than the engine's URL. After an
     * error page is shown it still returns the failing address, because the blank and inline loads
     * used for that page are not network URLs.
     */
    @Override
    public String getUrl() {
        return currentUrl;
    }

    /**
     * Keeps the field and the live settings in step, so getUserAgent reflects what the engine
     * sends.
     */
    public void setUserAgent(String userAgent) {
        WebSettings settings = getSettings();
        this.userAgent = userAgent;
        settings.setUserAgentString(userAgent);
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Loads about:blank to stop the failing page, then loads the error HTML with an inline script
     * that writes errorInfo's reason and code into it. The script is part of the same load, so it
     * runs once the page exists. errorInfo is cleared so later progress events do not show the
     * page again, and invalidate forces a redraw.
     */
    private void showErrorPage() {
        YWLogger.d("%s", currentUrl);

        // 停止加载
        loadUrl("about:blank");

        // 错误信息随页面一起加载，页面载入后再写入
        loadDataWithBaseURL(null, ERROR_PAGE_HTML + "<script>" + String.format(Locale.getDefault(), JS_SET_ERROR,
                errorInfo.reason, errorInfo.statusCode) + "</script>", "text/html", StandardCharsets.UTF_8.name(), null);

        // 清空错误信息
        errorInfo = null;

        // 刷新显示错误内容
        invalidate();
    }

    /**
     * Set this before navigating back so the resulting URL load is not treated as a fresh link.
     */
    public void setGoBacking(boolean goBacking) {
        this.goBacking = goBacking;
    }

    /**
     * Snapshot of one failed main-page load, built from either an HTTP status or a network error
     * code.
     */
    private static class ErrorInfo {
        private final int statusCode;       // 错误代码
        private final String reason;        // 错误原因
        private final String url;           // 加载失败的 URL

        public ErrorInfo(int statusCode, String reason, String url) {
            this.statusCode = statusCode;
            this.reason = reason;
            this.url = url;
        }
    }

    /**
     * Default chrome client installed by configureView.
     */
    public static class ChromeClient extends WebChromeClient {
        @Override
        public void onRequestFocus(WebView view) {
            // Focus is requested in a posted task instead of inside the callback.
            view.post(new YWUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    view.requestFocus();
                }
            });
        }

        /**
         * Works as a trigger for the error page: once progress reaches 80, any pending errorInfo
         * on a YWWebView is turned into the error page. Other WebView types are ignored.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 80 && (view instanceof YWWebView)) {
                YWWebView webView = (YWWebView) view;
                if (YWUtils.isNotEmpty(webView.errorInfo)) {
                    webView.showErrorPage();
                }
            }
        }
    }

    /**
     * Default client installed by configureView. It routes links, records main-page errors into
     * the owning YWWebView and refuses client certificate and HTTP auth requests.
     */
    public static class WebClient extends WebViewClient {
        /**
         * Newer callback; the decision logic is the same as in the String overload below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            YWLogger.d("%s", request.getUrl().toString());

            if (view instanceof YWWebView) {
                YWWebView webView = (YWWebView) view;
                // A back navigation is let through unchanged and the flag is consumed, so only one
                // load is exempted.
                if (webView.goBacking) {
                    webView.goBacking = false;
                    return false;
                }
            }

            // For http or https the base class decides; otherwise the scheme is handled in
            // handleUrl and the WebView never tries to load it.
            if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Returns true even when handleUrl failed, so the page never navigates to a custom
            // scheme.
            handleUrl(view, request.getUrl().toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            YWLogger.d("%s", url);

            if (view instanceof YWWebView) {
                YWWebView webView = (YWWebView) view;
                if (webView.goBacking) {
                    webView.goBacking = false;
                    return false;
                }
            }

            if (URLUtil.isNetworkUrl(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            handleUrl(view, url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            view.copyBackForwardList();
        }

        /**
         * Continues the connection without sending a client certificate.
         */
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            request.ignore();
        }

        /**
         * Declines the HTTP auth challenge, so the page receives an authorization failure.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.cancel();
        }

        /**
         * Returning true tells the system the crash is handled, so the app process is not killed.
         * The view is unusable after this and is removed and destroyed.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            YWUtils.shortToast(view.getContext().getString(R.string.quatavan_webview_error));
            // 渲染进程已退出：移除并销毁该 WebView，不让系统结束整个应用
            if (YWUtils.isNotEmpty(view.getParent())) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
            return true;
        }

        /**
         * A new load starts with no pending error. Only network URLs become currentUrl, which
         * keeps error matching tied to the real page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (view instanceof YWWebView) {
                YWWebView webView = (YWWebView) view;
                webView.errorInfo = null;

                if (URLUtil.isNetworkUrl(url)) {
                    webView.currentUrl = url;
                }
            }
        }

        /**
         * Deprecated callback; errors arrive through the WebResourceRequest overload instead.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url) {
            // 旧版回调，不处理
        }

        /**
         * Turns custom schemes into actions; returns false for network URLs and for failed generic
         * launches, true otherwise.
         */
        private boolean handleUrl(WebView view, String url) {
            // http 与 https 开头的，不在此处理
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }

            if (YWUtils.fmtNull(url).startsWith("phone://")) {
                // 拨打电话（整体 URL 格式为：phone://xxx）
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + url.substring(8)));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    YWLogger.e(e, "Failed to launch: %s", url);
                }
            } else if (YWUtils.fmtNull(url).startsWith("email://")) {
                // 发送邮件（整体 URL 格式为：email://xxx@xxx.xxx）
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + url.substring(8)));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    YWLogger.e(e, "Failed to launch: %s", url);
                }
            } else if (YWUtils.fmtNull(url).startsWith("local://")) {
                // local 开头的链接不在此处理
            } else if (YWUtils.fmtNull(url).startsWith("share://")) {
                // share 开头的链接不在此处理
            } else if (YWUtils.fmtNull(url).startsWith("copy://")) {
                // 复制文本到剪切板（整体 URL 格式为：copy://xxx）
                ClipData clipData = ClipData.newPlainText("text", url.substring(7));
                ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                YWUtils.shortToast(view.getContext().getString(R.string.quatavan_copy_success));
            } else {
                // 其他 scheme 交给外部应用打开
                try {
                    // Any other scheme goes to an external app. NEW_TASK is needed when the view's
                    // context is not an activity. Any Throwable, not just a missing handler, is
                    // logged and reported as false.
                    YWLogger.d("Query: %s", url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    YWLogger.d("Launch: %s", url);
                } catch (Throwable e) {
                    YWLogger.e(e, "Failed to launch: %s", url);
                    return false;
                }
            }

            return true;
        }

        /**
         * Never replaces a response; it only logs network requests, and null lets the WebView load
         * normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
                YWLogger.d("%s", request.getUrl().toString());
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return null;
        }

        /**
         * Only a failure of the page in currentUrl is recorded. Failing subresources such as
         * images or scripts have other URLs and are ignored. The status code and reason phrase
         * become the text on the error page.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            String failingUrl = request.getUrl().toString();

            if (view instanceof YWWebView) {
                YWWebView webView = (YWWebView) view;
                if (TextUtils.equals(failingUrl, webView.currentUrl)) {
                    YWLogger.d("%s", request.getUrl().toString());
                    webView.errorInfo = new ErrorInfo(errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), failingUrl);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            YWLogger.d("%s", request.getUrl().toString());
            // String.valueOf turns a null description into the text "null" instead of throwing.
            recordError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString(), request, error);
        }

        /**
         * Same URL match as for HTTP errors. A later error for the same page overwrites an earlier
         * one, so the last error before progress reaches 80 is the one shown.
         */
        private void recordError(WebView view, int errorCode, String description, String failingUrl, WebResourceRequest request, WebResourceError error) {
            if (view instanceof YWWebView) {
                YWWebView webView = (YWWebView) view;
                if (TextUtils.equals(failingUrl, webView.currentUrl)) {
                    webView.errorInfo = new ErrorInfo(errorCode, description, failingUrl);
                }
            }
        }
    }
}
