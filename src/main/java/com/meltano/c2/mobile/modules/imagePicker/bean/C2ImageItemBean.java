package com.meltano.c2.mobile.modules.imagePicker.bean;

import com.meltano.c2.mobile.views.image.bean.C2ImageBean;

/**
 * An image of the device's media store, with the album (bucket) it belongs to.
 */
public class C2ImageItemBean extends C2ImageBean {

    private String bucketId;
    private String bucketName;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
