/*
 * Adds pixel width and height to the shared file model. Both are put into the map the base class
 * builds, so JavaScript gets one object holding the file fields and the size.
 */
package com.meltano.c2.mobile.views.image.bean;

import com.facebook.react.bridge.WritableMap;
import com.meltano.c2.mobile.modules.fileManager.model.C2FileModelBase;

/**
 * An image file: the file's facts and its size in pixels.
 */
public class C2ImageBean extends C2FileModelBase {

    /**
     * Zero until its setter runs, and getWritableMap then reports 0.
     */
    private int width;
    private int height;

    @Override
    public WritableMap getWritableMap() {
        WritableMap map = super.getWritableMap();
        map.putInt("width", width);
        map.putInt("height", height);
        return map;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
