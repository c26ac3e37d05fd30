/*
 * Downloads a file over HTTP and reports progress, completion and failure to a listener. download
 * queues the request on the shared OkHttp client. On OkHttp's callback thread the body is streamed
 * to a file named after the last URL segment, in the directory that isExistDir resolves. Each step
 * sends a message coded 2 (progress, values in a Bundle), 3 (done, File in obj) or 4 (failed). The
 * Handler from newHandler turns those codes into listener calls on the thread that called
 * download, and get() hands out one shared instance.
 */
package com.fenrobex.base.versionupdate;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bm.engine.http.OkHttpTools;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * download goes through one OkHttp client.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        // Reuses the client held by OkHttpTools instead of building a new one, so that client's
        // settings also apply to downloads.
        okHttpClient = OkHttpTools.getOkHttp().getClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     */
    public void download( String url, final String saveDir, final OnDownloadListener listener) {
        // Each download reports to its own listener (several may run at once).
        final Handler handler = newHandler(listener);
        // FORCE_NETWORK bypasses the HTTP cache, so a stale cached copy of the file is never
        // returned.
        Request request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call,  IOException e) {
                // 下载失败
                 handler.sendEmptyMessage(4);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // Copies in 2048-byte chunks, and each chunk sends one progress message: a
                // 4,194,304-byte file sends 2048 of them.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // 储存下载文件的目录
                    String savePath = isExistDir(saveDir);
                    is = response.body().byteStream();
                    // An error answer (404, 500...) is no file: it goes to the failure below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The length comes from the response headers and is the divisor for every
                    // progress value below.
                    long total = response.body().contentLength();
                    Logger.d("total="+total);
                    File file = new File(savePath, getNameFromUrl(url));
                    // FileOutputStream truncates any earlier file with the same name, so a
                    // repeated download replaces it.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Worked example: sum 1,048,576 of total 4,194,304 gives 0.25 * 100 = 25;
                        // the int cast drops any fraction.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // A new Message and Bundle are built per chunk because a Message already
                        // handed to sendMessage belongs to the queue until handled.
                        Message message = new Message();
                        Bundle bundle=new Bundle();
                        bundle.putLong("total",total);
                        bundle.putLong("sum",sum);
                        bundle.putInt("progress",progress);
                        message.setData(bundle);
                        message.what = 2;

                        // 下载中
                        handler.sendMessage(message);
                    }
                    // The success message is reached only after read returns -1 and flush
                    // completes; any exception before that sends code 4 instead.
                    fos.flush();

                    Message msg=new Message();
                    msg.obj=file;
                    msg.what = 3;
                    handler.sendMessage(msg);


                } catch (Exception e) {
                    // Reading, writing, the HTTP status check and directory setup all end here on
                    // error, so the listener gets one onDownloadFailed and no success.
                    e.printStackTrace();
                    // 下载失败
                    handler.sendEmptyMessage(4);
                } finally {
                    // Each stream is closed in its own try, so a failing close on one does not
                    // skip the other; close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        // An absolute saveDir (e.g. the app cache) is used as it is; a relative one is under external storage.
        File downloadFile = new File(saveDir).isAbsolute() ? new File(saveDir) : new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        // The absolute path returned here becomes the parent directory of the downloaded file.
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }


    /**
     * 从下载连接中解析出文件名
     */
    @NonNull
    private String getNameFromUrl( String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * All three methods are called from the Handler built in newHandler, so they run on the thread
     * that started the download, not on the network thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess( File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(long total,long sum,int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    private Handler newHandler(final OnDownloadListener listener) {
        // A Handler built without a Looper binds to the current thread's Looper, so download must
        // be called on a thread that has one, usually the main thread.
        return new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes match those sent in download; any other code is ignored.
            switch (msg.what){
                case 2:
                    long total=msg.getData().getLong("total");
                    long sum=msg.getData().getLong("sum");
                    int progress=msg.getData().getInt("progress");
                    // A null listener is accepted: messages are still sent but are dropped here.
                    if (listener!=null){
                        listener.onDownloading(total,sum,progress);
                    }
                    break;
                case 3:
                    if (listener!=null){
                        File file= (File) msg.obj;
                        listener.onDownloadSuccess(file);
                    }
                    break;
                case 4:
                    if (listener!=null){
                        listener.onDownloadFailed();
                    }
                    break;
            }
        }
    };
    }


}
