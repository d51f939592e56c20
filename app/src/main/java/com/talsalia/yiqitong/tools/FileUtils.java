/*
 * File helpers: an existence check, a name-sorted listing of the plain files in a folder of
 * external storage, and writing a Bitmap as PNG into a folder that is created when needed.
 */
package com.talsalia.yiqitong.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作：缓存图片的保存与读取
 */
public class FileUtils {

    public boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /** SD 卡上某个目录（相对 SD 卡根目录）中的图片路径，按文件名排序 */
    public List<String> getImagePathFromSD(String dir) {
        List<String> paths = new ArrayList<String>();
        // dir is appended to the storage root as it is, so it needs a leading separator: "/pics"
        // gives root + "/pics". listFiles gives null for a missing path or a non-folder, which
        // yields an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory().toString() + dir).listFiles();
        if (files != null) {
            // File sorts by path, so the result is in name order; subfolders are dropped after
            // sorting.
            java.util.Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    /** 把图片以 PNG 保存到 dir/fileName */
    public void savaBitmap(String dir, String fileName, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        // If the folder is missing and cannot be made, this fails before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Overwrites any file with the same name; the finally block closes the stream even if
        // compress throws.
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
