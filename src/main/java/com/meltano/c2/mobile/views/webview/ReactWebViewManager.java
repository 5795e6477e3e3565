/*
 * Abstract base for React web view managers. createViewInstance builds a WebView with JavaScript
 * enabled; the props load content and set the wide viewport. getCommandsMap maps four command
 * names to the ids that receiveCommand switches on, and addEventEmitters installs a WebViewClient
 * on each view. Subclasses must still supply getName.
 */
package com.meltano.c2.mobile.views.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * The base web view manager: a WebView with JavaScript on that loads its source and takes the
 * navigation commands.
 */
public abstract class ReactWebViewManager extends SimpleViewManager<WebView> {
    /**
     * JavaScript sends these ids through the commands map and receiveCommand matches the same
     * constants. Changing a number changes both sides together.
     */
    public static final int COMMAND_GO_BACK = 1;
    public static final int COMMAND_GO_FORWARD = 2;
    public static final int COMMAND_RELOAD = 3;
    public static final int COMMAND_STOP_LOADING = 4;

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    /**
     * The page to load: {uri} or {html}
     */
    @ReactProp(name = "source")
    public void setSource(WebView view, @Nullable ReadableMap source) {
        if (source == null) return;
        if (source.hasKey("html")) {
            // Passes null for both the base URL and the history URL. When a map holds both html
            // and uri, html wins.
            view.loadDataWithBaseURL(null, source.getString("html"), "text/html", "UTF-8", null);
        } else if (source.hasKey("uri")) {
            view.loadUrl(source.getString("uri"));
        }
    }

    @ReactProp(name = "scalesPageToFit")
    public void setScalesPageToFit(WebView view, boolean scalesPageToFit) {
        // With true, the page's viewport meta tag sizes the layout; with false, the page is laid
        // out at the WebView's own width.
        view.getSettings().setUseWideViewPort(scalesPageToFit);
    }

    /**
     * A mutable map, so that subclasses can add their own commands
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Keys are the names JavaScript dispatches; each value is the id receiveCommand matches.
        return MapBuilder.of("goBack", COMMAND_GO_BACK, "goForward", COMMAND_GO_FORWARD,
                "reload", COMMAND_RELOAD, "stopLoading", COMMAND_STOP_LOADING);
    }

    @Override
    public void receiveCommand(WebView webView, int commandId, @Nullable ReadableArray args) {
        // An unknown id matches no case and does nothing. None of the four commands reads args.
        switch (commandId) {
            case COMMAND_GO_BACK:
                webView.goBack();
                break;
            case COMMAND_GO_FORWARD:
                webView.goForward();
                break;
            case COMMAND_RELOAD:
                webView.reload();
                break;
            case COMMAND_STOP_LOADING:
                webView.stopLoading();
                break;
        }
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        // Runs when React attaches the view, after createViewInstance has built it.
        view.setWebViewClient(new ReactWebViewClient());
    }

    /**
     * The client that keeps page loads in the WebView
     */
    protected static class ReactWebViewClient extends WebViewClient {
    }
}
