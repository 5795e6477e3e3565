/*
 * Bridges a one-shot location request from JavaScript to the AMap SDK. getCurrentLocation first
 * asks for fine and coarse location permission. On success, it builds a high-accuracy option with
 * address lookup, plus the timeout and sensor flag taken from params, and hands the option to the
 * shared location manager. The listener's result is turned into a single callback: a success code
 * map plus a data map with coordinate and address details. Failure, timeout and denied permission
 * each instead produce a lone error code map.
 */
package com.meltano.c2.mobile.modules.amap.module;

import android.Manifest;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.amap.callback.C2AmapLocationListener;
import com.meltano.c2.mobile.modules.amap.manager.C2AmapManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class C2AmapModule extends ReactContextBaseJavaModule {

    /**
     * This request code is passed along with the permission request, together with the permission
     * list.
     */
    private static final int PERMISSION_CODE = 113002;

    public static final String REACT_CLASS = "C2AmapModule";
    public static final String C2_MODULE_NAME = "C2Amap[高德地图]";
    /**
     * Precise and approximate location are requested together before any fix is attempted.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * The constructor is package-private, so instances are created by C2AmapPackage.
     */
    C2AmapModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * 模块名字
     * @return
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * 服务注册和配置
     * @param options
     */
    @ReactMethod
    public void initService(ReadableMap options) {


    }

    /**
     * 获取当前位置
     * @param params
     * @param callback
     */
    @ReactMethod
    public void getCurrentLocation(final ReadableMap params,final Callback callback) {

        // 定位申请权限判断
        C2PermissionManager.requestMultiPermission(getCurrentActivity(), PERMISSIONS,
                PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
                    @Override
                    public void requestSuccess() {

                        // A fresh option is built for each request, and params must hold both
                        // timeout and sensorEnable, which are read below. The location manager
                        // later also sets the latest-fix flag on this option.
                        AMapLocationClientOption aMapOption = new AMapLocationClientOption();
                        /**
                         * 设置定位模式为
                         * Battery_Saving为低功耗模式,仅使用WIFI定位
                         * Device_Sensors为仅用设备定位模式;
                         * Hight_Accuracy为高精度模式;
                         */
                        aMapOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                        // 返回地址信息
                        aMapOption.setNeedAddress(true);

                        // 设置超时时间
                        aMapOption.setHttpTimeOut(params.getInt("timeout"));

                        //是否使用传感器
                        aMapOption.setSensorEnable(params.getBoolean("sensorEnable"));

                        //初始化定位单例
                        C2AmapManager.shareManager().getLocationManager().getCurrentLocation(getCurrentActivity(), aMapOption, new C2AmapLocationListener() {
                            @Override
                            public void onSuccess(AMapLocation location) {
                                //回调定位信息
                                WritableMap success = Arguments.createMap();
                                // Success answers with two arguments, the code map and a data map.
                                // Failures answer with the code map alone, carrying 113101 instead
                                // of 113201.
                                success.putString("code", "113201");

                                // The data shape is {coordinate: {latitude, longitude}, info:
                                // {address fields, altitude, speed, bearing}}.
                                WritableMap data = Arguments.createMap();
                                WritableMap coord = Arguments.createMap();
                                coord.putDouble("latitude",location.getLatitude());
                                coord.putDouble("longitude",location.getLongitude());
                                data.putMap("coordinate",coord);

                                WritableMap info = Arguments.createMap();
                                // The address fields come from the address lookup enabled by
                                // setNeedAddress(true) above.
                                info.putString("formattedAddress",location.getAddress());
                                info.putString("country",location.getCountry());
                                info.putString("province",location.getProvince());
                                info.putString("city",location.getCity());
                                info.putString("district",location.getDistrict());
                                info.putString("citycode",location.getCityCode());
                                info.putString("adcode",location.getAdCode());
                                info.putString("street",location.getStreet());
                                info.putString("number",location.getStreetNum());
                                info.putString("POIName",location.getPoiName());
                                info.putString("AOIName",location.getAoiName());
                                // Altitude, speed and bearing are put as doubles, while every
                                // other info field is a string.
                                info.putDouble("altitude",location.getAltitude());
                                info.putDouble("speed",location.getSpeed());
                                info.putDouble("bearing",location.getBearing());
                                data.putMap("info",info);
                                // A React Native callback may be invoked only once. The location
                                // manager destroys its client before calling back, which keeps
                                // this to one answer per request.
                                callback.invoke(success,data);

                            }

                            @Override
                            public void onError() {
                                //回调定位错误信息
                                WritableMap error = Arguments.createMap();
                                error.putString("code", "113101");
                                callback.invoke(error);

                            }

                            @Override
                            public void onTimeout() {
                                // A timeout is reported exactly like any other error, so
                                // JavaScript sees code 113101 for both.
                                onError();
                            }
                        });
                    }

                    @Override
                    public void requestError(String[] permissions) {
                        // A denied permission answers as a location error.
                        WritableMap error = Arguments.createMap();
                        error.putString("code", "113101");
                        callback.invoke(error);
                    }
                });
    }

}
