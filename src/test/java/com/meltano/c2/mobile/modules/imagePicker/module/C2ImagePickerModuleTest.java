/*
 * Tests the image picker's two-screen flow and its photo queries against a C2MediaStoreProvider
 * installed as the media store. openAlbum seeds three images in one album, calls show, and builds
 * the albums screen from the started intent. It then clicks the first row and builds the grid
 * screen that this click starts. close passes the results back up both levels by hand. The
 * selection lives in the C2ImagePickerManager singleton, which the tests read to check the picked
 * count and that cancel empties it.
 */
package com.meltano.c2.mobile.modules.imagePicker.module;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.example.C2HostActivity;
import com.meltano.c2.mobile.modules.imagePicker.activity.C2ImagePickerActivity;
import com.meltano.c2.mobile.modules.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.stubs.C2MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class C2ImagePickerModuleTest {

    private C2Host host;
    private C2MediaStoreProvider store;
    private C2ImagePickerAlbumsActivity albums;
    private Intent albumsIntent;
    private Intent gridIntent;

    @Before
    public void setUp() {
        host = new C2Host(Collections.singletonList(new C2ImagePickerPackage()));
        // Installed after the host is built and before any picker call; each test adds its own
        // images.
        store = C2MediaStoreProvider.install();
    }

    /** Shows the picker and taps the only album: answers its grid screen. */
    private C2ImagePickerActivity openAlbum(String options) throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three images in album Travel with values 1000, 1001 and 1002; in the latest-photos
            // test, images with a larger third argument come first.
            store.addImage("Travel", "p" + i + ".png", 1000 + i);
        }
        host.call("C2ImagePicker.show", "[" + options + "]");
        albumsIntent = host.startedActivities.get(0);
        albums = Robolectric.buildActivity(C2ImagePickerAlbumsActivity.class, albumsIntent).setup().get();
        host.idle();
        Shadows.shadowOf((ListView) albums.findViewById(R.id.C2ImagePickerAlbumsListView)).performItemClick(0);
        // The albums screen starts the grid for a result, and that intent is kept so close can
        // answer it.
        gridIntent = Shadows.shadowOf(albums).getNextStartedActivityForResult().intent;
        C2ImagePickerActivity grid = Robolectric.buildActivity(C2ImagePickerActivity.class, gridIntent).setup().get();
        host.idle();
        return grid;
    }

    private static void tap(C2ImagePickerActivity grid, int position) {
        GridView gridView = grid.findViewById(R.id.C2ImagePickerGridGridView);
        gridView.getChildAt(position).findViewById(R.id.C2ImagePickerItemMaskView).performClick();
    }

    /** Hands the grid's result to the albums screen, and the albums' result to the host. */
    private void close(Activity grid) {
        // Only result codes are passed on, with null data, so the answers checked afterwards do
        // not come from result intents.
        Shadows.shadowOf(albums).receiveResult(gridIntent, Shadows.shadowOf(grid).getResultCode(), null);
        Shadows.shadowOf(host.activity).receiveResult(albumsIntent, Shadows.shadowOf(albums).getResultCode(), null);
        host.idle();
    }

    @Test
    public void selectsUpToTheMaximumAndConfirms() throws Exception {
        C2ImagePickerActivity grid = openAlbum("{\"multiple\":true,\"picMax\":2}");
        tap(grid, 0);
        tap(grid, 1);
        // A third tap beyond picMax 2 leaves the counter at 2/2 and two images selected.
        tap(grid, 2);
        TextView counter = grid.findViewById(R.id.C2ImagePickerGridPreCountTextView);
        assertEquals("2/2", counter.getText().toString());
        assertEquals(2, C2ImagePickerManager.sharedManager().getSelectedSize());
        grid.findViewById(R.id.C2ImagePickerGridCommitButton).performClick();
        close(grid);
        assertEquals("105201", ((ReadableMap) host.last()[0]).getString("code"));
        ReadableArray images = (ReadableArray) host.last()[1];
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            // Each answered image is a file in a directory named image, with nonzero length.
            File copy = new File(images.getMap(i).getString("uri").substring("file://".length()));
            assertTrue(copy.getParentFile().getName().equals("image") && copy.length() > 0);
        }
    }

    @Test
    public void cancelAnswers105302AndEmptiesTheSelection() throws Exception {
        C2ImagePickerActivity grid = openAlbum("{\"multiple\":true}");
        tap(grid, 1);
        ArrayList<View> found = new ArrayList<>();
        // Finds the navigation bar view that shows the cancel label and clicks its parent, which
        // the test treats as the button.
        grid.findViewById(R.id.C2ImagePickerNavigationBar).findViewsWithText(found, "取消", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        close(grid);
        // Cancel answers only the code, with no image list, even though one image was selected.
        assertEquals("105302", ((ReadableMap) host.last()[0]).getString("code"));
        assertEquals(1, host.last().length);
        assertEquals(0, C2ImagePickerManager.sharedManager().getSelectedSize());
    }

    @Test
    public void latestPhotosAreTheNewestOfTheCameraAlbum() throws Exception {
        store.addImage("Camera", "old.png", 1000);
        store.addImage("Camera", "new.png", 3000);
        store.addImage("Camera", "mid.png", 2000);
        store.addImage("Screenshots", "shot.png", 4000);
        // Only the Camera album counts: shot.png has the largest value but is in Screenshots, and
        // of the three camera images the two largest, 3000 and then 2000, are answered newest
        // first.
        host.call("C2ImagePicker.getLatestPhotos", "[{\"size\":2}]");
        assertEquals("105207", ((ReadableMap) host.last()[0]).getString("code"));
        ReadableArray photos = (ReadableArray) host.last()[1];
        assertEquals(2, photos.size());
        assertEquals("new.png", photos.getMap(0).getString("fileName"));
        assertEquals("mid.png", photos.getMap(1).getString("fileName"));
    }

    @Test
    public void albumAndPhotoQueriesCloseTheirCursors() throws Exception {
        openAlbum("{\"multiple\":true}");
        host.call("C2ImagePicker.getLatestPhotos", "[{\"size\":2}]");
        // The album flow and the latest-photos query together open three cursors, and each one
        // must be closed.
        assertEquals(3, store.cursors.size());
        for (Cursor cursor : store.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void deniedPermissionAnswers105103() throws Exception {
        // grant is a shared static, reset in finally so that a failing call cannot leave later
        // tests denied.
        C2HostActivity.grant = false;
        try {
            host.call("C2ImagePicker.checkPermission", "[]");
        } finally {
            C2HostActivity.grant = true;
        }
        assertEquals("105103", ((ReadableMap) host.last()[0]).getString("code"));
    }
}
