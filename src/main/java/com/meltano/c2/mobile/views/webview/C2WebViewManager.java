/*
 * A React Native web view manager registered as "C2WebViewBridge" that sets up each WebView it
 * creates with an extended user agent, download and file-chooser hooks, a geolocation prompt and a
 * JavaScript interface named by BRIDGE_NAME. Messages from the page travel from the injected
 * window.C2WebViewBridge.send to C2JavascriptBridge and then to pushEvent as onBridgeMessage.
 * Messages from React arrive as the sendToBridge command and are run in the page as a call to
 * C2WebViewBridge.onMessage. A pending file-chooser callback is kept in a field until the activity
 * listener registered in the constructor completes it. Both permission flags are manager fields,
 * so the last value any view sets applies to every view this manager created.
 */
package com.meltano.c2.mobile.views.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.modules.version.C2SystemInfo;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.json.JSONObject;

import java.util.Map;

import javax.annotation.Nullable;

public class C2WebViewManager extends ReactWebViewManager {
  private static final String REACT_CLASS = "C2WebViewBridge";
  /**
   * Controls download events and both file-chooser paths. Defaults to false through the
   * allowNativeEvent prop.
   */
  private boolean allowWebviewNativeEvent;
  /**
   * Read by C2WebViewClient.shouldOverrideUrlLoading. When false, every navigation that method
   * sees is cancelled.
   */
  private boolean allowClickJumpEvent;
  protected static final String BRIDGE_NAME = "C2WebViewNativeBridge";
  /**
   * Added to the inherited command map in getCommandsMap. receiveCommand passes any other id to
   * the parent.
   */
  public static final int COMMAND_SEND_TO_BRIDGE = 101;
  /**
   * Request codes match each onActivityResult call to the chooser that was opened, one for the
   * single-Uri callback and one for the Uri-array callback.
   */
  public static final int FILECHOOSER_REQUEST_CODE = 1;
  public static final int FILECHOOSER_REQUEST_CODE_FOR_ANDROID_5 = 2;


  /*
  ANDROID :
   5.0以前通过 WebChromeClient 的 openFileChooser 处理 file input 上传文件（结果见onActivityResult中处理）
   5.0系统以上
     监听file input点击事件(onShowFileChooser)，调用android文件管理工具上传文件。
     5.0以后files接口 ValueCallback定义为Uri[] 数组不是单个Uri
   */
  public ValueCallback<Uri> mUploadMessage;
  /**
   * Each field holds at most one pending callback. Opening another chooser overwrites the earlier
   * one, and a delivered result sets the field back to null.
   */
  public ValueCallback<Uri[]> mUploadMessageForAndroid5;


  /**
   * 处理文件选择器返回的结果
   */
  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      Uri uri;
      if (requestCode == FILECHOOSER_REQUEST_CODE) {//android 5 以下
        if (null == mUploadMessage)
          return;
        // A cancelled chooser or missing data gives null, which the single-Uri callback receives
        // as is.
        uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        mUploadMessage.onReceiveValue(uri);
        mUploadMessage = null;
      }else if (requestCode == FILECHOOSER_REQUEST_CODE_FOR_ANDROID_5) {//android 5 以上
        if (null == mUploadMessageForAndroid5)
          return;
        uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        // Only the one Uri from getData is passed on. A cancel sends an empty array instead of
        // null.
        if (uri != null) {
          mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
        } else {
          mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }
        mUploadMessageForAndroid5 = null;
      }

    }
  };




  /**
   * No other code here completes the stored chooser callbacks, so this listener must be registered
   * before any chooser opens.
   */
  public C2WebViewManager(ReactApplicationContext reactContext){
    //注册activity返回事件
    reactContext.addActivityEventListener(mActivityEventListener);
  }



  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Maps the event names used by pushEvent to the prop names React registers for them.
    return MapBuilder.<String, Object>builder()
            .put("nativeDownloadEvent", MapBuilder.of("registrationName", "nativeDownloadEvent"))
            .put("onBridgeMessage", MapBuilder.of("registrationName", "onBridgeMessage"))
            .build();
  }

  @Override
  protected WebView createViewInstance(ThemedReactContext reactContext) {
    final WebView webView = super.createViewInstance(reactContext);
    //重新定义useAgent
    String userAgent = webView.getSettings().getUserAgentString();
    // Appends text to the default user agent, for example base + " C2Mobile/<C2MobileVersion>
    // <appName>/<versionName>".
    webView.getSettings().setUserAgentString(userAgent + " C2Mobile/" + C2MainPackage.C2MobileVersion + " " +
      C2SystemInfo.getAppName(reactContext) + "/" + C2SystemInfo.getVersionName(reactContext));

    //add  downloader support
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is forwarded. The content disposition, MIME type and length are ignored.
        if (allowWebviewNativeEvent) {
          WritableMap event = Arguments.createMap();
          event.putString("url", url);
          pushEvent(webView, "nativeDownloadEvent", event);
        }
      }
    });
    //support file chooser
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onGeolocationPermissionsShowPrompt(final String origin,
                                                     final GeolocationPermissions.Callback callback) {
        //由用户决定是否允许该页面获取位置
        new AlertDialog.Builder(reactContext.getCurrentActivity())
          .setMessage(origin + " 请求获取您的位置")
          .setCancelable(false)
          .setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              callback.invoke(origin, true, false);
            }
          })
          .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              callback.invoke(origin, false, false);
            }
          })
          .show();
      }
      // For Android >= 4.1
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
      public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                  String acceptType,
                                  String capture) {
        // Not an override of the declared API. With the flag off it returns without storing or
        // answering uploadMsg.
        if (!allowWebviewNativeEvent) return;
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        reactContext.getCurrentActivity().startActivityForResult(
                Intent.createChooser(i, "文件管理器"),
                FILECHOOSER_REQUEST_CODE);
      }
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // With the flag off, the default WebChromeClient behaviour is used.
        if(!allowWebviewNativeEvent) return super.onShowFileChooser(webView,filePathCallback,fileChooserParams);
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件管理器");
        reactContext.getCurrentActivity().startActivityForResult(chooserIntent,
                FILECHOOSER_REQUEST_CODE_FOR_ANDROID_5);
        // Returning true tells the WebView that the result will come back through
        // filePathCallback.
        return true;
      }
    });

    // expose the native bridge to page scripts
    webView.addJavascriptInterface(new C2JavascriptBridge(new C2JavascriptBridge.C2WebviewBridgeCallback() {
      @Override
      public void onMessage(String message) {
        WritableMap event = Arguments.createMap();
        event.putString("message", message);
        pushEvent(webView, "onBridgeMessage", event);
      }
    }), BRIDGE_NAME);

    return webView;
  }

  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    // Adds one entry to the map returned by the parent, which keeps the parent's commands.
    Map<String, Integer> map = super.getCommandsMap();
    map.put("sendToBridge", COMMAND_SEND_TO_BRIDGE);
    return map;
  }

  @Override
  public void receiveCommand(WebView webView, int commandId, @Nullable ReadableArray args) {
    if (commandId != COMMAND_SEND_TO_BRIDGE) {
      super.receiveCommand(webView, commandId, args);
      return;
    }
    // The first argument must be a string. sendToBridge turns a null message into the text "null"
    // before quoting it.
    this.sendToBridge(webView, args.getString(0));
  }

  @ReactProp(defaultBoolean = true, name = "allowClickJumpEvent")
  public void setAllowClickJumpEvent(WebView view, boolean allowClickJumpEvent) {
    this.allowClickJumpEvent = allowClickJumpEvent;
  }

  @ReactProp(defaultBoolean = false, name = "allowNativeEvent")
  public void setAllowNativeEvent(WebView view, boolean allowWebviewNativeEvent) {
    this.allowWebviewNativeEvent = allowWebviewNativeEvent;
  }


  @ReactProp(name = "scalesPageToFit")
  @Override
  public void setScalesPageToFit(WebView view, boolean scalesPageToFit) {
    // Wide viewport and overview mode are switched on or off together by the one prop.
    view.getSettings().setUseWideViewPort(scalesPageToFit);
    view.getSettings().setLoadWithOverviewMode(scalesPageToFit);
  }

  @ReactProp(defaultInt = 0, name = "fixMode")
  public void setFixMode(WebView view, int fixMode) {
    // Mixed-content mode can only be set from Lollipop on. A fixMode other than 0 or 1 leaves the
    // setting unchanged.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (fixMode == 0) {
        //禁止https页面混合加载http内容
        view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      } else if (fixMode == 1) { //允许https页面混合加载http内容
        view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }
    }
  }


  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * 替换webviewclient 为c2webview即可
   */
  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
    // Does not call the parent, so this method installs only C2WebViewClient.
    view.setWebViewClient(new C2WebViewClient());
  }

  /**
   * send message to bridge
   */
  private static void sendToBridge(WebView view, String message) {
    // quote the message as a JS string literal so it cannot break out of the call
    C2WebViewManager.evaluateJavascript(view, "C2WebViewBridge.onMessage(" + JSONObject.quote(String.valueOf(message)) + ");");
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private static void evaluateJavascript(WebView webView, String javascript) {
    // From KitKat on the script is evaluated directly and its result ignored. Older versions load
    // it as a javascript: URL.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.evaluateJavascript(javascript, null);
    } else {
      webView.loadUrl("javascript:" + javascript);
    }
  }

  protected void pushEvent(WebView view, String name, WritableMap data) {
    // The cast holds because createViewInstance builds views with a ThemedReactContext. The event
    // is addressed by the view's React id.
    ReactContext reactContext = (ReactContext) view.getContext();
    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, data);
  }

  /**
   * 注入bridge脚本并控制页面跳转的webviewclient
   */
  private class C2WebViewClient extends ReactWebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      // The bridge script is injected after the parent's handling on every finished page. Its
      // guard returns early if send already exists, and an onMessage the page defined earlier is
      // kept.
      super.onPageFinished(view, url);
      //添加bridge方法
      injectBridgeScript(view);
    }

    /**
     * 重写shouldOverrideUrlLoading不跳转其他网页
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true cancels the load, so with the flag off the WebView stays on its current
      // page.
      if (!allowClickJumpEvent) return true;//禁止全部跳转
      return super.shouldOverrideUrlLoading(view, url);
    }

    //js内部注入 ，js可以获取C2WebViewBridge来进行事件的发送接受
    private void injectBridgeScript(WebView view) {
      //支持event事件（用于发送到指定的事件中）
      C2WebViewManager.evaluateJavascript(view, "(function() {" +
              "if (window.C2WebViewBridge && window.C2WebViewBridge.send) return;" +
              "var onMessage = window.C2WebViewBridge?window.C2WebViewBridge.onMessage || null : null;" +
              "var customEvent = document.createEvent('Event');" +
              "var C2WebViewBridge = {" +
              "send: function(message, event) { " +
              "var distData = JSON.stringify({ event: event || 'custom', content: message });" +
              C2WebViewManager.BRIDGE_NAME + ".send(distData); }," +
              "onMessage: onMessage || function() {}" +
              "};" +
              "window.C2WebViewBridge = C2WebViewBridge;" +
              "customEvent.initEvent('C2WebViewBridge', true, true);" +
              "document.dispatchEvent(customEvent);" +
              "}());");
    }

  }


}
