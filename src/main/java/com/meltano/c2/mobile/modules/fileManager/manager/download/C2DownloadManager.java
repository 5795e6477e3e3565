/*
 * Downloads a remote file for the React Native file manager, either through Android's system
 * DownloadManager or through React Native's shared OkHttp client, streaming the body into an app
 * directory. downloadFile chooses the path from "dirMode": the system mode goes to systemDownload,
 * and every other mode fetches asynchronously and writes the body to the document or download
 * directory. The OkHttp path reports progress, completion or failure through
 * C2FileManagerDownloadListener. Both paths reject file names containing a ".." segment before any
 * request is made. The Context always comes from the C2FileManager singleton, so it must be set
 * before any method here runs.
 */
package com.meltano.c2.mobile.modules.fileManager.manager.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.fileManager.callback.C2BindServiceCallback;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerDownloadListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2FileManager;
import com.meltano.c2.mobile.modules.fileManager.service.DownloadService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class C2DownloadManager implements C2BindServiceCallback {

    private String TAG = "C2DownloadManager";

    private OkHttpClient okHttpClient;
    private boolean isBindService;


    private BroadcastReceiver broadcastReceiver;
    /**
     * Connection for DownloadService: on connect it casts the binder to
     * DownloadService.DownloadBinder, so it works only with that service's binder, and then
     * installs a progress listener on the service.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            DownloadService downloadService = binder.getService();
            //接口回调，下载进度
            downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    C2Log.i(TAG, "下载进度：" + progress);
                    // A reported progress equal to 2 while isBindService is set unbinds this same
                    // connection through the singleton context and clears the flag, so one bind
                    // leads to at most one unbind here.
                    if (progress == 2 && isBindService) {
                        C2FileManager.shareManager().context.unbindService(conn);
                        isBindService = false;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Fetches React Native's shared OkHttp client on first use and caches it in the field; later
     * calls return the cached instance.
     */
    private OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Splits on forward or back slashes and returns true when any segment is exactly "..". For
     * example, "a/../b" and "..\x" are rejected, while "..a", "a..b" and a null name pass. Callers
     * run this check before the name is joined to a directory.
     */
    private static boolean hasParentReference(String fileName) {
        if (fileName == null) {
            return false;
        }
        for (String part : fileName.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a plain GET request and copies each header entry onto it. Values are cast to String,
     * so a non-string header value (a number arrives as a Double from toHashMap) throws
     * ClassCastException. Request.Builder.url rejects a malformed URL.
     */
    private Request requestWithGet(String urlString, ReadableMap header) {
        Request.Builder builder = new Request.Builder()
                .url(urlString);


        if (header != null) {
            for (Map.Entry<String, Object> entry : header.toHashMap().entrySet()) {
                builder.addHeader(entry.getKey(), (String) entry.getValue());
            }
        }

        return builder.build();
    }

    /**
     * Builds an intent for DownloadService that carries the URL under the extra "download_url".
     */
    @Override
    public void bindService(String downloadUrl) {

        Intent intent = new Intent(C2FileManager.shareManager().context, DownloadService.class);
        intent.putExtra("download_url", downloadUrl);
    }

    /**
     * Hands the download to Android's DownloadManager, which saves it as fileName in the public
     * Downloads directory and shows its own notification while running and after completion. The
     * id returned by enqueue is not kept. The listener is called only when the path check fails.
     */
    private void systemDownload(ReadableMap object, final C2FileManagerDownloadListener listener) {

        ReadableMap source = object.getMap("source");

        // source
        String uri = source.getString("uri");
        String fileName = source.getString("fileName");
        // override
        boolean isOverride = object.getBoolean("override");
        String tag = object.getString("tag");
        ReadableMap header = null;
        if (object.hasKey("header")) {
            header = object.getMap("header");
        }
        final ReactApplicationContext context = C2FileManager.shareManager().context;

        // A rejected name fails here, before the request is built, so nothing is queued.
        if (hasParentReference(fileName)) {
            listener.onFailure();
            return;
        }

        // 填写下载路径
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        // 设置下载头
        if (header != null) {
            for (Map.Entry<String, Object> entry : header.toHashMap().entrySet()) {
                request.addRequestHeader(entry.getKey(), (String) entry.getValue());
            }
        }
        //下载时显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //在下载UI界面下载显示
        request.setVisibleInDownloadsUi(true);
        //下载到系统下载路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // enqueue returns at once; the system service performs the transfer.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }


    /**
     * Creates the completion receiver once and reuses it on later calls, then registers it with
     * the singleton context for ACTION_DOWNLOAD_COMPLETE broadcasts. Each broadcast carries the
     * finished download's id, which is read with -1 as the default when absent.
     */
    private void registerDownloadCompleteReceiver(final long downloadId) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                }
            };
        }

        C2FileManager.shareManager().context.registerReceiver(broadcastReceiver, filter);
    }


    /**
     * Entry point for every download, and "dirMode" must be present. The system value returns
     * right after systemDownload. Otherwise the request is queued on OkHttp and this method
     * returns before any byte arrives, so all later listener calls come from OkHttp's callback
     * thread, not the caller's. "source" needs "uri" and "fileName", "override" chooses between
     * replacing and failing on an existing file, and "header" is optional.
     */
    public void downloadFile(ReadableMap object, final C2FileManagerDownloadListener listener) {

        String dirMode = object.getString("dirMode");
        if (dirMode.equals(C2DirectoryManager.C2DIRECTORY_SYSTEM)) {
            systemDownload(object,listener);
            return;
        }


        ReadableMap source = object.getMap("source");

        // source
        String uri = source.getString("uri");
        String fileName = source.getString("fileName");
        // override
        boolean isOverride = object.getBoolean("override");
        String tag = object.getString("tag");
        ReadableMap header = null;
        if (object.hasKey("header")) {
            header = object.getMap("header");
        }
        final ReactApplicationContext context = C2FileManager.shareManager().context;

        if (hasParentReference(fileName)) {
            listener.onFailure();
            return;
        }

        getHttpClient()
                .newCall(requestWithGet(uri, header))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // For a non-2xx status, close the response so its connection is released,
                        // report failure and write nothing.
                        if (!response.isSuccessful()) {
                            response.close();
                            listener.onFailure();
                            return;
                        }

                        // contentLength is -1 when the server sends no length; this value is also
                        // reported as fileSize in progress events and in the result.
                        long fileSize = response.body().contentLength();
                        InputStream inputStream = null;
                        FileOutputStream fos = null;


                        // 3 KiB read buffer, so each read returns at most 3072 bytes.
                        byte[] buffer = new byte[3 * 1024];
                        File file = null;
                        // Only the document mode uses the document directory; any other non-system
                        // value writes to the download directory.
                        if (dirMode.equals(C2DirectoryManager.C2DIRECTORY_DOCUMENT)) {

                            file = C2DirectoryManager.getDocumentDirWithFile(context, fileName);
                        } else {
                            file = C2DirectoryManager.getDownloadDirWithFile(context, fileName);
                        }

                        try {
                            // With override, an existing file is deleted first, so the existence
                            // check below passes and the new body replaces it.
                            if (isOverride && C2DirectoryManager.checkFileExists(file)) {
                                file.delete();
                            }

                            // The early return on the existing-file path still runs finally, which
                            // closes this stream and with it the response body.
                            inputStream = response.body().byteStream();
                            // Without override an existing file is kept and the download fails.
                            if (!isOverride && C2DirectoryManager.checkFileExists(file)) {
                                listener.onFailure();
                                return;
                            }
                            fos = new FileOutputStream(file);

                            // step numbers the next 1/30 mark of fileSize. Each read that reaches
                            // the mark raises step by one and sends a progress event.
                            int step = 1; //progress 步进
                            long currentReadLength = 0;
                            while (true) {
                                int bytesRead = inputStream.read(buffer);
                                if (bytesRead != -1) {
                                    fos.write(buffer, 0, bytesRead);
                                    currentReadLength += bytesRead;

                                    // For example, with fileSize 30000 the marks are 1000, 2000
                                    // and so on. A first read of 3072 bytes passes mark 1 and
                                    // reports, and the next read (6144 in total) passes mark 2 and
                                    // reports. So with large reads, step lags behind and at most
                                    // one event goes out per read. With fileSize -1 or 0, integer
                                    // division makes the mark 0 or below, so every read reports.
                                    if (currentReadLength >= step * fileSize / 30) {
                                        step++;
                                        listener.onProgress(fileSize, currentReadLength);

                                    }

                                } else {
                                    break;
                                }
                            }
                            // Flush before onFinish so the whole body is written by the time the
                            // result goes out.
                            fos.flush();
                            Map resultData = new HashMap();
                            resultData.put("tag", tag);
                            resultData.put("fileName", fileName);
                            resultData.put("uri", "file://" + file.getAbsolutePath());
                            resultData.put("fileSize", Long.toString(fileSize));
                            MediaType mediaType = response.body().contentType();
                            if (mediaType != null) {

                                resultData.put("type", mediaType.toString());
                            } else {
                                resultData.put("type", "text/html");
                            }

                            listener.onFinish(resultData);
                            C2Log.v(TAG, "下载完成:" + file.getAbsolutePath());


                        } catch (Exception e) {
                            listener.onFailure();
                            C2Log.e(TAG, "下载出错" + e.toString());


                        } finally {
                            // The stream and the file are closed separately, so one failing does
                            // not skip the other. An error closing the input stream also goes to
                            // onFailure, after any result already sent; an error closing the file
                            // is only logged.
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                                listener.onFailure();
                                C2Log.e(TAG, "下载出错" + e.toString());

                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    C2Log.e(TAG, "下载出错" + e.toString());
                                }
                            }
                        }

                    }
                });

    }
}
