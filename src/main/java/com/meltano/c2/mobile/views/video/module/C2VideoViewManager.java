/*
 * Lets JavaScript render a C2VideoView and set its source prop. Each new source map with a uri is
 * parsed into a Uri and handed to the view's media player, which starts at once, so playback
 * begins as soon as the prop arrives.
 */
package com.meltano.c2.mobile.views.video.module;

import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meltano.c2.mobile.views.video.view.C2VideoView;

import javax.annotation.Nullable;

/**
 * The manager of C2VideoView: its player plays the source {uri}.
 */
public class C2VideoViewManager extends SimpleViewManager<C2VideoView> {
    /**
     * Must match the component name the JavaScript side requires.
     */
    private static final String REACT_CLASS = "C2VideoView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected C2VideoView createViewInstance(ThemedReactContext reactContext) {
        return new C2VideoView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(C2VideoView view, @Nullable ReadableMap source) {
        // A null source, or one without a uri key, leaves current playback unchanged.
        if (source == null || !source.hasKey("uri")) return;
        view.mC2VideoMediaView.setVideoURI(Uri.parse(source.getString("uri")));
        // Calls start immediately after the URI is set; the video does not wait for a play
        // command.
        view.mC2VideoMediaView.start();
    }
}
