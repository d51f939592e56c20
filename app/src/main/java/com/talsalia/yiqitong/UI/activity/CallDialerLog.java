/*
 * Bottom-sheet style dialog offering direct dial, callback or cancel for one phone number. The
 * caller must set the public number field before showing it. Each call button saves its dial mode
 * through ConfigManager and asks MainActivity.checkPhone about the number. Only when that returns
 * true is the call placed, and the dialog always dismisses afterwards.
 */
package com.talsalia.yiqitong.UI.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.linpone.ConfigManager;

/**
 * 选择拨号模式的对话框
 */

public class CallDialerLog extends DialogFragment {

    //需要接收传的号码
    public String number;
    private Button zhibo;
    private Button huibo;
    private Button cancel;

    private int type;
    private String phone;
    private String name;

    private View view;
    private ConfigManager configManager;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // DialogFragment places the view returned from onCreateView into this dialog, and that
        // view is the one whose buttons get listeners.
        Dialog d = new Dialog(getActivity(), R.style.dialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.call_dialog);
        d.setCanceledOnTouchOutside(true);
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Pins the window to the bottom edge and stretches it to the full screen width.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.FILL_PARENT;  //铺满
        window.setAttributes(wlp);

        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.call_dialog, null);
        zhibo = (Button) view.findViewById(R.id.zhibo);
        huibo = (Button) view.findViewById(R.id.huibo);
        cancel = (Button) view.findViewById(R.id.cancel);


        // The "" prefix makes an unset number log as "null" instead of throwing.
        Log.i("number", "" + number);
        //直拨
        zhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configManager = new ConfigManager(getActivity());
                // Mode 1 is saved before the check, so it persists even when no call is placed.
                configManager.setDialMode(1);

                try {
                    // A false result skips the call. A null result throws when unboxed and is
                    // swallowed by the empty catch, and the dialog still dismisses.
                    Boolean isselectsim = MainActivity.checkPhone(getActivity(), number);
                    if (isselectsim == true) {
                        MainActivity.outphone(getActivity(), number);
                    }
                } catch (Exception e) {

                }
                CallDialerLog.this.dismiss();
            }
        });
        //回拨
        huibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configManager = new ConfigManager(getActivity());
                // Saves mode 2 and places the call by callback.
                configManager.setDialMode(2);
                try {
                    Boolean isselectsim = MainActivity.checkPhone(getActivity(), number);
                    if (isselectsim == true) {
                        // Goes through MainActivity's instance and callByDialMode, whereas direct
                        // dial uses the static outphone.
                        MainActivity.getInstance().callByDialMode(number);
                    }
                } catch (Exception e) {

                }
                CallDialerLog.this.dismiss();
            }
        });
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialerLog.this.dismiss();
            }
        });
        return view;
    }


    //Activity跳转
    public void toActivity(Class<?> activity, String tag, String params) {
        Intent intent = new Intent(getActivity(), activity);
        if (!TextUtils.isEmpty(params))
            intent.putExtra(tag, params);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) { //开启前检查确保有activity能够处理这个intent
            startActivity(intent);
        }
    }
}
