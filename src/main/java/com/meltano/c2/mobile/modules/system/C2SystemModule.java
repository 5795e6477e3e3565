/*
 * Exposes app and device information to React Native. getConstants builds a map with the app name,
 * version name and code, SDK level, brand, a fixed false "fringe" flag and a pad-or-phone device
 * type. getSystemInfo and getMetaData answer through a callback: first a status map with a
 * C2EventCode code, then the requested data.
 */
package com.meltano.c2.mobile.modules.system;

import android.os.Build;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.version.C2SystemInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.util.HashMap;
import java.util.Map;

public class C2SystemModule extends ReactContextBaseJavaModule {

	public static final String REACT_CLASS = "C2SystemModule";

	public C2SystemModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@Override
	public Map<String, Object> getConstants() {
		Map<String, Object> constants = new HashMap<>();

		constants.put("name", C2SystemInfo.getAppName(getReactApplicationContext()));
		constants.put("buildVersion", C2SystemInfo.getVersionName(getReactApplicationContext()));
		constants.put("buildCode", C2SystemInfo.getVersionCode(getReactApplicationContext()));
		// "version" holds the numeric API level, not the release name.
		constants.put("version", Build.VERSION.SDK_INT);
		constants.put("brand", Build.BRAND);
		constants.put("fringe", false);
		// C2SystemInfo.isPad picks the label "pad" or "phone".
		constants.put("device_type", C2SystemInfo.isPad(getReactApplicationContext()) ? "pad" : "phone");

		return constants;
	}

	// 获取系统信息
	@ReactMethod
	public void getSystemInfo(Callback successCallback) {
		WritableMap status = Arguments.createMap();
		try {
			status.putString("code", C2EventCode.C2MobileEventCodeVersionSuccess);
			successCallback.invoke(status, C2SystemInfo.getSystemInfo(getReactApplicationContext()));
		} catch (IllegalViewOperationException e) {
			status.putString("code", C2EventCode.C2MobileEventCodeVersionError);
			successCallback.invoke(status);
		}
	}

	// 获取metadata内容
	@ReactMethod
	public void getMetaData(String key, Callback callback) {

		WritableMap status = Arguments.createMap();
		// The success code is always reported, whatever C2Utils.getMetaData returns for the key.
		status.putString("code", C2EventCode.C2MobileEventCodeVersionSuccess);
		callback.invoke(status, C2Utils.getMetaData(getReactApplicationContext(), key));

	}
}
