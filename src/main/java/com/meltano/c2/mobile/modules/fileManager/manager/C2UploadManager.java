/*
 * Uploads one file as a multipart form POST through React Native's shared OkHttp client.
 * uploadFile reads url, source (uri, type, fileName), an optional part name, formData and header
 * from a loosely typed map. A uri that is not a local path is first resolved to one after storage
 * permissions are granted, and the method then calls itself again with the updated map. A local
 * path is streamed into the request in chunks with progress reports. The call is enqueued, so the
 * listener hears finish or failure on an OkHttp thread.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerUploadListener;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 文件上传请求类
 */
public class C2UploadManager {

    public static String TAG = "C2UploadManager";
    public static String[] FILE_PERMISSION_NAME = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//指定将文件夹权限
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static int FILE_PERMISSION_CODE = 10202;

    /**
     * Static, so every instance reuses the one client taken from OkHttpClientProvider on first
     * use.
     */
    private static OkHttpClient okHttpClient;

    //创建okHttpClient对象
    private OkHttpClient getHttpClient() {
        if (okHttpClient == null){
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * addHeader keeps duplicate names instead of replacing them; keys and values must be Strings
     * or the loop throws ClassCastException.
     */
    private Request requestWithPost(String serverUrl, HashMap header, RequestBody formBody){
        Request.Builder builder = new Request.Builder()
                .url(serverUrl)
                .post(formBody);
        //处理header默认头文件
        if (header != null){
            Set<Map.Entry<String, String>> entries = header.entrySet();
            for (Map.Entry<String,String> entry : entries) {
                builder.addHeader(entry.getKey(),entry.getValue());
            }
        }
        return builder.build();
    }

    @SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored", "NullableProblems"})
    public void uploadFile(final Activity activity, final HashMap params, final C2FileManagerUploadListener listener){

        final HashMap source = (HashMap) params.get("source");
        final String serverUrl = (String) params.get("url");
        String uri = (String) source.get("uri");
        //非本地文件路径时，先申请权限并将uri转换为文件路径
        if (uri.indexOf("/") != 0 && uri.indexOf("file://") == -1){
            C2PermissionManager.requestMultiPermission(activity, FILE_PERMISSION_NAME, FILE_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
                @Override
                public void requestSuccess() {
                    String originPath = C2FileUtils.getFilePathByUri(activity, Uri.parse(uri));
                    source.put("uri",originPath);
                    params.put("source",source);
                    // The recursive call sees the resolved path in source.uri, and if that path
                    // starts with / it takes the upload branch.
                    uploadFile(activity,params,listener);
                }
                @Override
                public void requestError(String[] permissionNames) {
                    listener.onFailure();
                }
            });
        }else {
            //创建表单类型的RequestBody
            final File file = new File(uri.replace("file://",""));
            //这里创建RequestBody对象后，通过重写contentType()和writeTo(Buffersink)方法实现了包装和监听
            final MediaType mediaType = MediaType.parse((String) source.get("type"));
            final String fileName = (String) source.get("fileName");
            // The part name comes from params.name when present, else from the file name: with no
            // name and fileName a.jpg, the part is named a.jpg and its filename is a.jpg.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(params.get("name")!=null?(String)params.get("name"):fileName,fileName,new RequestBody(){

                        @Override
                        public MediaType contentType() {
                            return mediaType;
                        }
                        @Override
                        public long contentLength() throws IOException {
                            // Length comes from C2DirectoryManager.getFileSize, which creates a
                            // missing file empty and reports 0.
                            return C2DirectoryManager.getFileSize(file);
                        }
                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            try (Source source = Okio.source(file)) {
                                Buffer buffer = new Buffer();
                                long read;
                                long current = 0;
                                // Reads at most 2048 bytes per pass and reports the running total
                                // against the file length: a 5000-byte file read in full chunks
                                // reports 2048, 4096 and 5000 of 5000. These calls run on the
                                // thread writing the request body.
                                while ((read = source.read(buffer,2048)) != -1){
                                    sink.write(buffer,read);
                                    listener.onProgress(file.length(),current+=read);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            //遍历formData数据，作为表单参数一并上传
            HashMap formData = (HashMap)params.get("formData");
            if (formData != null){
                Set<Map.Entry<String, String>> entries = formData.entrySet();
                for (Map.Entry<String,String> entry : entries) {
                    // Each formData entry becomes a plain text part; values must be Strings.
                    builder.addFormDataPart(entry.getKey(),entry.getValue());
                }
            }
            RequestBody multipartBody = builder.build();

            Request request = requestWithPost(serverUrl,(HashMap) params.get("header"),multipartBody);

            //开始提交
            getHttpClient().newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        // The response is handed over unclosed on success, so the listener owns
                        // closing it; only the failure branch closes it here.
                        listener.onFinish(response);
                    }else {
                        listener.onFailure();
                        C2Log.e(TAG,"上传文件失败,远程地址:"+serverUrl+"；文件地址:"+file.getAbsolutePath());
                        C2Log.e(TAG,"上传文件失败返回结果:"+response.toString());
                        response.close();
                    }
                }
            });

        }
    }


}
