package com.talsalia.yiqitong.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * Activity 基类：子类在 initView 中查找并初始化控件
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract void initView();

    /** 打开 cls 对应的界面 */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
