package com.talsalia.yiqitong.UI.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.tools.SPUtils;

/**
 * 客服热线：显示保存的 hotline 号码，可直接拨打
 */
public class ServiceHotLineDialogFragment extends DialogFragment implements View.OnClickListener {
    private String mHotline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_service_hotline, container, false);
        mHotline = hotline(String.valueOf(SPUtils.get(getActivity(), "hotline", "")));
        TextView tv = (TextView) view.findViewById(R.id.tv_hotline);
        tv.setText(TextUtils.isEmpty(mHotline) ? "暂无客服热线" : mHotline);
        view.findViewById(R.id.btn_hotline_call).setEnabled(!TextUtils.isEmpty(mHotline));
        view.findViewById(R.id.btn_hotline_call).setOnClickListener(this);
        view.findViewById(R.id.btn_hotline_cancel).setOnClickListener(this);
        return view;
    }

    /** 保存的可能是号码，也可能是号码数组 ["..."]：取第一个号码 */
    private static String hotline(String saved) {
        String s = saved.replaceAll("[\\[\\]\"\\\\]", "").trim();
        int comma = s.indexOf(',');
        return comma < 0 ? s : s.substring(0, comma).trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hotline_call) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mHotline)));
        }
        dismiss();
    }
}
