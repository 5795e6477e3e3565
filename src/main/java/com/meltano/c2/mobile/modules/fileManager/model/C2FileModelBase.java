package com.meltano.c2.mobile.modules.fileManager.model;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;

public class C2FileModelBase {


    private String fileName;
    private File file;
    private String mimeType;
    private String simpleType;
    private long fileSize;



    public WritableMap getWritableMap() {
        WritableMap jsFileInfo = Arguments.createMap();
        jsFileInfo.putString("fileName", this.fileName);
        jsFileInfo.putString("uri","file://" + this.file.getAbsolutePath());
        jsFileInfo.putString("type",this.mimeType);
        jsFileInfo.putString("simpleType",this.simpleType);
        jsFileInfo.putString("fileSize", Long.toString(this.fileSize));

        return jsFileInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public String getFileUrl() {
        return file.getAbsolutePath();
    }

    public void setFileUrl(String fileUrl) {
        this.file = new File(fileUrl);
    }


    public void setFile(File file) {
        this.file = file;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * simpleType is the part before the first '/': "image/png" gives "image", and a value without
     * a slash is kept whole. A null type throws.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        this.simpleType = mimeType.split("/")[0];
    }

    public String getSimpleType() {
        return simpleType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }


    public boolean isDirectory() {
        return file.isDirectory();
    }


    public String getSuffix() {
        return  C2FileUtils.getSuffix(fileName);
    }

    public C2FileModelBase(File file) {

    }

    public C2FileModelBase(String uri) {

        int index = uri.indexOf("///");
        if (index != -1) {
            // keep one leading slash of "file:///..."
            uri = uri.substring(index + 2);
        }




        File file = new File(uri);
        // A missing file is created empty so the size and later reads refer to a real file. A
        // creation failure is only logged, and construction continues.
        if (!file.exists()) {

            try {
                file.createNewFile();
            } catch (IOException e) {
                C2Log.e(this.getClass().getName(),"初始化文件模型，创建本地空文件失败");

            }
        }
        this.file = file;
        this.fileName = file.getName();
        this.mimeType = C2FileUtils.getMIMEType(this.fileName);
        this.simpleType = this.mimeType.split("/")[0];
        this.fileSize =  C2FileUtils.getFileSize(file);

    }


    public C2FileModelBase(ReadableMap object) {

        this.fileName = object.hasKey("fileName") ? object.getString("fileName"):"";

        this.file = object.hasKey("uri") ? new File(object.getString("uri").replaceFirst("^file://", "")) : null;

        this.mimeType = object.hasKey("type") ? object.getString("type"):"";

        this.simpleType = object.hasKey("simpleType") ? object.getString("simpleType"):"";

        // getWritableMap writes the size as a string; a number is taken as well.
        this.fileSize = object.hasKey("fileSize") ? (object.getType("fileSize") == ReadableType.String
                ? Long.parseLong(object.getString("fileSize")) : (long) object.getDouble("fileSize")) : 0;

    }



    public C2FileModelBase() {

    }
}
