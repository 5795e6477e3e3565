/*
 * A frame layout that creates one C2VideoMediaView from the given themed context, adds it as a
 * child and keeps the context in a field.
 */
package com.meltano.c2.mobile.views.video.view;

import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;

public class C2VideoView extends FrameLayout {

    public  C2VideoMediaView mC2VideoMediaView;
    private ReactContext mReactContext;

    public C2VideoView(ThemedReactContext context) {
        super(context);
        mReactContext = context;

        //播放器
        mC2VideoMediaView = new C2VideoMediaView(context);
        addView(mC2VideoMediaView);

    }

}
