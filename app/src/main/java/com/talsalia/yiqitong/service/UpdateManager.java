/*
 * Asks the user in a dialog whether to update. On confirmation it downloads the file at mPath on a
 * new thread into app storage, then opens it with the system package installer on the main thread.
 * Constructing the object shows the dialog at once, so the context must be able to show one, such
 * as an activity. Any failure during the download is only logged, and the user sees no further
 * message.
 */
package com.talsalia.yiqitong.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示有新版本，确认后从 path 下载安装包，交给 Android 的安装程序
 */
public class UpdateManager {
    private Context mContext;
    private String mPath;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String path) {
        this.mContext = context;
        this.mPath = path;
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("软件更新")
                .setMessage("发现新版本，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mContext, "正在下载新版本...", Toast.LENGTH_SHORT).show();
                        // Network access is not allowed on the main thread, so the download runs
                        // on a thread of its own.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadApk();
                            }
                        }).start();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void downloadApk() {
        try {
            File dir = mContext.getExternalFilesDir(null);
            // Falls back to internal storage when external storage is not available.
            if (dir == null) dir = mContext.getFilesDir();
            String name = mPath.substring(mPath.lastIndexOf("/") + 1);
            // Uses the last path segment as the file name, so a path ending in /files/v2.apk gives
            // "v2.apk". An empty segment, or one carrying a query string, gives "update.apk".
            final File apk = new File(dir, TextUtils.isEmpty(name) || name.contains("?") ? "update.apk" : name);
            HttpURLConnection conn = (HttpURLConnection) new URL(mPath).openConnection();
            conn.setConnectTimeout(10000);
            // Any status other than 200 ends the download quietly, before any file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(apk);
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
            // Installing starts an activity, so that step is posted back to the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    installApk(apk);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 安装下载的文件 */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
