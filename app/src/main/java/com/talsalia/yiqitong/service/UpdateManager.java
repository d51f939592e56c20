package com.talsalia.yiqitong.service;

import android.content.Context;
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
 * 版本更新: downloads the new version at the given address and hands the file to Android's
 * package installer.
 */
public class UpdateManager {
    private Context mContext;
    private String mUrl;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String url) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUrl = url;
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Toast.makeText(context, "发现新版本，正在下载...", Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadApk();
                }
            }).start();
        }
    }

    private void downloadApk() {
        try {
            File dir = mContext.getExternalFilesDir(null);
            if (dir == null) dir = mContext.getFilesDir();
            String name = mUrl.substring(mUrl.lastIndexOf("/") + 1);
            final File apk = new File(dir, TextUtils.isEmpty(name) || name.contains("?") ? "update.apk" : name);
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            if (conn.getResponseCode() != 200) return;
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(apk);
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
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
