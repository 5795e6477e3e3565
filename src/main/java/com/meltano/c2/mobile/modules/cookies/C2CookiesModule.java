/*
 * Lets JavaScript clear all cookies through React Native's ForwardingCookieHandler, or add one
 * cookie. An added cookie is stored both in the cookie jar of the shared OkHttp client and in the
 * WebView CookieManager, so native requests and web pages send it alike.
 */
package com.meltano.c2.mobile.modules.cookies;

import android.webkit.CookieManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.util.Arrays;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Cookie 模拟操作
 *
 * 添加、清除操作
 */
public class C2CookiesModule extends ReactContextBaseJavaModule {

    //模块名称
    public static final String REACT_CLASS = "C2Cookies";
    private final ForwardingCookieHandler mCookieHandler;
    private ReactApplicationContext mContext;

    public C2CookiesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        mCookieHandler = new ForwardingCookieHandler(reactContext);
    }

    /**
     * 清除所有Cookie
     * @param  successCallback
     */
    @ReactMethod
    public void removeAllCookies(Callback successCallback) {
        // The callback is handed to the handler, which answers it when clearing ends.
        mCookieHandler.clearCookies(successCallback);
    }

    /**
     * 设置请求地址的 request Cookie
     * @param  url
     * @param  name
     * @param  value
     */
    @ReactMethod
    public void addCookies(String url,String name,String value) {
        // Uses the client React Native networking shares, so the cookie also goes with later fetch
        // requests made through it.
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        HttpUrl httpUrl =  HttpUrl.parse(url);
        CookieJar cookieJar = client.cookieJar();
        // Name and value are joined unescaped: for example, sid and abc give sid=abc, and a
        // semicolon in value would be read by Cookie.parse as the start of cookie attributes.
        String cookieString = name+"="+value;
        // A URL or name/value that makes no cookie sets nothing
        Cookie cookie = httpUrl == null ? null : Cookie.parse(httpUrl,cookieString);
        if (cookie == null) {
            return;
        }
        cookieJar.saveFromResponse(httpUrl, Arrays.asList(cookie));
        //同时加入到webView中的Cookie
        CookieManager.getInstance().setCookie(url, cookieString);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
