package com.meltano.c2.mobile.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store (MediaStore.Images under the "media" authority): an
 * in-memory SQLite table of images, queried as Android's provider does, the selection placed in
 * "WHERE (...)" and the sort order after "ORDER BY". Images are added with {@link #addImage}.
 */
public class C2MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;
    /** Every cursor that query has answered, so that a test can tell whether its caller closed it. */
    public final List<Cursor> cursors = new ArrayList<>();

    /** Registers a new, empty media store with Robolectric. */
    public static C2MediaStoreProvider install() {
        return Robolectric.buildContentProvider(C2MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
                + " _display_name TEXT, _data TEXT, mime_type TEXT, _size INTEGER, width INTEGER,"
                + " height INTEGER, datetaken INTEGER)");
        return true;
    }

    /**
     * Writes a real 8x6 PNG as DCIM/album/name on external storage and adds its row as the media
     * scanner would (the bucket id is the hash of the folder's lower-case path).
     */
    public File addImage(String album, String name, long dateTaken) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
        values.put("bucket_display_name", album);
        values.put("_display_name", name);
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", "image/png");
        values.put("_size", file.length());
        values.put("width", 8);
        values.put("height", 6);
        values.put("datetaken", dateTaken);
        db.insert("images", null, values);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
