/*
 * Fills ImageViews with bitmaps by URL. loadBitmap first asks the shared ImageLruCache; on a miss
 * it queues a LoadPhotoTask on a pool of six threads. mImageViews records the URL each view last
 * asked for, so a task and its UI-thread BitmapDisplayer drop the result once the view has been
 * given another URL. mTaskQueue holds queued and running tasks so that a second request for the
 * same URL starts no new task while one is in flight. A positive num also saves the bitmap under a
 * numbered folder on external storage.
 */
package com.talsalia.yiqitong.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.talsalia.yiqitong.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynImageLoadFromService {

    private ImageLruCache lrucache;
    /**
     * Weak keys let views that are no longer referenced drop out; it is synchronized because pool
     * threads read it.
     */
    private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    // 任务队列
    private List<LoadPhotoTask> mTaskQueue;
    // 线程池
    private ExecutorService mExecutorService;

    public AsynImageLoadFromService() {
        mTaskQueue = new ArrayList<LoadPhotoTask>();
        lrucache = MyApplication.getLruCache();
        // 创建一个可重用固定线程数的线程池
        mExecutorService = Executors.newFixedThreadPool(6);
    }
    /**
     * After this the view must get a new image before it draws again, because a recycled bitmap
     * cannot be drawn.
     */
    public static void recycleImageView(ImageView imageView) {
        if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if(drawable != null) {
                if(drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if(bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * Returns the cached bitmap, or null when a download was queued instead. view is an optional
     * placeholder that is hidden once the image is set, and i is passed on as the storage folder
     * number.
     */
    public Bitmap loadBitmap(ImageView imageView, String url, View view, int i) {
        // Recorded before queueing, so the task sees this URL as the view's current one.
        mImageViews.put(imageView, url);// 将ImageView与url对应地址保存起来
        // 如果缓存中存在，直接显示
        Bitmap bitmap = lrucache.getBitmap(url);
        if (bitmap == null) {
            enquequeLoadPhoto(url, imageView, view, i);
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            imageView.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    public void enquequeLoadPhoto(String url, ImageView imageView, View view, int i) {
        // 如果当前任务队列不存在才添加任务
        if (!isTaskExisted(url)) {
            LoadPhotoTask task = new LoadPhotoTask(url, imageView, view, i);
            synchronized (mTaskQueue) {
                mTaskQueue.add(task);
            }
            mExecutorService.execute(task);
        }
    }

    private boolean isTaskExisted(String url) {
        if (url != null) {
            synchronized (mTaskQueue) {
                int size = mTaskQueue.size();
                for (int i = 0; i < size; ++i) {
                    LoadPhotoTask task = mTaskQueue.get(i);
                    if (task != null && task.getUrl().equals(url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void removeTask(LoadPhotoTask task) {
        synchronized (mTaskQueue) {
            mTaskQueue.remove(task);
        }
    }

    // 下载图片并压缩
    private Bitmap getBitmapByUrl(String url, ImageView imageView) {
        Bitmap bitmap = null;
        try {
            if (!url.startsWith("http")) {
                url = "https:" + url;
            }
            // Any failure is only logged, and null is returned.
            bitmap = ImageLoadUtil.decodeSampledBitmapFromResource(url, 400, 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // ImageView是否被复用
    private boolean imageViewReused(ImageView imageView, String url) {
        // Also true when the view was never registered or the map was cleared by destroy.
        String tag = mImageViews.get(imageView);
        if (tag == null || !tag.equals(url))
            return true;
        return false;
    }

    class LoadPhotoTask implements Runnable {
        private String url;
        private ImageView imageView;
        private View view;
        private int num;
        FileUtils fileUtils = new FileUtils();

        LoadPhotoTask(String url, ImageView imageView, View view, int num) {
            this.url = url;
            this.imageView = imageView;
            this.view = view;
            this.num = num;
        }

        @Override
        public void run() {
            // 如果ImageView已被复用，则不执行任务
            if (imageViewReused(imageView, url)) {
                removeTask(this);
                return;// 结束任务
            }

            Bitmap bmp = getBitmapByUrl(url, imageView);
            // 将下载的图片添加到缓存
            if (bmp != null) {
                // Cached even if the view is reused later, so a new request for this URL hits the
                // cache.
                lrucache.putBitmap(url, bmp);
                // num 1 to 3 picks a folder; any other positive num leaves filePath empty, so the
                // storage root itself is passed as the directory.
                if (num > 0) {
                    String filePath = "";
                    if (num == 1) {
                        filePath = "/com.talsalia.yiqitong/image1";
                    } else if (num == 2) {
                        filePath = "/com.talsalia.yiqitong/image2";
                    } else if (num == 3) {
                        filePath = "/com.talsalia.yiqitong/image3";
                    }

                    try {
                        String imageName = url.replaceAll("[^\\w.]", "");// 过滤掉特殊字符
                        imageName = imageName.substring(imageName.length() - 12, imageName.length());

                        try {
                            fileUtils.savaBitmap(Environment.getExternalStorageDirectory().toString() + filePath, imageName, bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Checked again because the download may take long. The view's context is cast to
            // Activity in order to post to the UI thread.
            if (!imageViewReused(imageView, url)) {
                BitmapDisplayer bd = new BitmapDisplayer(bmp, imageView, url, view);
                Activity a = (Activity) imageView.getContext();
                a.runOnUiThread(bd);
            }

            // Removed only at the end, so duplicates stay blocked until the whole download has
            // finished.
            removeTask(this);
        }

        public String getUrl() {
            return url;
        }
    }

    // 子线程执行完后回到UI线程进行的操作
    class BitmapDisplayer implements Runnable {
        private String url;
        private View view;
        private Bitmap bitmap;
        private ImageView imageView;

        public BitmapDisplayer(Bitmap b, ImageView iv, String res, View v) {
            bitmap = b;
            imageView = iv;
            url = res;
            view = v;
        }

        @Override
        public void run() {
            // Checked a third time because the mapping may have changed while this runnable waited
            // on the UI thread.
            if (imageViewReused(imageView, url))
                return;

            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (bitmap != null) {
                // The view's tag must also read as this URL; otherwise the placeholder is hidden
                // but no image is set.
                if (url != null && imageView.getTag().toString().equals(url)) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // A failed download clears whatever image the view had before.
                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * After this the loader cannot be used again; the pool accepts no new tasks, but tasks that
     * are already running still finish, and they and their displayers find every view reused.
     */
    public void destroy() {
        mImageViews.clear();
        mTaskQueue.clear();
        mExecutorService.shutdown();
        mExecutorService = null;
    }

}
