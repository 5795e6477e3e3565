/*
 * Holds the settings for launching a React container screen, then starts it and relays its end.
 * Callers take the shared instance from defaultManager, chain the setters (each returns that same
 * instance) and call start, which checks the required fields, picks one of two activities and sets
 * the transition animation. finish later passes the end of the container on to the two registered
 * callbacks. Because one instance is shared, values set for one launch stay in place for the next
 * until they are overwritten.
 */
package com.meltano.c2.mobile.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.register.C2RegisterActivity;
import com.meltano.c2.mobile.base.register.C2RegisterNativeActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReadableMap;

import java.util.Arrays;
import java.util.List;

public class C2RegisterManager {

    /**
     * Used by start both to build the intents and to decide whether a transition animation can be
     * applied.
     */
    private Context mContext;
    private String moduleName;
    private String assetName;
    /**
     * False launches C2RegisterActivity, while true, set only by setDefaultAsset, launches
     * C2RegisterNativeActivity.
     */
    private boolean nativeHybrid = false;
    private String jsMainName;

    private C2RegisterCallBack callBack;
    private Bundle initialProperties;
    /**
     * Read only by start, where "PUSH" selects the push animations and any other value the modal
     * ones.
     */
    private  String mode;

    private C2RegisterEventCallBack mEventCallBack;

    private List<ReactPackage> extendList;

    public String getModuleName(){
        return moduleName;
    }

    public boolean isNativeHybrid(){
        return nativeHybrid;
    }

    public Bundle getInitialProperties(){
        return  initialProperties;
    }

    public String getAssetName(){
        return assetName;
    }

    public String getJsMainName(){
        return jsMainName;
    }

    public C2RegisterCallBack getCallBack() {
        return callBack;
    }

    //--------------------单例---------------//
    static C2RegisterManager shareManager;
    /**
     * Created on the first call and returned on every later call.
     */
    public static C2RegisterManager defaultManager(){
        if(shareManager == null){
            shareManager = new C2RegisterManager();
        }
        return shareManager;
    }

    //-------------------设置模块属性-----------//
    /**设置容器上下文对象*/
    public C2RegisterManager setContext(Context context){
        mContext = context;
        return this;
    }

    /**设置模块名称*/
    public C2RegisterManager setModuleName(String name){
        moduleName = name;
        return this;
    }

    /**设置包资源名称*/
    public C2RegisterManager setAssetName(String name){
        assetName = name;
        return this;
    }

    /**设置默认基础包*/
    public C2RegisterManager setDefaultAsset(){
        // Nothing in this class resets the flag, so every later start on the shared instance uses
        // the native activity.
        nativeHybrid = true ;
        return this;
    }

    /**设置唯一标识*/
    public C2RegisterManager setJSMainName(String name){
        jsMainName = name;
        return this;
    }

    /**设置模块回调对象*/
    public C2RegisterManager setCallBack(C2RegisterCallBack callBack){
        this.callBack = callBack;
        return this;
    }

    /**
     * Receives the data map passed to finish.
     */
    public interface C2RegisterCallBack{
        /**C2Container结束时回传数据*/
        void end(ReadableMap data);
    }

    public interface C2RegisterEventCallBack{
        /**控制C2Container退出跳转*/
        void C2ContainerEnd();
    }

    public C2RegisterEventCallBack getEventCallBack(){
        return mEventCallBack;
    }

    public C2RegisterManager setEventCallBack(C2RegisterEventCallBack callBack){
        mEventCallBack = callBack;
        return this;
    }

    /**设置初始数据*/
    public  C2RegisterManager setInitialProperties(Bundle properties){
        initialProperties = properties;
        return this;
    }

    /**获取扩展包*/
    public List<ReactPackage> getExtensionLibrary(){
        // When no list was set, an empty list is returned so callers can iterate without a null
        // check; otherwise the stored list itself comes back.
        if(extendList == null)
            return  Arrays.asList();
        else
            return extendList;
    }

    /**设置扩展包*/
    public C2RegisterManager setExtensionLibrary(List<ReactPackage> packageList){
        extendList = packageList;
        return this;
    }


    //--------------------------模块控制---------------------------//
    /**开启模块*/
    public Boolean start(){
        // Context, module name, asset name and JS main name must all be non-null; if any one is
        // missing, nothing is launched and false is returned. Initial properties, callbacks and
        // extension packages are optional.
        if( mContext != null && moduleName != null && assetName != null && jsMainName != null ){
            if (nativeHybrid){
                Intent intent = new Intent(mContext, C2RegisterNativeActivity.class);
                // This flag lets a non-Activity context start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, C2RegisterActivity.class);
                // Same flag as the native branch, so a non-Activity context can start this
                // activity as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            // Only "PUSH" picks the push animations. Any other mode, including null, uses the
            // modal ones. An application or service context sets no transition.
            if (!(mContext instanceof Activity)){
                return true;
            }else if (mode!=null&&mode.equals("PUSH")){
                ((Activity) mContext).overridePendingTransition(R.anim.pushin, R.anim.pushout);
            }else {
                ((Activity) mContext).overridePendingTransition(R.anim.modalin, R.anim.modalout);
            }

            return  true;
        }else{
            return false;
        }
    }

    /**结束模块*/
    public void finish(ReadableMap data){
        // The event callback runs before the data callback, and a null one is simply skipped.
        // Neither is cleared afterwards, so a later finish calls them again.
        if ( mEventCallBack != null){
            mEventCallBack.C2ContainerEnd();
        }
        if (callBack != null){
            callBack.end(data);
        }

    }


}
