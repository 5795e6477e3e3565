/*
 * Exercises the web view manager registered as C2WebViewBridge, creating and updating views
 * through it with prop maps. Robolectric's WebView shadow exposes the clients, the loaded content
 * and the evaluated script. Messages flow both ways: the page's send becomes an onBridgeMessage
 * event for the view's tag, and the sendToBridge command evaluates C2WebViewBridge.onMessage in
 * the page. Link clicks, downloads and the location prompt are governed by props or a dialog.
 */
package com.meltano.c2.mobile.views.webview;

import android.app.AlertDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltano.c2.mobile.example.C2Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2WebViewManagerTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh host whose events list
     * starts empty.
     */
    private final C2Host host = new C2Host(Collections.singletonList(new C2WebViewPackage()));
    private final ViewManager manager = host.viewManagers.get("C2WebViewBridge");

    /**
     * Props are alternating key and value pairs, and tag 7 is the target that events report.
     */
    private WebView create(Object... props) {
        return (WebView) manager.createView(7, new ThemedReactContext(host.context, host.activity),
                new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
    }

    /**
     * Applies a prop change to an existing view, as a later render would.
     */
    private void set(WebView view, Object... props) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    @Test
    public void pageAndBridgeTalk() {
        WebView view = create("source", JavaOnlyMap.of("uri", "file:///android_asset/page.html"));
        ShadowWebView shadow = shadowOf(view);
        assertEquals("file:///android_asset/page.html", shadow.getLastLoadedUrl());
        // Finishing the page injects the script that defines window.C2WebViewBridge.
        shadow.getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.C2WebViewBridge = C2WebViewBridge;"));

        // the page's C2WebViewBridge.send goes through the native interface
        ((C2JavascriptBridge) shadow.getJavascriptInterface("C2WebViewNativeBridge")).send("{\"content\":\"hi\"}");
        // The native interface passes the raw JSON string through unchanged as message, in an
        // RCTEventEmitter.receiveEvent aimed at tag 7.
        Object[] event = host.events.get(host.events.size() - 1);
        assertEquals("RCTEventEmitter.receiveEvent", event[0]);
        assertEquals(7, event[1]);
        assertEquals("onBridgeMessage", event[2]);
        assertEquals("{\"content\":\"hi\"}", ((ReadableMap) event[3]).getString("message"));

        // The command's argument is escaped as a JavaScript string literal, so each quote becomes
        // \" inside the onMessage call.
        manager.receiveCommand(view, (int) manager.getCommandsMap().get("sendToBridge"), JavaOnlyArray.of("say \"x\");"));
        assertEquals("C2WebViewBridge.onMessage(\"say \\\"x\\\");\");", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void linksAndDownloadsFollowTheirProps() {
        WebView view = create("source", JavaOnlyMap.of("html", "<a href='https://example.com/'>x</a>"));
        ShadowWebView shadow = shadowOf(view);
        assertEquals("<a href='https://example.com/'>x</a>", shadow.getLastLoadDataWithBaseURL().data);
        // By default the client overrides link loading and the page stays put; allowClickJumpEvent
        // true hands the link back to the WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/"));
        set(view, "allowClickJumpEvent", true);
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/"));

        // Downloads emit no event until allowNativeEvent is set; after that, one
        // nativeDownloadEvent carries the url.
        shadow.getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 1);
        assertTrue(host.events.isEmpty());
        set(view, "allowNativeEvent", true);
        shadow.getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 1);
        Object[] event = host.events.get(0);
        assertEquals("nativeDownloadEvent", event[2]);
        assertEquals("https://example.com/a.pdf", ((ReadableMap) event[3]).getString("url"));
    }

    @Test
    public void pageGetsTheLocationOnlyWhenTheUserAllows() {
        WebView view = create("source", JavaOnlyMap.of("uri", "https://example.com/"));
        List<Boolean> answers = new ArrayList<>();
        WebChromeClient client = shadowOf(view).getWebChromeClient();
        // The prompt waits for the user, so the callback runs only after a dialog button is
        // pressed.
        client.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());
        // The negative button answers false, and idling the looper runs the click's queued work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        client.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> answers.add(allow));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // One answer per prompt, in order: denied, then allowed.
        assertEquals(Arrays.asList(false, true), answers);
    }
}
