/*
 * Gives page scripts a single send method through the JavascriptInterface annotation and passes
 * each string it receives, unchanged, to the callback supplied at construction.
 */
package com.meltano.c2.mobile.views.webview;

import android.webkit.JavascriptInterface;

/**
 * JS 桥接对象，把页面发送的消息转交给回调
 */
class C2JavascriptBridge {
    private C2WebviewBridgeCallback callback;

    public C2JavascriptBridge(C2WebviewBridgeCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void send(String message) {
        callback.onMessage(message);
    }

    /**
     * 接口回调
     */
    public interface C2WebviewBridgeCallback {
        void onMessage(String message);
    }

}
