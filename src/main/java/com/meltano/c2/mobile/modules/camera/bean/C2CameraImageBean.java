/*
 * Camera photo bean that adds a picture-mode string to C2ImageBean, read and written only through
 * its getter and setter.
 */
package com.meltano.c2.mobile.modules.camera.bean;

import com.meltano.c2.mobile.views.image.bean.C2ImageBean;

/**
 * * 照相机图片实体类
 */

public class C2CameraImageBean extends C2ImageBean {

    //图片模式
    private String PIC_MODE;

    /**
     * 图片模式
     */
    public String getPIC_MODE () {
        return PIC_MODE;
    }

    /**
     * 图片模式
     */
    public void setPIC_MODE (String PIC_MODE) {
        this.PIC_MODE = PIC_MODE;
    }
}
