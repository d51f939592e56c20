/*
 * View-side contract whose three setters mirror IMode's three callback shapes, plus initView for
 * setting up widgets.
 */
package com.talsalia.yiqitong.imp;

import java.util.ArrayList;

/**
 * 界面：接收 Presenter 交给它的数据
 */
public interface IView {

    void initView();

    void setData(String data);

    void setListData(String msg, ArrayList list);

    void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2);
}
