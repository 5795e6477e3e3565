/*
 * Hands files and apps off to other activities. openFile sends an ACTION_VIEW intent whose MIME
 * type is derived from the file name and tells the listener whether an activity was started.
 * openApp starts another app's launch activity by package name and does nothing if the package has
 * none.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerOpenSourceListener;

import java.io.File;

/**
 * 处理各种文件
 */
public class C2OpenSourceManager {

    @SuppressWarnings("ConstantConditions")
    public static void openFile(Activity activity,File file,C2FileManagerOpenSourceListener listener) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = C2FileUtils.getMIMEType(file.getName());
        //设置intent的data和Type属性。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(activity,activity.getPackageName()+".fileprovider",file);
            intent.setDataAndType(uri,type);
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri,type);
        }

        try {
            //跳转
            activity.startActivity(intent);
            listener.onSuccess();
        } catch (Exception e) {
            //异常
            listener.onError();
        }
    }

    public static void openApp(Activity activity,String packageName){
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if(intent!=null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }

}
