/*
 * Sets up process-wide state when the app starts, mostly in static fields that other classes read
 * directly. onCreate runs a fixed sequence: it stores the instance and fills screen size and
 * storage root into Common. It then loads preferences and user config, prepares the dial-tone
 * sound and the caller-location database, and builds the call-log and contact modes. After that it
 * starts their presenters and creates the image caches. Image-loader setup finishes on a
 * background thread, and the Volley queue is created lazily on first request.
 */
package com.talsalia.yiqitong;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talsalia.yiqitong.bean.ContactInfo;
import com.talsalia.yiqitong.db.CallerLocDbOpenHelper;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.mode.CalllogMode;
import com.talsalia.yiqitong.mode.ContactMode;
import com.talsalia.yiqitong.presenter.PresenterCalllog;
import com.talsalia.yiqitong.presenter.PresenterContact;
import com.talsalia.yiqitong.skin.MyPreference;
import com.talsalia.yiqitong.tools.AsynImageLoadFromService;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.ImageLruCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null if called before then.
     */
    public static MyApplication mInstance;
    public static final String IN_COMING_CALLING_ACTION = "com.common.in.coming.calling.action";
    public View mCallPhoneWidget;
    private Handler mHandler;
    //网络数据管理
    private RequestQueue mRequestQueue;
    public ArrayList<ContactInfo> mContactInfoList;

    //通话记录
    public static CalllogMode calllog;
    public static ContactMode contact;

    private static ImageLruCache lruCache; //网络图片的Lru缓存

    //通过网络下载的图片
    private static AsynImageLoadFromService imageLoad;


    public static final String DIAL_CALL_BAR_TAG = "DialCallBar";

    public static MyPreference mPreference;


    public static SoundPool mSoundPool;
    /**
     * Maps the app's own key to the sound id that SoundPool.load returns; key 1 holds the DTMF
     * tone.
     */
    public static HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    private AsyncQueryHandler mAsyncQueryHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so everything later in onCreate, including the image-loader thread that
        // builds its configuration from mInstance, can reach the application.
        mInstance = this;
        mHandler = new Handler();
        mContactInfoList = new ArrayList<ContactInfo>();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);//Bug 跟踪
        //获取屏幕分辨率
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Stored in static Common fields so any class can read the screen size without a Context.
        Common.mHeightPixels = dm.heightPixels;
        Common.mWidthPixels = dm.widthPixels;

        mCallPhoneWidget = LayoutInflater.from(this).inflate(R.layout.widget_callphone, null);

        // Uses external storage when it is mounted, otherwise the app's private files directory,
        // so mRootDirPath is always set.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Common.mRootDirPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            Common.mRootDirPath = this.getFilesDir().getPath();
        }
        mPreference = new MyPreference(getApplicationContext());
        UserConfig.getInstance().getUserConfig(getApplicationContext());

        // Allows up to 10 simultaneous streams on the system audio stream; load returns the id
        // later played via soundMap.
        mSoundPool = new SoundPool(10, android.media.AudioManager.STREAM_SYSTEM, 5);
        soundMap.put(1, mSoundPool.load(getApplicationContext(), R.raw.dtmf2, 1));

        CallerLocDbOpenHelper mDbOpenHelper = new CallerLocDbOpenHelper(this.getApplicationContext());
        // Called before the modes and presenters are built.
        mDbOpenHelper.createDataBase();


        // A failure is only printed. If CalllogMode throws, ContactMode is never attempted, and
        // both static fields stay null.
        try {
            calllog = new CalllogMode(this);
            contact = new ContactMode(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通讯录和历史记录
        PresenterCalllog mPeCallLog = PresenterCalllog.getInstance(this);
        // Each presenter gets onInit before requestEvent.
        mPeCallLog.onInit();
        mPeCallLog.requestEvent();

        PresenterContact mPresenterContact = PresenterContact.getInstance(this);
        mPresenterContact.onInit();
        mPresenterContact.requestEvent();

        lruCache = new ImageLruCache(this);//初始化Lru缓存
        imageLoad = new AsynImageLoadFromService();

        initImageLoad();
    }

    /**
     * Configures Universal Image Loader on a separate thread, so onCreate returns without waiting
     * for ImageLoader to be initialised.
     */
    private void initImageLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build();
                ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                        .Builder(mInstance)
                        .defaultDisplayImageOptions(options)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .build();
                ImageLoader.getInstance().init(configuration);
            }
        }).start();

    }


    public static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * 获取 RequestQueue 队列
     *
     * @return 返回队列
     */
    public RequestQueue getRequestQueue() {
        // Created on the first call and reused by every later call.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    /**
     * 获取图片的Lru缓存
     */
    public static ImageLruCache getLruCache() {
        // Returns the shared cache, or, if onCreate has not set it yet, a fresh instance that is
        // not stored, so each such call gets a separate cache.
        return lruCache!=null?lruCache:new ImageLruCache(mInstance);
    }

    /**
     * 获取网络下载的图片对象
     */
    public static AsynImageLoadFromService getImageLoad() {
        // Same fallback as getLruCache: without the shared loader, each call creates a new unsaved
        // one.
        return imageLoad!=null?imageLoad:new AsynImageLoadFromService();
    }
}
