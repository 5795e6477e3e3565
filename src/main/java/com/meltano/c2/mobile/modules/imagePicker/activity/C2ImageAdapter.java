/*
 * Binds a grid of images in which each cell shows an asynchronously loaded picture under a
 * tappable mask. In multiple-selection mode a status glyph in the C2VectorIcons font shows whether
 * the image is held in the shared C2ImagePickerManager cabinet. Tapping a cell toggles that
 * membership, but only after the C2PickerEventCallback agrees. setEventCallback must be called
 * before any cell is tapped, because the click handler calls the callback directly.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.server.C2ImageLoadManager;
import com.facebook.react.views.text.ReactFontManager;

import java.util.List;

/**
 * <p>
 * 图片适配器
 * </p>
 * 
 * @Package 
 * com.meltano.c2.mobile.modules.imagePicker.activity.C2ImageAdapter
 * @ClassName: C2ImageAdapter
 */
public class C2ImageAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<C2ImageItemBean> imageItems;
	private C2PickerEventCallback mC2PickerEventCallback;
	private C2ImageLoadManager mC2ImageLoadManager;
	private LayoutInflater layoutInflater = null;
	
	/**
	 * 构造函数
	 * @param context Context 
	 * @param imageItems List
	 */
	public C2ImageAdapter(Context context, List imageItems) {
		mContext = context;
		mC2ImageLoadManager = new C2ImageLoadManager();
		this.imageItems = imageItems;
	}
	
	public void setEventCallback(C2PickerEventCallback callback) {
		mC2PickerEventCallback = callback;
	}

	public int getCount() {
		return imageItems.size();
	}
	
	public Object getItem(int position) {
		return imageItems.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得视图
	 * @param position int 
	 * @param convertView View
	 * @param parent ViewGroup
	 * @return View
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cells are recycled without a holder, so the three child views are looked up again on
		// every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.c2imagepickergriditem, null);
		}
		
		final ImageView imageView = convertView.findViewById(R.id.C2ImagePickerItemImageView);
		final RelativeLayout maskView = convertView.findViewById(R.id.C2ImagePickerItemMaskView);
		final TextView statusTextView = convertView.findViewById(R.id.C2ImagePickerItemTextView);
		
		// The mode is read from the shared manager on each bind; in single mode the glyph is
		// hidden and switchStatus is not called here.
		if (C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple() == true) {
			statusTextView.setTypeface(
				ReactFontManager
					.getInstance()
					.getTypeface("C2VectorIcons", Typeface.NORMAL, mContext.getAssets()));
			statusTextView.setTextColor(Color.parseColor("#ffffff"));
			
			// A non-null result means this image is already in the cabinet, so a recycled cell is
			// redrawn with this position's state rather than the previous one's.
			C2ImageItemBean imageItem = C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(imageItems.get(position));
			if (imageItem != null) {
				switchStatus(statusTextView, maskView, true);
			} else {
				switchStatus(statusTextView, maskView, false);
			}
		} else {
			statusTextView.setVisibility(View.INVISIBLE);
		}
		
		// The listener is replaced on every bind so that a recycled cell acts on its current
		// position, not the one it was first created for.
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C2ImageItemBean imageItem = imageItems.get(position);
				if (C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(imageItem) != null) {
					// The callback runs before the cabinet changes, so it sees the old selected
					// size; only when it returns true are the style and the cabinet updated, which
					// lets the callback refuse a change.
					if (mC2PickerEventCallback.imageItemDelete(imageItem)) {
						switchStatus(statusTextView, maskView, false);
						C2ImagePickerManager.sharedManager().removeC2ImageItemBeanCabinet(imageItem);
					}
				} else {
					if (mC2PickerEventCallback.imageItemSelected(imageItem)) {
						switchStatus(statusTextView, maskView, true);
						C2ImagePickerManager.sharedManager().addC2ImageItemBeanCabinet(imageItem);
					}
				}
			}
		});
		
		// 400 is the size argument for this grid's loader, compared with 300 for album rows.
		mC2ImageLoadManager.setAsyncBitmapFromSD(
				imageItems.get(position).getFile().getAbsolutePath(), 
				imageView, 400, false, true, true);
		return convertView;
	}
	
	/**
	 * 切换样式
	 * @param view TextView 
	 * @param status Boolean
	 */
	private void switchStatus(TextView view, RelativeLayout maskView, Boolean status) {
		// True draws the selected glyph in green over a dark translucent mask; false draws the
		// unselected glyph in white and puts the gradient drawable back as the mask background.
		if (status) {
			view.setText("\ue834");
			view.setTextColor(Color.parseColor("#00FF00"));
			maskView.setBackgroundColor(Color.parseColor("#BD000000"));
		} else {
			view.setText("\ue835");
			view.setTextColor(Color.parseColor("#ffffff"));
			maskView.setBackgroundColor(0x00000000);
			maskView.setBackgroundResource(R.drawable.c2imagepicker_gradientmask);
		}
	}

}
