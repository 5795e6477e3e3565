/*
 * React Native module that exposes the device navigation bar height to JavaScript as the constant
 * HEIGHT, read once when getConstants is called and converted from pixels to density-independent
 * units.
 */
package com.meltano.c2.mobile.modules.navigationBar.module;

import com.meltano.c2.mobile.base.util.C2UIUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.PixelUtil;

import java.util.HashMap;
import java.util.Map;

public class C2NavigationBarModule extends ReactContextBaseJavaModule {

  public static final String REACT_CLASS = "C2NavigationBarModule";

  public C2NavigationBarModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public Map<String, Object> getConstants() {

    final int naviBarHeight = C2UIUtils.getNavigationBarHeight(getReactApplicationContext());

    Map<String, Object> constants = new HashMap<>();

    constants.put("HEIGHT", PixelUtil.toDIPFromPixel(naviBarHeight));
    return constants;
  }
}
