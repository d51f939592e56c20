package com.talsalia.yiqitong.UI.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.Utils;

import org.json.JSONObject;

/**
 * 获取验证码按钮：把验证码发到手机号(Msg/sendMsg)，然后倒计时，结束前不能再按
 */
public class VerificationButton extends Button {
    private static final int SECONDS = 60;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mNormalText;
    private int mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            if (mLeft <= 0) {
                stopCountdown();
            } else {
                setText(mLeft + "秒后重发");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VerificationButton(Context context) {
        this(context, null);
    }

    public VerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalText = TextUtils.isEmpty(getText()) ? "获取验证码" : getText();
        setText(mNormalText);
    }

    /** 发送验证码到 phone 并开始倒计时 */
    public void startCountdown(Context context, String phone) {
        if (mLeft > 0) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isPhone(phone)) {
            Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        mLeft = SECONDS;
        setEnabled(false);
        setText(mLeft + "秒后重发");
        mHandler.postDelayed(mTick, 1000);
        sendCode(context, phone);
    }

    /** 停止倒计时，恢复可按 */
    public void stopCountdown() {
        mHandler.removeCallbacks(mTick);
        mLeft = 0;
        setEnabled(true);
        setText(mNormalText);
    }

    private void sendCode(final Context context, String phone) {
        new AppActionImpl(context.getApplicationContext()).VerifyCode(phone, "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JRegBean bean = GsonUtils.fromJson(response, JRegBean.class);
                if (bean == null || bean.getCode() != 1) {
                    stopCountdown();
                    Toast.makeText(context, bean == null ? "验证码发送失败" : bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopCountdown();
                Toast.makeText(context, "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
