/*
 * Shows every image in one album as a grid and lets the user pick from it, taking colours, title
 * and album id from the C2ImagePickerBean held by the shared C2ImagePickerManager. The activity is
 * the adapter's event callback: the adapter asks it before changing the shared selection, and it
 * enforces the maximum and updates the selected/max counter. Back, cancel, confirm and a tap in
 * single mode each finish with a result code parsed from C2EventCode and null Intent data, leaving
 * the selection itself in the shared manager.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBar;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 图片选择器
 * </p>
 * 
 * @ClassName: C2ImagePickerActivity
 */
public class C2ImagePickerActivity extends Activity implements C2PickerEventCallback {
	
	private GridView mGridView;
	private C2ImageAdapter mImageAdapter;
	private List<C2ImageItemBean> imageItemsList;
	
	private TextView preCountTextView;
	private Button confirmButton;
	
	private int maxPicNum = 1;
	private int minPicNum = 1;
	
	private C2ImagePickerBean mC2ImagePickerBean;
	
	public C2ImagePickerActivity() {
		// Gives the list a non-null value before onCreate replaces it with the query result.
		imageItemsList = new ArrayList<C2ImageItemBean>();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.c2imagepickergrid);
		
		// The bean must already be set on the shared manager before this activity starts, since
		// every styling call below dereferences it.
		mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();
		maxPicNum = mC2ImagePickerBean.getPicMax();
		minPicNum = mC2ImagePickerBean.getPicMax();
		
		// setStatusBarColor exists only from Lollipop (API 21) on; any exception while colouring
		// is printed and ignored so the screen still opens.
		try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(mC2ImagePickerBean.getTintColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		C2NavigationBar navigationBar = this.findViewById(R.id.C2ImagePickerNavigationBar);
		navigationBar.setBackgroundColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor());
		navigationBar.setText(mC2ImagePickerBean.getAlbumsName());
		
		C2NavigationBarItem backBarButtonItem = new C2NavigationBarItem(getApplicationContext());
		backBarButtonItem.setText("返回");
		backBarButtonItem.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		backBarButtonItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
		navigationBar.addLeftButton(backBarButtonItem);
		
		C2NavigationBarItem cancelBarButtonItem = new C2NavigationBarItem(getApplicationContext());
		cancelBarButtonItem.setText("取消");
		cancelBarButtonItem.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		cancelBarButtonItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});
		navigationBar.addRightButton(cancelBarButtonItem);
		
		// Loads the album's images once; the adapter keeps this same list reference.
		imageItemsList = C2PhotosQueryManager.queryAllImageByAlbumId(getApplicationContext(), 
				mC2ImagePickerBean.getAlbumsId());
		mGridView = findViewById(R.id.C2ImagePickerGridGridView);
		mImageAdapter = new C2ImageAdapter(C2ImagePickerActivity.this, imageItemsList);
		mImageAdapter.setEventCallback(this);
		mGridView.setAdapter(mImageAdapter);
		mGridView.setBackgroundColor(mC2ImagePickerBean.getBackgroundColor());
		
		RelativeLayout toolBarLayout = this.findViewById(R.id.C2ImagePickerGridToolBar);
		toolBarLayout.setBackgroundColor(mC2ImagePickerBean.getTintColor());
		
		final Button preButton = this.findViewById(R.id.C2ImagePickerGridPreButton);
		preButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		
		// The counter starts from the shared selection size, so images picked earlier stay
		// counted; with 2 already chosen and a maximum of 9 it shows 2/9.
		int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
		preCountTextView = this.findViewById(R.id.C2ImagePickerGridPreCountTextView);
		preCountTextView.setText(selectedSize + "/" + maxPicNum);
		preCountTextView.setTextColor(mC2ImagePickerBean.getMainColor());
		
		confirmButton = this.findViewById(R.id.C2ImagePickerGridCommitButton);
		confirmButton.setTextColor(mC2ImagePickerBean.getMainColor());
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirm();
			}
		});
		
		// In single mode the toolbar is hidden and its height set to 0 so that it takes no space.
		if (C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple() != true) {
			toolBarLayout.setVisibility(View.INVISIBLE);
			
			RelativeLayout.LayoutParams toolBarParams = 
				(RelativeLayout.LayoutParams) toolBarLayout.getLayoutParams();
			toolBarParams.height = 0;
			toolBarLayout.setLayoutParams(toolBarParams);
		}
	}
	
	private void back() {
		// Back, cancel and confirm differ only in the result code; Integer.parseInt throws if the
		// constant is not numeric.
		setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerBack), null);
		finish();
	}
	
	private void cancel() {
		setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel), null);
		finish();
	}
	
	private void confirm() {
		setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete), null);
		finish();
	}
	
	/**
	 * Tells the adapter whether it may add the item. In multiple mode it refuses once the shared
	 * size reaches maxPicNum; otherwise it shows the count the adapter is about to create, so 3 of
	 * 9 becomes 4/9, while at 9 of 9 it returns false and nothing changes. In single mode it
	 * finishes with the complete code, and the adapter then still adds the tapped item to the
	 * cabinet.
	 */
	@Override
	public Boolean imageItemSelected(C2ImageItemBean imageItem) {
		if (C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple() == true) {
			int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
			if (selectedSize >= maxPicNum) {
				return false;
			}
			
			preCountTextView.setText((selectedSize + 1) + "/" + maxPicNum);
		} else {
			setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete), null);
			finish();
		}
		return true;
	}

	/**
	 * Always allows removal and shows one less than the current shared size, because the adapter
	 * removes the item only after this returns; 4 selected of 9 shows 3/9.
	 */
	@Override
	public Boolean imageItemDelete(C2ImageItemBean imageItem) {
		int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
		preCountTextView.setText((selectedSize - 1) + "/" + maxPicNum);
		return true;
	}
}
