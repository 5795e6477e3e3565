/*
 * Supplies one row per album to a list, showing a thumbnail loaded asynchronously from the album
 * item's file path and the album's bucket name. Rows are recycled through a ViewHolder kept as the
 * row's tag. All reads go to the list handed to the constructor, which is also given to the
 * ArrayAdapter superclass.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.server.C2ImageLoadManager;

import java.util.List;

/**
 * <p>
 * 相册适配器
 * </p>
 * 
 * @Package com.meltano.c2.mobile.modules.imagePicker.activity
 * @ClassName: C2AlbumsAdapter
 */
public class C2AlbumsAdapter extends ArrayAdapter {
	
	private List<C2ImageItemBean> albumsItems;
	private LayoutInflater layoutInflater = null;
	private C2ImageLoadManager mC2ImageLoadManager;
	
	/**
	 * 构造函数
	 * @param context Context 
	 * @param resource int 
	 * @param albumsItems List 图片相册数据集
	 */
	public C2AlbumsAdapter(Context context, int resource, List albumsItems) {
       
		super(context, resource, albumsItems);
		mC2ImageLoadManager = new C2ImageLoadManager();
        layoutInflater = LayoutInflater.from(context);
        // getCount, getItem and getView all read this reference, so the list must not be null and
        // positions must stay below its size.
        this.albumsItems = albumsItems;
    }

    /**
     * 获得长度
     */
    public int getCount() {
        return albumsItems.size();
    }

    /**
     * 获得内容
     */
    public Object getItem(int position) {
        return albumsItems.get(position);
    }

    /**
     * 获得视图
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so one is inflated and its two
        // child views are cached in a ViewHolder tag; later reuse of that row then skips
        // findViewById.
        if (convertView == null) {
        	
            convertView = layoutInflater.inflate(R.layout.c2imagepickeralbumscell, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbnailImageView = convertView.findViewById(R.id.albumsImageView);
            viewHolder.titleTextView = convertView.findViewById(R.id.albumsTitleTextView);
            convertView.setTag(viewHolder);
            
        } else {
        	
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        
        // Runs on every bind, including recycled rows, so the thumbnail a reused row showed before
        // is replaced with this position's image; 300 is the size argument passed to the loader.
        mC2ImageLoadManager.setAsyncBitmapFromSD(
        		albumsItems.get(position).getFile().getAbsolutePath(), 
        		viewHolder.thumbnailImageView, 300, false, true, true);
        viewHolder.titleTextView.setText(albumsItems.get(position).getBucketName());
        return convertView;
    }

    /**
     * 获得位置
     */
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an album if the list is
        // reordered.
        return position;
    }

    /**
     * <p>
     * 视图持有者
     * </p>
     * 
     * @Package com.meltano.c2.mobile.modules.imagePicker.activity
     * @ClassName: C2AlbumsAdapter.ViewHolder
     */
    private static class ViewHolder {
    	
    	private ImageView thumbnailImageView;
        private TextView titleTextView;
        
    }
    
}
