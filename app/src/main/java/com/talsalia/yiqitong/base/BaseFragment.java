/*
 * Base class for fragments. It declares the initView and initData hooks and provides a toActivity
 * helper that starts another activity with at most one string extra.
 */
package com.talsalia.yiqitong.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * Fragment 基类：子类在 initView 中查找控件，在 initData 中加载数据
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initView();

    public abstract void initData();

    //Activity跳转
    public void toActivity(Class<?> activity, String tag, String params) {
        Intent intent = new Intent(getActivity(), activity);
        // Null or empty params add no extra, so tag is then unused.
        if (!TextUtils.isEmpty(params))
            intent.putExtra(tag, params);
        // The activity is started only when some activity resolves the intent; otherwise the call
        // does nothing. getActivity() must be non-null here, so the fragment has to be attached.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
