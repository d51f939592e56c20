package com.talsalia.yiqitong.presenter;

import android.content.Context;

import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.mode.DialADMode;

/**
 * 拨号页广告: DialADMode fetches Ad/getAd and fills its statics (the ad images, the call screen's
 * large image, the ringback sound, the marquee text and the hotline).
 */
public class PresenterDialAD {
    private IView mView;
    private Context mContext;
    private DialADMode mDialADMode;

    public PresenterDialAD(IView view, Context context) {
        mView = view;
        mContext = context;
    }

    public void onInit() {
        mDialADMode = new DialADMode(mContext);
    }

    public void requestEvent() {
        if (mDialADMode == null) onInit();
        mDialADMode.getListData2(null);
    }
}
