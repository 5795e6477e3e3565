/*
 * Holds image-picker state shared across screens through a lazily created singleton: the
 * configuration bean, a context used to build temp paths, and the map of picked images. Picking an
 * image copies its file into the image temp directory and stores the bean under the copy's
 * absolute path. Checks and removals rebuild that same key from the file name alone.
 * getC2ImageItemBeanCabinet turns the stored beans into a React Native array.
 */
package com.meltano.c2.mobile.modules.imagePicker.manager;

import android.content.Context;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.annotation.Nullable;

public class C2ImagePickerManager {
    /**
     * 单例模式
     */
    @Nullable
    private static C2ImagePickerManager mC2ImagePickerManager;

    /**
     * Creates the instance on the first call; later calls return that same instance.
     */
    public static C2ImagePickerManager sharedManager(){
        if(mC2ImagePickerManager == null){
            mC2ImagePickerManager = new C2ImagePickerManager();
        }
        return  mC2ImagePickerManager ;
    }

    private Context context ;
    public C2ImagePickerManager setContext(Context context){
        this.context = context ;
        return this ;
    }

    /**
     * C2ImagePicker 控件配置属性
     */
    private C2ImagePickerBean mC2ImagePickerBean ;
    public C2ImagePickerBean getImagePickerBean(){
        return mC2ImagePickerBean ;
    }
    public void setImagePickerBean(C2ImagePickerBean bean){
        mC2ImagePickerBean = bean ;
    }

    /**
     * C2ImagePicker 控件选中柜
     */
    private HashMap<String,C2ImageItemBean> C2ImageItemBeanCabinet ;
    public C2ImagePickerManager(){
        C2ImageItemBeanCabinet= new HashMap<String,C2ImageItemBean>();
    }
    /**
     * Copies the file, repoints the bean at the copy, then stores it. The copy keeps the source's
     * file name, so check and remove rebuild the same key. Because the key comes from the name
     * alone, a.jpg from two different albums maps to one key and the later add replaces the
     * earlier. If the copy throws, the error is logged and the bean is not stored.
     */
    public void addC2ImageItemBeanCabinet(C2ImageItemBean bean){
        try {
            File outputFile = C2DirectoryManager.getImageTempDirWithFile(context , bean.getFile().getName());
            copyFile(bean.getFile() ,outputFile);
            bean.setFile(outputFile);
            // 防止一个重复的图片选了两次
            C2ImageItemBeanCabinet.put(outputFile.getAbsolutePath(), bean);
        }catch (Exception e){
            C2Log.e(getClass().getName() , "复制单个文件操作出错");
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the image is not selected. It accepts either the original bean or the
     * copied one, because only the file name feeds the key.
     */
    public C2ImageItemBean checkC2ImageItemBeanCabinet(C2ImageItemBean bean){
        File outputFile = C2DirectoryManager.getImageTempDirWithFile(context , bean.getFile().getName());
        return C2ImageItemBeanCabinet.get(outputFile.getAbsolutePath());
    }
    public void removeC2ImageItemBeanCabinet(C2ImageItemBean bean){
        File outputFile = C2DirectoryManager.getImageTempDirWithFile(context , bean.getFile().getName());
        C2ImageItemBeanCabinet.remove(outputFile.getAbsolutePath());
    }
    public void removeAllC2ImageItemBeanCabinet(){
        // Replaces the map rather than clearing it, which drops every selection. Temp copies
        // already written stay on disk.
        C2ImageItemBeanCabinet = new HashMap<String,C2ImageItemBean>();
    }
    public int getSelectedSize(){return C2ImageItemBeanCabinet.size();}

    public WritableArray getC2ImageItemBeanCabinet(){
        WritableArray array = Arguments.createArray();
        // The array follows HashMap iteration order, not the order in which images were picked.
        for (String filePath : C2ImageItemBeanCabinet.keySet()) {
            array.pushMap(C2ImageItemBeanCabinet.get(filePath).getWritableMap());
        }
        return array;
    }

    public void copyFile(File source, File outputFile) throws Exception {
        // A missing source returns without writing anything and without throwing.
        if (source.exists()) {
            // try-with-resources closes both streams even when a read or write throws, and the
            // exception still reaches the caller.
            try (FileInputStream fin = new FileInputStream(source);
                 FileOutputStream fout = new FileOutputStream(outputFile)) {
                int bytesRead = 0;
                int totalSize = 0;
                byte[] buff = new byte[1444];
                while ((bytesRead = fin.read(buff)) != -1) {
                    totalSize += bytesRead;
                    System.out.println(totalSize);
                    fout.write(buff, 0, bytesRead);
                }
            }
        }
    }
}
