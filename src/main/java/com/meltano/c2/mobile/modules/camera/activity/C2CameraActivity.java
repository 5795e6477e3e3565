/*
 * Full-screen camera screen that shows a live preview on a SurfaceView and drives the shared
 * C2CameraManager singleton. The surface callbacks open and release the camera, and onDestroy
 * releases it as well. Every control acts on ACTION_UP. The capture button calls takePhoto, whose
 * success callback swaps the capture controls for a confirm and cancel pair and animates that pair
 * in. Cancel resumes the frozen preview, while confirm saves the photo and finishes with a result
 * code. flashStatus and confirmStatus record the chosen flash mode and which set of buttons is
 * showing.
 */
package com.meltano.c2.mobile.modules.camera.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;
import com.facebook.react.views.text.ReactFontManager;

import java.io.File;

/**
 * Listens to its own surface holder and to touches on each control button; defaultCameraButton is
 * display-only and gets no touch listener.
 */
public class C2CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {

    private Button backButton,flashlightButton,exchangeCameraButton,cancelButton,confirmButton;
    private TextView defaultCameraButton;
    private Button cameraButton;
    /**
     * Read once when the activity is constructed; it picks the exchange button glyph and decides
     * whether switchCameras does anything.
     */
    private int cameraNum = Camera.getNumberOfCameras();
    /**
     * The user's flash choice, toggled by switchFlash; it lives in the activity so it survives the
     * camera being released and reopened with the surface.
     */
    private Boolean flashStatus = false;
    /**
     * True while the confirm/cancel pair is shown after a capture; switchConfirmUI flips it on
     * every call, so capture and cancel must alternate.
     */
    private Boolean confirmStatus = false;
    /**
     * Set in surfaceCreated and handed to switchCameras so the newly opened camera previews on the
     * same surface.
     */
    SurfaceHolder mHolder;
    SurfaceView mSurfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.c2camera);

        mSurfaceView = findViewById(R.id.C2CameraSurfaceView);
        // With this callback the camera is opened in surfaceCreated, once the surface can take a
        // preview, rather than here in onCreate.
        mSurfaceView.getHolder().addCallback(this);

        // Every button label below is a glyph in this icon font, so the strings are code points in
        // that font and not readable text.
        Typeface iconfont = ReactFontManager.getInstance().getTypeface("C2VectorIcons", Typeface.NORMAL, getApplicationContext().getAssets());

        backButton = findViewById(R.id.C2CameraBackButton);
        backButton.setTextSize(40);
        backButton.setTypeface(iconfont);
        backButton.setText("\ue90e");
        backButton.setOnTouchListener(this);

        flashlightButton = findViewById(R.id.C2CameraFlashlightButton);
        flashlightButton.setTextSize(40);
        flashlightButton.setTypeface(iconfont);
        flashlightButton.setText("\ue3e6");
        flashlightButton.setOnTouchListener(this);

        exchangeCameraButton = findViewById(R.id.C2CameraExchangeButton);
        exchangeCameraButton.setTextSize(40);
        exchangeCameraButton.setTypeface(iconfont);
        // The glyph depends on the camera count; with a single camera switchCameras does nothing
        // when this button is pressed.
        exchangeCameraButton.setText(cameraNum > 1?"\ue7fa":"\ue628");
        exchangeCameraButton.setOnTouchListener(this);

        defaultCameraButton = findViewById(R.id.C2CameraDefaultCameraButton);
        defaultCameraButton.setTextSize(80);
        defaultCameraButton.setTypeface(iconfont);
        defaultCameraButton.setText("\ue836");

        cameraButton = findViewById(R.id.C2CameraButton);
        cameraButton.setTextSize(60);
        cameraButton.setTypeface(iconfont);
        cameraButton.setText("\ue3a6");
        cameraButton.setOnTouchListener(this);

        cancelButton = findViewById(R.id.C2CameraCancelButton);
        cancelButton.setTextSize(80);
        cancelButton.setTypeface(iconfont);
        cancelButton.setText("\ue5c9");
        cancelButton.setOnTouchListener(this);
        // Cancel and confirm start hidden; switchConfirmUI shows them after a successful capture.
        cancelButton.setVisibility(View.INVISIBLE);

        confirmButton = findViewById(R.id.C2CameraConfirmButton);
        confirmButton.setTextSize(80);
        confirmButton.setTypeface(iconfont);
        confirmButton.setText("\ue86c");
        confirmButton.setOnTouchListener(this);
        confirmButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseCamera checks for a null camera, so releasing here after surfaceDestroyed has
        // already done so does nothing.
        C2CameraManager.getInstance().releaseCamera();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // startPreview opens the camera if none is held, then binds it to this surface and starts
        // the preview.
        C2CameraManager.getInstance().startPreview(C2CameraActivity.this,holder);
        // A camera opened again after surfaceDestroyed starts with the flash off.
        if (flashStatus) {
            C2CameraManager.getInstance().openFlash();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Released while the screen is away so other apps can use the camera; surfaceCreated
        // opens it again and restarts the preview.
        C2Log.v("C2Camera", "surface销毁");
        C2CameraManager.getInstance().releaseCamera();
    }

    public boolean onTouch(View view, MotionEvent event) {

        // Acting on ACTION_UP means a press counts once the finger lifts; the capture check sits
        // outside the block below but tests the same condition.
        if (view.getId() == cameraButton.getId() && event.getAction() == MotionEvent.ACTION_UP) {
            takePhoto();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {

            if(view.getId() == flashlightButton.getId()){
                switchFlash();
            }

            if(view.getId() == backButton.getId()){
                goBack();
            }

            if (view.getId() == cancelButton.getId()) {
                cancelConfirm();
            }

            if (view.getId() == exchangeCameraButton.getId()){
                switchCameras();
            }

            if (view.getId() == confirmButton.getId()){
                confirmCamera();
            }
        }

        // Returning true consumes the gesture, so this listener keeps receiving the events through
        // to ACTION_UP.
        return true;
    }

    private void takePhoto(){
        // The manager calls back only when a camera is open; with none, the screen stays as it is.
        C2CameraManager.getInstance().takePhoto(this, new C2CameraManager.C2CameraTakePhotoEventListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The preview is already frozen on the shot here, so the screen switches to
                // confirm mode and the new buttons slide in.
                switchConfirmUI();
                switchAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Example: before a shot confirmStatus is false, so the confirm pair appears, the capture
     * controls hide and the flag becomes true; cancelConfirm calls this again to reverse both.
     */
    private void switchConfirmUI(){
        if (!confirmStatus){
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            flashlightButton.setVisibility(View.INVISIBLE);
            exchangeCameraButton.setVisibility(View.INVISIBLE);
            cameraButton.setVisibility(View.INVISIBLE);
            defaultCameraButton.setVisibility(View.INVISIBLE);
        }else {
            cancelButton.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            flashlightButton.setVisibility(View.VISIBLE);
            exchangeCameraButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            defaultCameraButton.setVisibility(View.VISIBLE);
        }
        confirmStatus = !confirmStatus;
    }

    /**
     * The icon and the camera's flash mode change together, and flashStatus keeps the choice so
     * surfaceCreated can reapply it.
     */
    private void switchFlash(){
        if (!flashStatus){
            flashlightButton.setText("\ue3e7");
            C2CameraManager.getInstance().openFlash();
        }else {
            flashlightButton.setText("\ue3e6");
            C2CameraManager.getInstance().closeFlash();
        }
        flashStatus = !flashStatus;
    }

    private void switchCameras(){
        if(cameraNum > 1) {
            // The manager releases the current camera and opens the other one on mHolder; its
            // cameraId afterwards tells which one is active.
            C2CameraManager.getInstance().switchCameras(C2CameraActivity.this, mHolder);
            // Gray marks camera id 0, the manager's starting id; any other id shows white.
            if (C2CameraManager.getInstance().cameraId == 0) {
                exchangeCameraButton.setTextColor(Color.GRAY);
            } else {
                exchangeCameraButton.setTextColor(Color.WHITE);
            }
        }
    }

    private void goBack(){
        // The event code is held as a string and parsed into the int result code; no result Intent
        // is sent.
        setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeCameraCancel), null);
        finish();
        // Set right after finish so the screen closes with the modal exit animation.
        overridePendingTransition(R.anim.modalstay, R.anim.modalout);
    }

    private void cancelConfirm(){
        switchConfirmUI();
        // The controls switch back first, then the same camera restarts its preview without being
        // reopened.
        C2CameraManager.getInstance().resumePreview();
    }

    private void confirmCamera(){
        // Saving runs through compression and reports back through the listener; the activity
        // finishes from inside whichever callback fires.
        C2CameraManager.getInstance().savePhotoFile(C2CameraActivity.this, new C2CameraManager.C2CameraSaveFileEventListener() {
            @Override
            public void onComplete(File file) {
                // The saved file is not put into the result; its details are left in the manager's
                // imageBean.
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeCameraSuccess), null);
                overridePendingTransition(R.anim.modalstay, R.anim.modalout);
                finish();

            }

            @Override
            public void onError() {
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeCameraError), null);
                overridePendingTransition(R.anim.modalstay, R.anim.modalout);
                finish();
            }
        });
    }

    /**
     * Both buttons fade in over 500 ms while sliding into place from opposite sides; the duration
     * set on each AnimationSet applies to its children.
     */
    private void switchAnimation(){
        Animation confirmSlideAnimation;
        Animation fadeInAnimation;
        AnimationSet confirmAnimation;
        //透明渐显动画，两个动画集合共用
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        //动画集合
        confirmAnimation = new AnimationSet(true);
        //初始化右滑动动画
        confirmSlideAnimation =
                new TranslateAnimation(Animation.ABSOLUTE, -300, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        // Example: confirmButton starts 300 px left of its laid-out position (x offset -300) and
        // reaches offset 0 after 500 ms.
        confirmAnimation.setDuration(500);
        //将动画存入集合里
        confirmAnimation.addAnimation(confirmSlideAnimation);
        //将透明动画存入集合里
        confirmAnimation.addAnimation(fadeInAnimation);
        // cancelButton mirrors it, starting 300 px to the right of its position and sliding left.
        Animation cancelSlideAnimation;
        AnimationSet cancelAnimation;
        //动画集合
        cancelAnimation = new AnimationSet(true);
        //初始化左滑动动画
        cancelSlideAnimation =
                new TranslateAnimation(Animation.ABSOLUTE, 300, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        cancelAnimation.setDuration(500);
        //将动画存入集合里
        cancelAnimation.addAnimation(cancelSlideAnimation);
        //将透明动画存入集合里
        cancelAnimation.addAnimation(fadeInAnimation);
        // Started right after switchConfirmUI made both buttons visible, so the animations play on
        // views that are shown.
        confirmButton.startAnimation(confirmAnimation);
        cancelButton.startAnimation(cancelAnimation);
    }
}
