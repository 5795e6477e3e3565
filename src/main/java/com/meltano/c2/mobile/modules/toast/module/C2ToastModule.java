/*
 * Exposes native toasts to JavaScript as a React Native module. The constructor binds the manager
 * returned by C2ToastManager.shareManager() to the React context. getConstants publishes the toast
 * type ordinals, which scripts pass back as the "type" option. show turns that number back into an
 * enum, sets colors on the manager, then hands it the title, icon, duration, mask and callback.
 * dismiss forwards its callback to the same manager.
 */
package com.meltano.c2.mobile.modules.toast.module;

import com.meltano.c2.mobile.modules.toast.manager.C2ToastManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class C2ToastModule extends ReactContextBaseJavaModule{

    /**
     * Returned by getName, so JavaScript finds the module under this name.
     */
    public static final String REACT_CLASS = "C2Toast";
    
    private C2ToastManager shareManager;
    
    public C2ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        
        this.shareManager = C2ToastManager.shareManager();
        this.shareManager.setContext(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // These values are enum ordinals, so reordering ToastType changes both the numbers scripts
        // see and how show decodes them.
        constants.put("C2MobileToastTypeCustom", C2ToastManager.ToastType.C2MobileToastTypeCustom.ordinal());
        constants.put("C2MobileToastTypeProgress", C2ToastManager.ToastType.C2MobileToastTypeProgress.ordinal());
        constants.put("C2MobileToastTypeLoading", C2ToastManager.ToastType.C2MobileToastTypeLoading.ordinal());
        return constants;
    }
    
    @ReactMethod
    public void show(ReadableMap options, Callback callback) {
        // An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException instead
        // of falling to the default case.
        C2ToastManager.ToastType type = C2ToastManager.ToastType.values()[options.getInt("type")];
        
        switch (type) {
            // Loading and Progress run identical code, both calling showProgressView.
            case C2MobileToastTypeLoading: {
                // Colors are set on the manager before the show call; the setters return the
                // manager, so they chain.
                this.shareManager
                    .setContentColor(options.getString("color"))
                    .setIconColor(options.getString("iconColor"));
                this.shareManager
                    .showProgressView(
                        options.getString("title"), 
                        options.getString("icon"), 
                        options.getInt("duration"),
                        options.getBoolean("mask"),
                        callback
                );
                break;
            }
            case C2MobileToastTypeProgress: {
                this.shareManager
                    .setContentColor(options.getString("color"))
                    .setIconColor(options.getString("iconColor"));
                this.shareManager
                    .showProgressView(
                        options.getString("title"), 
                        options.getString("icon"), 
                        options.getInt("duration"),
                        options.getBoolean("mask"),
                        callback
                );
                break;
            }
            // Custom and any other type not matched above end up in showCustomView.
            default: {
                this.shareManager
                    .setContentColor(options.getString("color"))
                    .setIconColor(options.getString("iconColor"));
                this.shareManager
                    .showCustomView(
                        options.getString("title"), 
                        options.getString("icon"), 
                        options.getInt("duration"),
                        options.getBoolean("mask"),
                        callback
                );
                break;
            }
        }
    }

    @ReactMethod
    public void dismiss(Callback callback) {
        // The manager is given the callback directly.
        this.shareManager.dismiss(callback);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
