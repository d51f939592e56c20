/*
 * Data-side contract. Each get method delivers its result to its own callback type, carrying
 * either a single string, a message with one list, or a message with two lists.
 */
package com.talsalia.yiqitong.imp;

import java.util.ArrayList;

/**
 * 数据层：取得数据后通过回调交给 Presenter
 */
public interface IMode {

    void getData(IGetResultCallBack callBack);

    void getListData(IGetResultListCallBack callBack);

    void getListData2(IGetResultListCallBack2 callBack);

    interface IGetResultCallBack {
        void onResult(String result);
    }

    interface IGetResultListCallBack {
        void onResult(String msg, ArrayList list);
    }

    interface IGetResultListCallBack2 {
        void onResult(String msg, ArrayList<?> list, ArrayList<?> list2);
    }
}
