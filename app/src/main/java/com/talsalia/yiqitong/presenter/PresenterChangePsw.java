/*
 * Passes the given parameters to ChangePswMode and forwards the result string from its callback
 * straight to the view; the presenter adds no checks of its own.
 */
package com.talsalia.yiqitong.presenter;

import android.content.Context;

import com.talsalia.yiqitong.UI.activity.changsepsw.ChangePswMode;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.imp.IView;

import java.util.ArrayList;

/**
 * 修改密码：由 ChangePswMode 提交新密码，结果交给界面
 */
public class PresenterChangePsw {
    private IView mView;
    private IMode mMode;

    public PresenterChangePsw(Context context, IView view, ArrayList<String> params) {
        this.mView = view;
        this.mMode = new ChangePswMode(context, params);
    }

    public void requestEvent() {
        mMode.getData(new IMode.IGetResultCallBack() {
            @Override
            public void onResult(String result) {
                // Runs on whatever thread ChangePswMode uses to deliver its callback.
                mView.setData(result);
            }
        });
    }
}
