/*
 * Drives the audio module through C2Host the way JavaScript would, calling methods by name with
 * JSON argument arrays and reading back the events and callbacks the host collects. The recording
 * tests check the start event, the single callback that arrives only at endRecord, and the file
 * that callback describes. The denied case flips the shared C2HostActivity.grant flag and restores
 * it in finally, so later tests see it granted. Playback runs against Robolectric's
 * ShadowMediaPlayer and advances the main looper so that a 1000 ms clip can finish.
 */
package com.meltano.c2.mobile.modules.audio.module;

import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.example.C2HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2AudioModuleTest {
    /**
     * A fresh host for each test, since JUnit builds a new instance of the class for every test
     * method.
     */
    private final C2Host host = new C2Host(Collections.singletonList(new C2AudioPackage()));

    /**
     * Callback entries hold the method name first and then the callback arguments, so index 1 is
     * the map that carries the result code.
     */
    private String code(int call) {
        return ((ReadableMap) host.callbacks.get(call)[1]).getString("code");
    }

    @Test
    public void recordStartsThenEndsWithTheFile() throws Exception {
        host.call("C2Audio.startRecord", "[{\"tag\":\"t1\"}]");
        assertEquals(1, host.events.size());
        assertEquals(C2AudioModule.C2MobileAudioEvent, host.events.get(0)[1]);
        ReadableMap event = ((ReadableMap) host.events.get(0)[2]).getMap("event");
        assertEquals("t1", event.getString("eventId"));
        assertEquals("RECORD_START", event.getString("name"));
        // Starting a recording answers only with an event; the callback for startRecord stays
        // pending until endRecord.
        assertTrue(host.callbacks.isEmpty());

        // Sleeps so the take lasts at least 20 ms of wall-clock time, which the length check below
        // relies on.
        Thread.sleep(20);
        host.call("C2Audio.endRecord", "[]");
        assertEquals(1, host.callbacks.size());
        assertEquals("C2Audio.startRecord", host.callbacks.get(0)[0]);
        assertEquals("111302", code(0));
        ReadableMap file = (ReadableMap) host.last()[1];
        File uri = new File(file.getString("uri"));
        assertEquals(new File(host.context.getExternalCacheDir(), "download"), uri.getParentFile());
        assertEquals(uri.getName(), file.getString("fileName"));
        assertTrue(uri.getName().endsWith(".amr"));
        // "long" is the wall-clock length of the take in milliseconds; "duration" repeats it
        assertTrue(Long.parseLong(file.getString("long")) >= 20);
        assertEquals(file.getString("long"), file.getString("duration"));
    }

    @Test
    public void deniedRecordsNothing() throws Exception {
        C2HostActivity.grant = false;
        try {
            host.call("C2Audio.startRecord", "[{\"tag\":\"t2\"}]");
            host.call("C2Audio.endRecord", "[]");
        } finally {
            C2HostActivity.grant = true;
        }
        // The two calls together produce one callback, which carries the error code, and no start
        // event is sent.
        assertEquals(1, host.callbacks.size());
        assertEquals("111301", code(0));
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void playEndsAndPlaysAgainAfterStop() throws Exception {
        String path = new File(host.context.getCacheDir(), "a.amr").getPath();
        // Registers the path's data source with a 1000 ms duration and no preparation delay, so
        // the shadow player can prepare and finish it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.context, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        String args = "[{\"source\":{\"uri\":\"" + path + "\"},\"isNetwork\":false}]";
        host.call("C2Audio.play", args);
        assertTrue(host.callbacks.isEmpty());
        // Advancing the main looper by the clip's 1000 ms lets playback complete and answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, host.callbacks.size());
        assertEquals("111203", code(0));

        host.call("C2Audio.play", args);
        // Stopping before the clip ends leaves that play call without an answer, so the count
        // stays at one; a later play still completes and answers.
        host.call("C2Audio.stop", "[]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, host.callbacks.size());
        host.call("C2Audio.play", args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, host.callbacks.size());
        assertEquals("111203", code(1));
    }
}
