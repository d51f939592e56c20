package com.talsalia.yiqitong.base;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类：子类在 initView 中查找控件，在 initData 中加载数据
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initView();

    public abstract void initData();
}
