/*
 * Checks the server for a newer app build and, once the user confirms, downloads it and passes the
 * file to an install listener. checkVersion sends a client type taken from the logged-in user.
 * When the returned version_num is above the installed versionCode, showUpdateVersionDialog asks
 * the user, and its right button calls downloadApk. downloadApk saves through DownloadUtil into
 * "download" under external storage while a horizontal ProgressDialog shows megabytes. On success
 * the dialog closes and installListener, if set, receives the file, so setInstallListener has to
 * be called before the download ends.
 */
package com.fenrobex.base.versionupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.bluemobi.dylan.base.utils.Tools;
import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.orhanobut.logger.Logger;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.user.LoginUser;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * @Description:版本升级
 */

public class VersionUpdate {

    private Context mContext;
    private InstallListener installListener;

    public VersionUpdate(Context context) {
        this.mContext = context;
    }

    /**
     * 获取版本具体信息
     */
    public void checkVersion() {
        // The reply arrives in netOnSuccess; nothing is shown when version_num is empty or not
        // higher than the installed code.
        Http.with(mContext)
                .setObservable(Http
                        .getApiService(ApiService.class)
                        .versionUpdate("System",
                                "System_an_UpdateVersion", LoginUser.getLoginUser().getUserType() == 0?"user":"server"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        if (!TextUtils.isEmpty(Tools.getValue(map, "version_num"))) {
                            int versionCode = Integer.parseInt(Tools.getValue(map, "version_num"));
                            String versionName = Tools.getValue(map, "version_name");
                            String versionUrl = Tools.getValue(map, "version_url");
                            // Worked example: server 12 against installed 11 opens the dialog,
                            // while 11 against 11 does nothing.
                            if (versionCode > getVersionCode()) {
                                showUpdateVersionDialog(versionName, versionUrl);
                            }
                        }
                    }
                });
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersionCode() {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning 0 when the lookup fails makes any positive server version count as newer.
            return 0;
        }
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    private String getVersionName() {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback name is used only when the package lookup throws.
            return "1.0";
        }
    }

    /**
     * 提示更新版本
     *
     * @param versionName 版本名称
     * @param downloadUrl 下载的路径
     */
    public void showUpdateVersionDialog(String versionName, final String downloadUrl) {
        iOSTwoButtonDialog mDialog = new iOSTwoButtonDialog(mContext)
                .setMessage("检测到新版本" + versionName + "\n" + "确定要升级吗?")
                .setRightButtonOnClickListener(new iOSTwoButtonDialog.RightButtonOnClick() {
                    @Override
                    public void buttonRightOnClick() {
                        downloadApk(downloadUrl);
                    }
                });
        // Not cancelable, so the back key does not close it; only the right button gets a listener
        // here.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * 下载Apk
     *
     * @param downloadUrl 下载路径
     */
    public void downloadApk(String downloadUrl) {
        // The dialog is built now but only appears on the first progress callback, which runs on
        // the thread that called downloadApk.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        // "download" is relative, so DownloadUtil puts the file under external storage rather than
        // an absolute app directory.
        DownloadUtil.get().download(downloadUrl, "download", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Logger.d("下载完成");
                progressDialog.dismiss();
                if (installListener!=null){
                    // With no listener set, the file stays on disk and nothing else happens.
                    installListener.install(file);
                }
            }

            @Override
            public void onDownloading(long total, long sum, int progress) {
                progressDialog.show();
                // The format prints progress, then max, both in whole megabytes from byteToMB,
                // e.g. "2 M/6 M".
                progressDialog.setProgressNumberFormat("%1d M/%2d M");
                progressDialog.setMax(byteToMB(total));
                progressDialog.setProgress(byteToMB(sum));
                Logger.d(progress+"");
            }

            @Override
            public void onDownloadFailed() {
                Logger.d("下载失败");
                // Failure only closes the dialog; nothing else is reported to the user.
                progressDialog.dismiss();
            }

            private void installAPk(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    String[] command = {"chmod", "777", file.toString()};
                    ProcessBuilder builder = new ProcessBuilder(command);
                    builder.start();
                } catch (IOException ignored) {
                }
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            private void installNewApk(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),  "application/vnd.android.package-archive");//文件类型--application/vnd.android.package-archive
                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a Context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            // Worked examples: 1,572,864 bytes gives "1.5 MB"; 157,286,400 bytes is 150 MB, above
            // 100, so "150 MB" with no decimal.
            public String convertFileSize(long size) {
                long kb = 1024;
                long mb = kb * 1024;
                long gb = mb * 1024;

                if (size >= gb) {
                    return String.format("%.1f GB", (float) size / gb);
                } else if (size >= mb) {
                    float f = (float) size / mb;
                    return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
                } else if (size >= kb) {
                    float f = (float) size / kb;
                    return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
                } else
                    return String.format("%d B", size);
            }

            public int byteToMB(long size) {
                long mb = 1024 * 1024;

                float f = (float) size / mb;
                // Rounds to hundredths and then to a whole number: 5,767,168 bytes is 5.5 MB, 550
                // / 100 = 5.5, and Math.round gives 6.
                return Math.round(Math.round(f*100) / 100.0f);
            }

            private int byteToKB(long size) {
                // Integer division runs before the rounding, so 1,535 bytes gives 1.
                return Math.round(size / 1024);
            }

        });
    }


    /**
     * Returns this so calls can chain, as in new
     * VersionUpdate(context).setInstallListener(listener).checkVersion().
     */
    public VersionUpdate setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
        return this;
    }

    public interface InstallListener {
        void install(File file);
    }

    public interface VersionUpdateListener {
        void hasNewVersion(boolean isnew, String version);
    }

}
