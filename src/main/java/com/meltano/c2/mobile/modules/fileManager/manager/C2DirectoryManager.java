/*
 * Resolves app storage locations: the internal files directory, the external cache directory and
 * typed folders under external files. Helpers ensure a download/ or image folder inside the
 * external cache and return a File for a given name there. The class also reports a file's size
 * and whether it exists, and its three string constants name directory kinds for callers.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * file目录管理类
 * 获取各类目录路径、判断某文件大小、判断文件是否存在
 */

public class C2DirectoryManager {



    //文档目录
    public static final String C2DIRECTORY_DOCUMENT = "C2MobileDirDocument";
    //系统目录
    public static final String C2DIRECTORY_SYSTEM = "C2MobileDirSystem";
    //缓存目录
    public static final String C2DIRECTORY_CACHE = "C2MobileDirCache";


    //获取应用沙盒目录文档内存路径地址
    public static File getSandboxBaseDocumentDir(Context context) {
        File dataPath = context.getFilesDir(); //获取应用本身的文档目录
        return new File(dataPath, "");
    }
    //获取应用沙盒缓存目录内存路径地址
    public static File getSandboxBaseCacheDir(Context context) {
        String dataPath = context.getExternalCacheDir().getPath(); //获取应用本身的缓存目录
        return new File(dataPath, "");
    }
    // 根据文件类型去获取文件路径（其根目录为：sdcard(内置存储,非"/mnt/sdcard")/Android/data/<package name>/files/）
    // file files 目录下文件路径均会在卸载时被删除，若为了防止删除需将文件目录指向  Environment.DIRECTORY_DCIM 等（根目录在内置存储根目录：sdcard(内置存储,非"/mnt/sdcard")）
    public static File getBaseFileDir(Context context,String type) {
        // getExternalFilesDir creates the folder if needed; Environment.DIRECTORY_DOCUMENTS, for
        // example, gives Android/data/<package>/files/Documents.
        File dataPath = context.getExternalFilesDir(type);
        return new File(dataPath, "");
    }
    // 根据文件夹名称去获取文件缓存路径（其根目录为：sdcard(内置存储,非"/mnt/sdcard")/Android/data/<package name>/cache/）
    public static File getBaseCacheDir(Context context,String dir) {
        String dataPath = context.getExternalCacheDir().getPath();
        // dir is resolved under the external cache, so image gives <cache>/image, and the trailing
        // slash in download/ is dropped by File.
        return new File(dataPath, dir);
    }

    //获取Document目录下文件内存路径
    public static File getDocumentDirWithFile(Context context, String name) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        return new File(getBaseFileDir(context, Environment.DIRECTORY_DOCUMENTS), name);
    }
    //获取下载目录内存路径
    public static File getDownloadDirWithFile(Context context, String fileName) {
        if (fileName == null) {
            throw new NullPointerException("文件名不能为空");
        } else {
            File storageDir = getBaseCacheDir(context, "download/");
            if (!storageDir.exists()) {
                // mkdir creates a single level, which is enough here because getExternalCacheDir
                // already creates the cache root it returns.
                storageDir.mkdir();
            }
            return new File(storageDir,fileName);
        }
    }
    //获取图片缓存内存路径
    public static File getImageTempDirWithFile(Context context, String fileName) {
        File storageDir = getBaseCacheDir(context, "image");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        return new File(storageDir,fileName);
    }

    /**
     * @param f
     * @return long
     * @decription 单个文件大小
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            // Opening the stream makes an unreadable file throw, which leaves size at 0. A missing
            // file is created empty and also reports 0, so callers never see a distinct not-found
            // value.
            if(f.exists()){
                try (FileInputStream fis = new FileInputStream(f)) {
                    size = f.length();
                }
            }else{
                f.createNewFile();
                Log.e(C2DirectoryManager.class.getName(),"获取文件大小,文件不存在,创建空文件");
            }

        } catch (IOException e) {
            Log.e(C2DirectoryManager.class.getName(),"获取文件大小失败，无法读取到文件");
        }

        return size;
    }
    /**
     * @param file
     * @return boolean
     * @decription 判断文件是否存在
     */
    public static boolean checkFileExists(File file) {
        return file.exists();
    }

}
