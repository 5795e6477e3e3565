/*
 * A plain VideoView built from the React themed context, which C2VideoView holds as its player.
 */
package com.meltano.c2.mobile.views.video.view;

import android.widget.VideoView;

import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The player of C2VideoView.
 */
public class C2VideoMediaView extends VideoView {

    public C2VideoMediaView(ThemedReactContext context) {
        super(context);
    }
}
