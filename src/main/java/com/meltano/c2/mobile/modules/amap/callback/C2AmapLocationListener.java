/*
 * Receives the outcome of a location request: a location fix on success, or a signal for error or
 * timeout.
 */
package com.meltano.c2.mobile.modules.amap.callback;

import com.amap.api.location.AMapLocation;

public interface C2AmapLocationListener {
    //定位成功
    void onSuccess(AMapLocation location);
    //定位失败
    void onError();
    //定位超时
    void onTimeout();
}
