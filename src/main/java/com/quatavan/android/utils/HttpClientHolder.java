/*
 * Holds the one OkHttpClient that getClient hands out, built with a cookie jar that reads and
 * writes the WebView CookieManager. setClient replaces it for every later caller, and a client set
 * that way keeps whatever cookie jar it was built with.
 */
package com.quatavan.android.utils;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 全局唯一的OkHttpClient。
 * <p>Cookie保存在WebView的CookieManager中，登录时服务端设置的会话随后续请求和用户中心页面一起发送。</p>
 */
public class HttpClientHolder {
    private static final HttpClientHolder instance = new HttpClientHolder();
    private OkHttpClient client;

    public static HttpClientHolder getInstance() {
        return instance;
    }

    private HttpClientHolder() {
        client = new OkHttpClient.Builder().cookieJar(new WebViewCookieJar()).build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 使用CookieManager存取Cookie
     */
    private static class WebViewCookieJar implements CookieJar {

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieManager manager = CookieManager.getInstance();
            for (Cookie cookie : cookies) {
                manager.setCookie(url.toString(), cookie.toString());
            }
            manager.flush();
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            // CookieManager returns a single "a=1; b=2" header, which is split on ";" and parsed
            // pair by pair against the request URL; pairs that fail to parse are dropped. An empty
            // header gives an empty list, so the request carries no cookies.
            String header = CookieManager.getInstance().getCookie(url.toString());
            if (YWUtils.isEmpty(header)) {
                return cookies;
            }
            for (String pair : header.split(";")) {
                Cookie cookie = Cookie.parse(url, pair.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    }
}
