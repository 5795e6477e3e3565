/*
 * Runs a one-shot location request with the AMap location SDK and turns the first non-null answer
 * into one of the three listener callbacks. Each call builds its own client from the caller's
 * option. The option is changed in place so that it asks for the latest fix. The client is
 * destroyed before any callback fires. Error code ERROR_CODE_FAILURE_CONNECTION goes to onTimeout,
 * and any other failure goes to onError.
 */
package com.meltano.c2.mobile.modules.amap.manager;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.amap.callback.C2AmapLocationListener;

public class C2AmapLocationManager {

    //获取当前位置
    public void getCurrentLocation(Context context,AMapLocationClientOption option,final C2AmapLocationListener callback){

        // 拿到最新定位
        option.setOnceLocationLatest(true);

        // A new client is made for each call, so separate requests share no listener or option. It
        // is final so the anonymous listener can destroy it.
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location is ignored: no callback fires and the client stays started.
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // One answer a request: a client left running answers again, e.g. its
                        // GPS after a network error.
                        client.onDestroy();
                        callback.onSuccess(aMapLocation);
                    } else {
                        // The numeric code and the SDK's error text are both logged before the
                        // failure is classified.
                        C2Log.e("C2Amap[高德地图]", "定位错误, 错误:" + aMapLocation.getErrorCode()
                                + ", 错误信息:" + aMapLocation.getErrorInfo());
                        // 错误码 4 视为超时
                        if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION) {
                            client.onDestroy();
                            callback.onTimeout();
                        } else {
                            // Every failure other than the connection code ends here, again after
                            // the client is destroyed.
                            client.onDestroy();
                            callback.onError();
                        }
                    }
                }
            }
        });

        //启动定位
        client.startLocation();

    }
}
