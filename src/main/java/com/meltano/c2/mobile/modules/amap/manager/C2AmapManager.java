/*
 * Holds a process-wide instance that lazily creates and caches one location manager, so callers
 * reach location work through shareManager().getLocationManager().
 */
package com.meltano.c2.mobile.modules.amap.manager;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

public class C2AmapManager {

    public Context context;

    public static C2AmapManager manager;

    private C2AmapLocationManager locationManager;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static C2AmapManager shareManager(){

        if(manager == null){
            manager = new C2AmapManager();
        }

        return manager;
    }

    public void initService(ReadableMap options){

    }

    //获取定位管理类
    public C2AmapLocationManager getLocationManager(){

        // Built once and reused: C2AmapLocationManager keeps no state between calls, because each
        // request makes its own client.
        if(locationManager == null){
            locationManager = new C2AmapLocationManager();
        }

        return locationManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
