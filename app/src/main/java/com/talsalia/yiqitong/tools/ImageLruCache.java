/*
 * Caches bitmaps in an LruCache keyed by image URL. Its limit is one eighth of the VM's maximum
 * heap, in kilobytes, and each entry is weighted by its bitmap's byte count in kilobytes. For
 * example, a 256 MB heap gives 262144 KB and a 32768 KB limit.
 */
package com.talsalia.yiqitong.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageLruCache {
	/**
	 * LruCache实现高效缓存
	 */
    @SuppressWarnings("unused")
	private Context context;
	private LruCache<String, Bitmap> lruCache;

    public ImageLruCache(Context context) {
        this.context = context;
        // 将内存的1/8作为缓存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
        	//此方法默认返回的size为1
            @SuppressLint("NewApi")
			@Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division, so a bitmap under 1 KB counts as 0 against the limit.
                return value.getByteCount() / 1024;
            }
        };

    }

    /**
     * @param imageUrl
     *            图片链接，作为缓存的key
     * @param bitmap
     */
    public void putBitmap(String imageUrl, Bitmap bitmap) {
        lruCache.put(imageUrl, bitmap);
    }

    public Bitmap getBitmap(String imageUrl) {
        return lruCache.get(imageUrl);
    }
/**
 * 清除链接中的图片
 * @param key 链接
 */
    public void clear(String key) {
		// The removed bitmap is recycled, so any view still showing it must not draw it again.
		if(lruCache.get(key)!=null){
			Bitmap bap = lruCache.remove(key);
			if (bap != null) {
				bap.recycle();
			}
		} 

	}
}
