package com.meltano.c2.mobile.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class C2FileUtils {

    /** The MIME type by the name's suffix, always type/subtype: the wildcard type when unknown. */
    public static String getMIMEType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(fileName).toLowerCase(Locale.US));
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(fileName);
        }
        return type == null ? "*/*" : type;
    }

    /** The part after the name's last dot, "" when it has none. */
    public static String getSuffix(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** The file's size in bytes, as C2DirectoryManager reads it. */
    public static long getFileSize(File file) {
        return C2DirectoryManager.getFileSize(file);
    }

    /** The file path behind a content:// uri, null when there is none. */
    public static String getFilePathByUri(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
