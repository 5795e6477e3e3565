/*
 * Runs the file manager module's DownloadFile, UploadFile and openSource methods against a local
 * MockWebServer, so real HTTP travels over loopback and callbacks arrive from OkHttp threads.
 * call() notes how many callbacks exist, makes the call, and polls until one more appears, idling
 * the host so posted work runs. In each answer, the first argument is a map with the result code
 * and the second describes the file or the response. Downloads are checked for content, size,
 * progress events, bad names, HTTP errors and the override flag. The system directory mode goes
 * through DownloadManager instead of the server.
 */
package com.meltano.c2.mobile.modules.fileManager.module;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.modules.fileManager.model.C2FileModelBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class C2FileManagerModuleTest {
    private final MockWebServer server = new MockWebServer();
    private C2Host host;
    private String url;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + server.getPort() + "/f";
        host = new C2Host(Collections.singletonList(new C2FileManagerPackage()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Calls a method and waits (at most 10 s) for its callback from an OkHttp thread. */
    private ReadableMap call(String method, String args) throws Exception {
        int count = host.callbacks.size();
        host.call(method, args);
        // Polls every 20 ms until the count grows or 10 s pass; on timeout it returns whatever
        // last() holds, so an earlier answer fails the assertion instead of the test hanging.
        for (long end = System.currentTimeMillis() + 10000; host.callbacks.size() == count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            host.idle();
        }
        return (ReadableMap) host.last()[0];
    }

    /**
     * Builds the DownloadFile argument array with the source uri and file name, the directory
     * mode, override on and tag t; one test switches override off with a string replace.
     */
    private String args(String dirMode, String fileName) {
        return "[{\"source\":{\"uri\":\"" + url + "\",\"fileName\":\"" + fileName
                + "\"},\"dirMode\":\"" + dirMode + "\",\"override\":true,\"tag\":\"t\"}]";
    }

    private ReadableMap download(String dirMode, String fileName) throws Exception {
        return call("C2FileManager.DownloadFile", args(dirMode, fileName));
    }

    @Test
    public void downloadIntoEachAppDir() throws Exception {
        // 9000 bytes with a nonzero last byte, so a truncated or zero-filled file fails the byte
        // comparison.
        byte[] bytes = new byte[9000];
        bytes[8999] = 7;
        for (String dirMode : new String[]{"C2MobileDirDocument", "C2MobileDirCache"}) {
            // Each download consumes one enqueued response, so one response is queued for each
            // directory mode.
            server.enqueue(new MockResponse().setBody(new okio.Buffer().write(bytes)));
            assertEquals("102202", download(dirMode, dirMode + ".txt").getString("code"));
            ReadableMap file = (ReadableMap) host.last()[1];
            assertEquals("t", file.getString("tag"));
            assertEquals("9000", file.getString("fileSize"));
            assertArrayEquals(bytes, Files.readAllBytes(new File(file.getString("uri").substring(7)).toPath()));
        }
        // The newest event is the progress of the second download, whose completed count reaches
        // the full 9000 bytes.
        Object[] last = host.events.get(host.events.size() - 1);
        assertEquals(C2FileManagerModule.C2MobileFileManagerDownloadProgress, last[1]);
        assertEquals("9000", ((ReadableMap) last[2]).getString("completedUnitCount"));
        // The system dir hands the request to Android's DownloadManager.
        host.call("C2FileManager.DownloadFile", args("C2MobileDirSystem", "s.txt"));
        DownloadManager manager = (DownloadManager) host.context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, Shadows.shadowOf(manager).getRequestCount());
    }

    @Test
    public void downloadFailures() throws Exception {
        // A name containing .. is refused before any request is made, as the server's zero request
        // count shows.
        assertEquals("102103", download("C2MobileDirCache", "a/../b.txt").getString("code"));
        assertEquals(0, server.getRequestCount());
        // A 404 response is answered with the same failure code.
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals("102103", download("C2MobileDirDocument", "b.txt").getString("code"));
    }

    @Test
    public void downloadWithoutOverrideKeepsTheExistingFile() throws Exception {
        server.enqueue(new MockResponse().setBody("old"));
        download("C2MobileDirDocument", "k.txt");
        File file = new File(((ReadableMap) host.last()[1]).getString("uri").substring(7));
        server.enqueue(new MockResponse().setBody("new"));
        // A second download to the same name with override false must fail and leave the first
        // body, old, on disk.
        String args = args("C2MobileDirDocument", "k.txt").replace("\"override\":true", "\"override\":false");
        assertEquals("102103", call("C2FileManager.DownloadFile", args).getString("code"));
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void fileMapFromGetWritableMapGivesTheFileBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "m.txt");
        Files.write(file.toPath(), "abc".getBytes());
        // Builds a model from a path, turns it into a map, and builds a second model from that
        // map; the file and its 3-byte size must survive the round trip.
        C2FileModelBase model = new C2FileModelBase(new C2FileModelBase(file.getPath()).getWritableMap());
        assertEquals(file.getAbsoluteFile(), model.getFile());
        assertEquals(3, model.getFileSize());
    }

    @Test
    public void upload() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "u.txt");
        Files.write(file.toPath(), "payload".getBytes());
        String args = "[{\"url\":\"" + url + "\",\"tag\":\"u\",\"source\":{\"uri\":\"file://" + file
                + "\",\"type\":\"text/plain\",\"fileName\":\"u.txt\"},\"formData\":{\"k\":\"v\"},\"header\":{\"X-Token\":\"s\"}}]";
        server.enqueue(new MockResponse().setBody("done"));
        assertEquals("102205", call("C2FileManager.UploadFile", args).getString("code"));
        assertEquals("done", ((ReadableMap) host.last()[1]).getString("strData"));
        // takeRequest returns the first recorded request, the successful upload, whose header and
        // multipart body are checked here.
        RecordedRequest request = server.takeRequest();
        assertEquals("s", request.getHeader("X-Token"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("payload") && body.contains("name=\"k\"") && body.contains("v"));
        // A 403 answer makes the upload fail with its own error code.
        server.enqueue(new MockResponse().setResponseCode(403));
        assertEquals("102106", call("C2FileManager.UploadFile", args).getString("code"));
    }

    @Test
    public void openSource() throws Exception {
        server.enqueue(new MockResponse().setBody("text"));
        download("C2MobileDirDocument", "o.txt");
        String uri = ((ReadableMap) host.last()[1]).getString("uri");
        // A viewer for text only; with activity checks on, nothing opens other types.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertEquals("102207", call("C2FileManager.openSource", "[{\"uri\":\"" + uri + "\"}]").getString("code"));
        Intent intent = host.startedActivities.get(host.startedActivities.size() - 1);
        // The file is shared through the app's FileProvider as a content uri under the Documents
        // path, not as its file path.
        assertEquals("content://com.meltano.c2.mobile.fileprovider/c2_external_files/Documents/o.txt", intent.getData().toString());
        File wav = new File(new File(uri.substring(7)).getParent(), "o.wav");
        // An empty .wav file beside it has no matching viewer, so openSource answers the failure
        // code.
        wav.createNewFile();
        assertEquals("102108", call("C2FileManager.openSource", "[{\"uri\":\"file://" + wav + "\"}]").getString("code"));
    }
}
