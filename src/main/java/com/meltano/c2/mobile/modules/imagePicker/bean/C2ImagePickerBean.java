package com.meltano.c2.mobile.modules.imagePicker.bean;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;

/**
 * The options of C2ImagePicker.show: each key is named as its getter, colours are "#rrggbb"
 * strings, and an absent key takes its default. The chosen album is kept here too.
 */
public class C2ImagePickerBean {

    private int picMax;
    private Boolean multiple;
    private int tintColor;
    private int backgroundColor;
    private int mainColor;
    private String albumsId;
    private String albumsName = "";
    private C2NavigationBarBean navigationBarBean;

    public C2ImagePickerBean(ReadableMap options) {
        picMax = options.hasKey("picMax") ? options.getInt("picMax") : 9;
        multiple = options.hasKey("multiple") && options.getBoolean("multiple");
        tintColor = getColor(options, "tintColor", "#f8f8f8");
        backgroundColor = getColor(options, "backgroundColor", "#ffffff");
        mainColor = getColor(options, "mainColor", "#1aad19");
        navigationBarBean = new C2NavigationBarBean(getColor(options, "barTintColor", "#f8f8f8"),
                getColor(options, "itemTintColor", "#333333"));
    }

    /**
     * The colour under key, or the default when the key is absent.
     */
    private static int getColor(ReadableMap options, String key, String defaultColor) {
        return Color.parseColor(options.hasKey(key) ? options.getString(key) : defaultColor);
    }

    public int getPicMax() {
        return picMax;
    }

    public Boolean getMultiple() {
        return multiple;
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }

    public String getAlbumsName() {
        return albumsName;
    }

    public void setAlbumsName(String albumsName) {
        this.albumsName = albumsName;
    }

    public C2NavigationBarBean getNavigationBarBean() {
        return navigationBarBean;
    }

    /**
     * The colours of the screens' navigation bar: its background and its buttons.
     */
    public static class C2NavigationBarBean {

        private int barTintColor;
        private int itemTintColor;

        public C2NavigationBarBean(int barTintColor, int itemTintColor) {
            this.barTintColor = barTintColor;
            this.itemTintColor = itemTintColor;
        }

        public int getBarTintColor() {
            return barTintColor;
        }

        public int getItemTintColor() {
            return itemTintColor;
        }
    }
}
