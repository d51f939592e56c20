/*
 * Checks for a network connection, then asks DialMode to place the call to the number given at
 * construction and hands the result string to the view. With no connection, the view gets an error
 * message and DialMode is not called.
 */
package com.talsalia.yiqitong.presenter;

import android.content.Context;

import com.talsalia.yiqitong.UI.activity.dial.DialMode;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.tools.NetUtils;

/**
 * 拨打电话: asks DialMode for a callback call to the number and shows the answer in the view.
 */
public class PresenterDial {
    private IView mView;
    private Context mContext;
    private DialMode mDialMode;

    public PresenterDial(IView view, Context context, String phoneNumber) {
        mView = view;
        mContext = context;
        mDialMode = new DialMode(context, phoneNumber);
    }

    public void requestEvent() {
        if (!NetUtils.isConnected(mContext)) {
            mView.setData("网络不可用,请检查网络连接");
            return;
        }
        mDialMode.getData(new IMode.IGetResultCallBack() {
            @Override
            public void onResult(String result) {
                mView.setData(result);
            }
        });
    }
}
