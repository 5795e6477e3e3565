/*
 * Reads image metadata from the MediaStore external images table and turns each row into a
 * C2ImageItemBean. getAllAlbums returns one entry per album. The per-album query and the
 * latest-camera query share STORE_IMAGE and readImageItems, which closes the cursor after reading
 * it. Every query sorts by date taken, newest first.
 */
package com.meltano.c2.mobile.modules.imagePicker.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * mobile的数据库查询类
 */
public class C2PhotosQueryManager {
    /**
     * The selection closes the parenthesis that the provider wraps around it and opens a new one
     * after GROUP BY. As a result, the query yields one row per bucket_id rather than one per
     * image.
     */
    final static String WHERE_BUCKET = "1==1) GROUP BY (bucket_id";
    final static String ORDER_BUCKET = MediaStore.Images.Media.DATE_TAKEN + " desc";
    /**
     * getAllAlbums reads these columns by index: 0 is the bucket id, 1 is the album name, and 2 is
     * a file path, which is stored as the entry's file URL.
     */
    final static String[] STORE_BUCKET = { MediaStore.Images.Media.BUCKET_ID , MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                           MediaStore.Images.Media.DATA};
    /**
     * 相册集的属性 相册名称 和相册路径 设置到C2ImageItemBean 里面
     */
    public static List<C2ImageItemBean> getAllAlbums(Context context){
        List<C2ImageItemBean> imageItems = new ArrayList<C2ImageItemBean>();
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver() ,MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                 , STORE_BUCKET , WHERE_BUCKET, ORDER_BUCKET );
        // Each grouped row becomes an album entry with only its bucket id, name and file URL set.
        // An empty result gives an empty list.
        while(cursor.moveToNext()){
            C2ImageItemBean imageItem = new C2ImageItemBean();
            imageItem.setBucketId(cursor.getString(0));
            imageItem.setBucketName(cursor.getString(1));
            imageItem.setFileUrl(cursor.getString(2));
            imageItems.add(imageItem);
        }
        cursor.close();
        return imageItems ;
    }

    /**
     * readImageItems reads indexes 0 to 7 in this order. Reordering this array shifts every
     * getter.
     */
    final static String[] STORE_IMAGE = {  MediaStore.Images.Media.BUCKET_ID , MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME , MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH , MediaStore.Images.Media.HEIGHT };
    /**
     * 查询所有相册集图片
     * @param bucketId 相册集ID
     */
    public static List<C2ImageItemBean> queryAllImageByAlbumId(Context context ,String bucketId){
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver() ,MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , STORE_IMAGE , "bucket_id=?", new String[]{String.valueOf(bucketId)}, ORDER_BUCKET );
        return readImageItems(cursor);
    }

    /**
     * 相机中图片查询
     */
    public static List<C2ImageItemBean> queryLatestPhoto(Context context ,int num){
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver() ,MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , STORE_IMAGE , MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" == 'Camera'", ORDER_BUCKET+" Limit "+num );
        return readImageItems(cursor);
    }

    /**
     * Reads every row of a STORE_IMAGE cursor, then closes it.
     */
    private static List<C2ImageItemBean> readImageItems(Cursor cursor){
        List<C2ImageItemBean> imageItems = new ArrayList<C2ImageItemBean>();
        // The cursor starts before the first row, so moveToNext both advances to each row and ends
        // the loop after the last one.
        while(cursor.moveToNext()){
            C2ImageItemBean imageItem = new C2ImageItemBean();
            imageItem.setBucketId(cursor.getString(0));
            imageItem.setBucketName(cursor.getString(1));
            imageItem.setFileName(cursor.getString(2));
            imageItem.setFileUrl(cursor.getString(3));
            imageItem.setMimeType(cursor.getString(4));
            // Size, width and height are read with getInt, so these bean fields receive int
            // values.
            imageItem.setFileSize(cursor.getInt(5));
            imageItem.setWidth(cursor.getInt(6));
            imageItem.setHeight(cursor.getInt(7));
            imageItems.add(imageItem);
        }
        cursor.close();
        return imageItems ;
    }
}
