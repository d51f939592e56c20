package com.talsalia.yiqitong.UI.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsalia.yiqitong.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    private final String mMessage;

    public CustomProgressDialog(Context context, String message) {
        super(context, R.style.CustomProgressDialog);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundResource(R.drawable.progress_dialog_bg);
        layout.addView(new ProgressBar(getContext()));
        TextView message = new TextView(getContext());
        message.setText(mMessage);
        message.setTextColor(0xFFFFFFFF);
        layout.addView(message);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
