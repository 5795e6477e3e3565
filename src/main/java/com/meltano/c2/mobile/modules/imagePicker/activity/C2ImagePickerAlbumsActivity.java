/*
 * Lists the device's image albums and lets the user open one, sitting between the caller and
 * C2ImagePickerActivity. Styling and the chosen album travel through the C2ImagePickerBean held by
 * the C2ImagePickerManager singleton, so that bean must be set before this activity starts.
 * Tapping an album writes its bucket id and name into the bean and starts the picker for a result.
 * A cancel or complete result from the picker is passed straight back to this activity's caller.
 * The cancel button returns the cancel code directly.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBar;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBarItem;

import java.util.List;

/**
 * 相册集activity
 */
public class C2ImagePickerAlbumsActivity extends Activity implements AdapterView.OnItemClickListener{
    private ListView albumsListView ;
    /**
     * Filled by getAllAlbums as a side effect and handed to the adapter, so a position in
     * onItemClick indexes the same album that the tapped row shows.
     */
    private List<C2ImageItemBean> albumsItems;
    private C2AlbumsAdapter mAlbumsAdapter ;
    private C2ImagePickerBean mC2ImagePickerBean ;
    private C2NavigationBarItem cancelButton ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2imagepickeralbums);

        mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean() ;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The status bar color can only be set from Lollipop on. A failure here is printed
                // and the rest of the screen still builds.
                getWindow().setStatusBarColor(mC2ImagePickerBean.getTintColor());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        C2NavigationBar navigationBar = this.findViewById(R.id.C2ImagePickerNavigationBar) ;
        navigationBar.setBackgroundColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor());
        navigationBar.setTintColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());

        cancelButton = new C2NavigationBarItem(this.getApplicationContext());
        cancelButton.setText("取消");
        cancelButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        navigationBar.addRightButton(cancelButton);

        albumsListView = this.findViewById(R.id.C2ImagePickerAlbumsListView);
        // getAllAlbums runs before the adapter is made, so albumsItems is filled by the time any
        // row can be tapped.
        mAlbumsAdapter = new C2AlbumsAdapter(this , R.layout.c2imagepickeralbumscell , getAllAlbums() );
        albumsListView.setAdapter(mAlbumsAdapter);
        albumsListView.setOnItemClickListener(this);
        albumsListView.setBackgroundColor(mC2ImagePickerBean.getBackgroundColor());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mC2ImagePickerBean.setAlbumsId(albumsItems.get(position).getBucketId());
        mC2ImagePickerBean.setAlbumsName(albumsItems.get(position).getBucketName());
        // The request code is the open-albums event code parsed to an int, and onActivityResult
        // matches that same value.
        startActivityForResult(new Intent(getApplicationContext() , C2ImagePickerActivity.class) , Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerOpenAlbums));
    }


    private List<C2ImageItemBean> getAllAlbums(){
        albumsItems = C2PhotosQueryManager.getAllAlbums(getApplicationContext());
        return albumsItems ;
    }

    public void cancel() {
        // The result is set before finish so that the caller receives the cancel code. The
        // transition override after finish swaps in the modal exit animation.
        setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel),null);
        this.finish();
        overridePendingTransition(R.anim.modalstay, R.anim.modalout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code from the picker leaves this screen open, so the user lands back on
        // the album list.
        if(requestCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerOpenAlbums)){
            if(resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel)){
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel),null);
                this.finish();
            }else if(resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete)){
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete),null);
                this.finish();
            }
        }
    }
}
