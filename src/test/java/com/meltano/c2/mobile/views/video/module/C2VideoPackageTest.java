/*
 * Creates a C2VideoView through the view manager that the video package registers, passing a
 * source prop with a file uri. It then uses Robolectric's VideoView shadow to check that the inner
 * player received that uri and was started.
 */
package com.meltano.c2.mobile.views.video.module;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.views.video.view.C2VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2VideoPackageTest {

    @Test
    public void playsItsSource() {
        C2Host host = new C2Host(Collections.singletonList(new C2VideoPackage()));
        // Tag 3 and a themed context over the host's context and activity, with the source map
        // wrapped as a ReactStylesDiffMap the way script props arrive.
        C2VideoView view = (C2VideoView) host.viewManagers.get("C2VideoView").createView(3,
                new ThemedReactContext(host.context, host.activity),
                new ReactStylesDiffMap(JavaOnlyMap.of("source", JavaOnlyMap.of("uri", "file:///sdcard/clip.mp4"))), null, null);
        ShadowVideoView player = shadowOf(view.mC2VideoMediaView);
        assertEquals("file:///sdcard/clip.mp4", player.getVideoURIString());
        // The player must be in the START state, not just holding the uri.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }
}
