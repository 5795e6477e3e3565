/*
 * Exposes 3DES and AES string encryption to JavaScript, delegating the work to C2Des3Util and
 * C2AesUtil. Every exception is caught, so a failure is logged and still answered. The two DES
 * methods pass only the Base64 or plain result, or no argument at all on failure. The two AES
 * methods pass a map with a success or error code first and the result as a second argument.
 */
package com.meltano.c2.mobile.modules.crypto;

import android.util.Log;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * des encrypt or des decrypt
 * aes encrypt or aes decrypt
 */

public class C2CryptoModule extends ReactContextBaseJavaModule {

    //模块名称
    public static final String REACT_CLASS = "C2CryptoModule";
    private ReactApplicationContext mContext;

    public C2CryptoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    //DES加密
    @ReactMethod
    public void desEncrypt(final String stringValue,final String key,final String iv,final Callback callback){
        try {
            // C2Des3Util builds a DESede key that needs at least 24 key bytes and a CBC IV of 8
            // bytes; shorter input ends in the catch below.
            String encodeValue = C2Des3Util.encode(stringValue,key,iv);
            callback.invoke(encodeValue);
        } catch (Exception e) {
            Log.v("C2CryptoModule","加密失败");
            // Invoked with no arguments, so JavaScript receives undefined and must treat that as
            // failure.
            callback.invoke();
        }
    }
    //DES解密
    @ReactMethod
    public void desDecrypt(final String stringValue,final String key,final String iv,final Callback callback){
        try {
            String decodeValue = C2Des3Util.decode(stringValue,key,iv);
            callback.invoke(decodeValue);
        } catch (Exception e) {
            Log.v("C2CryptoModule","解密失败");
            callback.invoke();
        }
    }

    //AES加密
    @ReactMethod
    public void aesEncrypt(final String stringValue,final String key,final Callback callback){
        try {
            String encodeValue = C2AesUtil.encrypt(stringValue,key);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("code",C2EventCode.C2MobileEventCodeCryptoSuccess);
            // Callers read the code first and only then the ciphertext in the second argument.
            callback.invoke(writableMap,encodeValue);
        } catch (Exception e) {
            Log.v("C2CryptoModule","加密失败");
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("code",C2EventCode.C2MobileEventCodeCryptoError);
            callback.invoke(writableMap);
        }
    }
    //AES解密
    @ReactMethod
    public void aesDecrypt(final String stringValue,final String key,final Callback callback){
        try {
            // Empty or null input or key is rejected by C2AesUtil.decrypt with an exception, which
            // lands here as the error code.
            String decodeValue = C2AesUtil.decrypt(stringValue,key);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("code",C2EventCode.C2MobileEventCodeCryptoSuccess);
            callback.invoke(writableMap,decodeValue);
        } catch (Exception e) {
            Log.v("C2CryptoModule","解密失败");
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("code",C2EventCode.C2MobileEventCodeCryptoError);
            callback.invoke(writableMap);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
