/*
 * Singleton that owns the open android.hardware.Camera and the capture state shared with the
 * camera activity: the chosen camera id, the last captured bitmap, the picture size and a bean for
 * the last saved photo. Callers start with startPreview, capture with takePhoto, which stops the
 * preview and keeps the decoded bitmap, and then call either resumePreview or savePhotoFile.
 * Saving writes the bitmap to a timestamped JPEG, mirrors front-camera shots, stamps an EXIF
 * orientation, compresses the file through Luban and reports the result through a listener.
 * releaseCamera drops the camera so that the next startPreview opens cameraId again.
 */
package com.meltano.c2.mobile.modules.camera.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2BitmapUtils;
import com.meltano.c2.mobile.base.util.C2TimeUtils;
import com.meltano.c2.mobile.modules.camera.bean.C2CameraImageBean;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.views.image.compress.CompressionPredicate;
import com.meltano.c2.mobile.views.image.compress.Luban;
import com.meltano.c2.mobile.views.image.compress.OnCompressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 相机管理类
 *
 */

public class C2CameraManager {

    public static final String REACT_CLASS = "C2Camera";
    /**
     * Created lazily by getInstance; because it is static, cameraId, the picture size and
     * imageBean carry over from one activity launch to the next.
     */
    private static C2CameraManager mC2CameraManager;

    public static final String C2MobileCamera_PicPre = "C2MobileCameraPicPre";
    public static final String C2MobileCamera_PicSHD = "C2MobileCameraPicSHD";
    public static final String C2MobileCamera_PicHD = "C2MobileCameraPicHD";

    /**
     * Last decoded capture, set in takePhoto and written to disk by savePhotoFile; null until the
     * first shot.
     */
    private Bitmap mBitmap;
    private Camera mCamera;

    /**
     * Picture size chosen when a camera is opened and later copied into imageBean; both stay 0
     * until a camera has been opened.
     */
    public int picWidth = 0;
    public int picHeight = 0;
    /**
     * Id passed to Camera.open; 0 is the starting value and the id switchCameras returns to.
     */
    public int cameraId = 0;

    /**
     * Describes the last saved photo and is overwritten on each successful savePhotoFile.
     */
    public C2CameraImageBean imageBean = new C2CameraImageBean();

    /**
     * Chooses the file name prefix and extension in getOutputMediaFile.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * 单例模式
     *
     * @return 唯一实例
     */
    public static C2CameraManager getInstance() {
        if (mC2CameraManager == null) {
            mC2CameraManager = new C2CameraManager();
        }
        return mC2CameraManager;
    }

    /**
     * 检测设备是否有摄像头，
     * 如果有且尚未初始化，则初始化camera变量并设置相机参数.
     *
     * @param activity 相机操作引用
     */
    private void initCameraIfNeed(Activity activity) {
        // Nothing is opened while a camera is already held, so repeated startPreview calls on that
        // camera only rebind the surface.
        if (this.mCamera == null && checkCameraHardware(activity)) {
            this.mCamera = getCameraInstance();
            if (this.mCamera != null) {
                Camera.Parameters parameters = this.mCamera.getParameters();
                setCameraDisplayOrientation(activity, mCamera);
                // The first entry of the supported list is used as it stands; no sizes are
                // compared.
                Camera.Size pictureSize = parameters.getSupportedPictureSizes().get(0);
                picWidth = pictureSize.width;
                picHeight = pictureSize.height;
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                parameters.setPictureFormat(ImageFormat.JPEG);
                // A mode the camera lacks would make setParameters fail, picture size and all.
                if (parameters.getSupportedFlashModes() != null) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                // A rejected parameter set is logged and the camera stays open with its earlier
                // settings, so the preview can still start.
                try {
                    this.mCamera.setParameters(parameters);
                    this.mCamera.cancelAutoFocus();
                } catch (Exception e) {
                    C2Log.e("C2Camera", e.toString());
                }

            }
        }
    }

    /**
     * 根据屏幕旋转方向设置相机预览方向
     *
     * @param activity
     * @param camera
     */
    public void setCameraDisplayOrientation(Activity activity, Camera camera) {

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        // 获取当前摄像头的信息
        Camera.getCameraInfo(cameraId, cameraInfo);

        // 获取屏幕的旋转方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // 设置的角度，默认值
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0://没有发生旋转。
                degrees = 0;
                break;

            case Surface.ROTATION_90://旋转90度
                degrees = 90;
                break;

            case Surface.ROTATION_180://旋转180度。
                degrees = 180;
                break;

            case Surface.ROTATION_270://旋转270度
                degrees = 270;
                break;
        }

        // 是否进行翻转设置
        int result;

        // Example: a back camera with orientation 90 on an unrotated screen gets (90 - 0 + 360) %
        // 360 = 90; a front camera with orientation 270 on ROTATION_0 gets 270, then (360 - 270) %
        // 360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            // 计算前置摄像头的角度
            result = (cameraInfo.orientation + degrees) % 360;

            // 构成左右翻转图像的补偿
            result = (360 - result) % 360;
        } else {
            // Adding 360 before the modulo keeps the angle non-negative, e.g. orientation 0 at a
            // 90 degree rotation gives 270 rather than -90.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }

        // 设置预览的方向
        camera.setDisplayOrientation(result);
    }

    /**
     * 安全的获取相机对象实例。
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            // Returns null when Camera.open throws; mCamera then stays null and the null checks in
            // the other methods skip camera work.
            c = Camera.open(cameraId); // 尝试获取相机实例Camera
        } catch (Exception e) {
            C2Log.e("C2Camera", "初始化摄像头失败");
        }
        return c;
    }

    /**
     * 检测该设备是否存在摄像头硬件。
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            C2Log.e("C2Camera", "检测不到该设备有摄像头硬件");
            return false;
        }
    }

    /**
     * 开启预览模式
     *
     * @param activity 相机操作引用
     * @param holder   #SurfaceView Holder
     */
    public void startPreview(Activity activity, SurfaceHolder holder) {

        //初始化相机资源
        initCameraIfNeed(activity);

        if (this.mCamera != null) {
            try {
                // The surface must be bound before startPreview; an IOException from binding is
                // logged and the preview stays off.
                this.mCamera.setPreviewDisplay(holder);
                this.mCamera.startPreview();
            } catch (IOException e) {
                C2Log.e("启动摄像头失败:", e.toString());
            }
        }

    }

    /**
     * 停止预览
     */
    public void stopPreview() {

        if (this.mCamera != null) {
            this.mCamera.stopPreview();
        }
    }

    /**
     * 恢复预览
     */
    public void resumePreview() {
        if (this.mCamera != null) {
            // Restarts the preview on the current camera and surface without reopening, after
            // takePhoto stopped it.
            this.mCamera.startPreview();
        }
    }

    /**
     * 前后摄像头切换
     *
     * @param activity 相机操作引用
     * @param holder   #SurfaceView Holder
     */
    public void switchCameras(Activity activity, SurfaceHolder holder) {
        // Without an open camera nothing happens. From id 0 it moves to the first front-facing id;
        // from any other id it returns to 0 at the first back-facing camera. Example with camera 0
        // back and 1 front: from 0, index 1 matches and cameraId becomes 1; from 1, index 0
        // matches and cameraId becomes 0. With no match nothing changes.
        if (mCamera != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras(); //获取摄像头个数
            for (int i = 0; i < numberOfCameras; i++) {
                //获取对应摄像头的信息
                Camera.getCameraInfo(i, cameraInfo);

                if (cameraId == 0) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        //后置转前置
                        releaseCamera();
                        // releaseCamera has already set mCamera to null, so the startPreview call
                        // that follows opens the new id through initCameraIfNeed.
                        cameraId = i;
                        this.startPreview(activity, holder);
                        break;
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        //前置转后置
                        releaseCamera();
                        cameraId = 0;
                        this.startPreview(activity, holder);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 开启闪光灯
     */
    public void openFlash() {
        // A camera without flash, such as many front cameras, is left alone.
        if (mCamera != null && mCamera.getParameters().getSupportedFlashModes() != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            // FLASH_MODE_ON fires the flash when a picture is taken; it does not keep a steady
            // light during the preview.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            this.mCamera.setParameters(parameters);
        }
    }

    /**
     * 关闭闪光灯
     */
    public void closeFlash() {
        if (mCamera != null && mCamera.getParameters().getSupportedFlashModes() != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            this.mCamera.setParameters(parameters);
        }
    }

    /**
     * 释放相机对象
     */
    public void releaseCamera() {
        if (mCamera != null) {
            // The preview stops before release, and mCamera becomes null so the next startPreview
            // reopens the camera.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 拍照
     *
     * @param activity 相机操作引用
     * @param listener 拍照监听
     */
    public void takePhoto(final Activity activity, final C2CameraTakePhotoEventListener listener) {

        if (this.mCamera != null) {
            // Only the JPEG callback is given; the shutter and raw callbacks are null. With no
            // open camera the listener is never called.
            this.mCamera.takePicture(null,
                    null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            // The preview freezes on the captured frame until resumePreview.
                            C2CameraManager.this.stopPreview();
                            // Kept in mBitmap for savePhotoFile; each new shot replaces it.
                            mBitmap = BitmapFactory.decodeByteArray(data,
                                    0, data.length);
                            listener.onSuccess(mBitmap);
                        }
                    });
        }

    }

    /**
     * 保存文件
     *
     * @param activity 相机操作引用
     * @param listener 保存文件监听
     */
    public void savePhotoFile(final Activity activity, final C2CameraSaveFileEventListener listener) {

        File tmpPic;

        try {
            // A failed write reaches the listener as onError and ends the save here.
            tmpPic = saveFile(activity, mBitmap);
        } catch (IOException e) {
            listener.onError();
            return;
        }

        // The EXIF orientation is written to the uncompressed file before Luban reads it.
        writeExifOrientation(activity, tmpPic);

        // Output goes to the temp file's own directory; ignoreBy(100) sets the size threshold
        // below which Luban hands a file back uncompressed, and the filter keeps empty paths and
        // GIFs from being compressed.
        Luban.with(activity)
                .load(tmpPic)
                .ignoreBy(100)
                .setTargetDir(tmpPic.getParentFile().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {

                        // The uncompressed intermediate is deleted only when a compressed file was
                        // made; a file handed back as it is is what the caller receives.
                        if (!file.equals(tmpPic)) {
                            tmpPic.delete();
                        }

                        imageBean.setMimeType("image/jpg");
                        imageBean.setFileName(file.getName());
                        imageBean.setFileUrl(file.getAbsolutePath());
                        imageBean.setFileSize(C2DirectoryManager.getFileSize(file));
                        // Width and height are the picture size chosen when the camera was opened,
                        // not values read from the output file.
                        imageBean.setWidth(picWidth);
                        imageBean.setHeight(picHeight);

                        listener.onComplete(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Compression failures are printed and then reported through onError with
                        // no details passed on.
                        listener.onError();
                    }
                }).launch();

    }

    /**
     * 拍照回调
     */
    public interface C2CameraTakePhotoEventListener {

        /**
         * Called from the camera's picture callback after the preview has been stopped and the
         * bitmap decoded.
         */
        void onSuccess(Bitmap bitmap);

        void onError();

    }

    /**
     * 保存回调
     */
    public interface C2CameraSaveFileEventListener {

        /**
         * Receives the compressed file, or the temp file when Luban returned it unchanged;
         * imageBean is filled before this call.
         */
        void onComplete(File file);

        void onError();

    }

    /**
     * 获取照片对象
     *
     * @param context   上下文
     * @param type      资源类型
     * @return 返回照片对象
     */
    private File getOutputMediaFile(Context context, int type) {

        File mediaFile = null;

        //创建物理地址
        String mediaName = C2TimeUtils.getCurrentTime();

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = C2DirectoryManager.getImageTempDirWithFile(context, "IMG_" + mediaName + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = C2DirectoryManager.getImageTempDirWithFile(context, "VID_" + mediaName + ".mp4");
        }

        return mediaFile;
    }

    /**
     * 照片角度修正
     *
     * @param activity
     * @param file
     */
    private void writeExifOrientation(Activity activity, File file) {

        // Repeats the angle calculation of setCameraDisplayOrientation for the active camera, so
        // the stored tag matches the preview rotation.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        // 获取当前摄像头的信息
        Camera.getCameraInfo(cameraId, cameraInfo);

        // 获取屏幕的旋转方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // 设置的角度，默认值
        int degrees = 0;

        switch (rotation) {

            case Surface.ROTATION_0://没有发生旋转。
                degrees = 0;
                break;
            case Surface.ROTATION_90://旋转90度
                degrees = 90;
                break;

            case Surface.ROTATION_180://旋转180度。
                degrees = 180;
                break;
            case Surface.ROTATION_270://旋转270度
                degrees = 270;
                break;
        }

        // 是否进行翻转设置
        int result;

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            // 计算前置摄像头的角度
            result = (cameraInfo.orientation + degrees) % 360;

            // 构成左右翻转图像的补偿
            result = (360 - result) % 360;
        } else {
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }

        // Example: a back camera with orientation 90 on ROTATION_0 gives 90, which becomes
        // ORIENTATION_ROTATE_90.
        int exifOrientation;
        // Angles 0, 90 and 180 map directly; every other angle maps to ROTATE_270.
        switch (result) {
            case 0:
                exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                break;
            case 90:
                exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            default:
                exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
        }

        // A failure to read or save the EXIF data is printed and the file is kept without the tag.
        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 文件保存
     *
     * @param context 上下文
     * @param bitmap  图片对象
     * @return 返回保存的文件
     * @throws IOException
     */
    private File saveFile(Context context, Bitmap bitmap) throws IOException {

        File pictureFile = getOutputMediaFile(context, MEDIA_TYPE_IMAGE);

        // Gives null when no file object was made; otherwise front-camera shots are mirrored and
        // the bitmap is written as JPEG.
        if (pictureFile == null) {
            return null;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();

        Camera.getCameraInfo(cameraId, info);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头的图片做镜像处理
            bitmap = C2BitmapUtils.mirror(bitmap);
        }

        // try-with-resources closes the stream after a good write and after a failed one; the
        // IOException then propagates to savePhotoFile.
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            // Quality 100 keeps the most detail here; reducing the size is left to the Luban step
            // afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
        }

        return pictureFile;
    }

}
