/*
 * Collects a phone number, a password typed twice and an SMS code, checks them in a fixed order on
 * the device, and sends them with AppActionImpl.Register. A VerificationButton requests the code
 * and runs a countdown that onStop halts. The Volley listener turns the reply's code into either a
 * toast or a login: on code 1 it saves phone, encrypted password and uid to SPUtils, copies them
 * into the UserConfig singleton, opens MainActivity and closes this screen.
 */
package com.talsalia.yiqitong.UI.activity.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.view.VerificationButton;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.bean.Loginbean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.Misc;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;
import com.talsalia.yiqitong.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText metPhone;
    private String mPhone;
    private EditText metPassword;
    private EditText metSecondPsw;
    private String mPassword;
    private String mSecondPsw;
    private EditText metVercode;
    private Button mbtnRegister;
    private String mVerCode;
    /**
     * Set to this in onCreate and used for SPUtils access, toasts and starting MainActivity.
     */
    private Context mContext;
    private VerificationButton btn_varcode;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        // initView must run after setContentView, because findViewById only resolves against the
        // inflated layout.
        initView();
    }

    @Override
    public void initView() {
        metPhone = (EditText) findViewById(R.id.et_user_phone);
        // The callback reads metVercode, which is assigned further down. Nothing sets text on
        // metPhone before then, so the field is non-null by the time the callback can fire.
        metPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a changed phone number invalidates the entered verification code
                String verCode = metVercode.getText().toString().trim();
                if (!TextUtils.isEmpty(verCode)) {
                    metVercode.setText("");
                    // Both the visible field and the value persisted under verification_code are
                    // reset, so neither still holds the code for the previous number.
                    SPUtils.put(mContext, "verification_code", "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        metPassword = (EditText) findViewById(R.id.et_user_psw);
        metSecondPsw = (EditText) findViewById(R.id.et_user_confirm_psw);
        mbtnRegister = (Button) findViewById(R.id.btn_register);
        metVercode = (EditText) findViewById(R.id.et_user_vercode);

        mbtnRegister.setOnClickListener(this);

        btn_varcode = (VerificationButton) findViewById(R.id.btn_varcode);
        btn_varcode.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.tv_user_agreement);

        TextView tv_login = (TextView) findViewById(R.id.tv_title);
        tv_login.setText("注册");

        ImageView iv_back = (ImageView) findViewById(R.id.iv_title_left);
        iv_back.setImageResource(R.drawable.icon_back);
        // The back arrow is routed through onClick, where the iv_title_left case finishes the
        // activity.
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The phone is read before the switch because both the code button and the register button
        // use it. It is trimmed, so a field of only spaces counts as empty.
        mPhone = metPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_varcode:
                // Receives the trimmed phone with no format check in this method; any validation
                // is up to VerificationButton.
                btn_varcode.startCountdown(mContext, mPhone);
                break;
            case R.id.btn_register:  //注册逻辑

                mPassword = metPassword.getText().toString().trim();
                mSecondPsw = metSecondPsw.getText().toString().trim();
                mVerCode = metVercode.getText().toString().trim();
                // Only the first failing check shows a toast, in this order: empty phone, phone
                // format, empty password, length outside 6 to 15 inclusive, mismatch with the
                // confirmation, empty code. For example, "12345" stops at the length check even if
                // the confirmation differs.
                if (TextUtils.isEmpty(mPhone)) {
                    TUtlis.showShort(mContext, "手机号码不能为空");
                } else {
                    if (!Utils.isPhone(mPhone)) {
                        TUtlis.showShort(mContext, "请输入正确的手机号码");
                    } else {
                        if (TextUtils.isEmpty(mPassword)) {
                            TUtlis.showShort(mContext, "密码不能为空");
                        } else {
                            if (mPassword.length() < 6 || mPassword.length() > 15) {
                                TUtlis.showShort(mContext, "请输入6-15位密码");
                            } else {
                                if (!TextUtils.equals(mPassword, mSecondPsw)) {
                                    TUtlis.showShort(mContext, "两次输入的密码不一致,请重新输入");
                                } else {
                                    if (TextUtils.isEmpty(mVerCode)) {
                                        TUtlis.showShort(mContext, "验证码不能为空");
                                    } else {
                                        String verification_code = (String) SPUtils.get(mContext, "verification_code", "");
                                        // The request is only reached once every check above has
                                        // passed.
                                        loadHttp(mPhone,mPassword,mVerCode);
                                    }
                                }


                            }
                        }
                    }
                }


                break;

            default:
                break;

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here keeps the countdown from running on while the activity is not visible.
        btn_varcode.stopCountdown();
    }
    /**
     * Volley delivers both callbacks on the main thread, so they can touch views and start
     * activities directly. The mVerCode parameter shadows the field of the same name.
     */
    private void loadHttp(final String phone, final String pwd,String mVerCode) {
        AppActionImpl aai=new AppActionImpl(getApplicationContext());
        aai.Register(phone, pwd, mVerCode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {

                // When parsing into Loginbean yields null, the raw "msg" field is shown instead.
                // If "msg" is absent, the JSONException is only logged and nothing appears.
                Loginbean lb= GsonUtils.fromJson(arg0,Loginbean.class);
                if(lb==null)
                {
                    try {
                        String msg=arg0.getString("msg");
                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                switch (lb.getCode()) {
                    case 1:           //注册成功
                        try {
                            // A missing data object or a non-numeric uid throws here. The catch
                            // below swallows it, so nothing is stored and the screen stays open.
                            int uid = Integer.valueOf(lb.getData().getUid());

                            SPUtils.put(mContext, "user_phone", phone);
                            // The password is persisted only after passing through
                            // Misc.cryptDataByPwd. The uid is written under both user_uid and uid.
                            SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(pwd));
                            SPUtils.put(mContext, "user_uid", "" + uid);

                            SPUtils.put(mContext, "uid", "" + uid);
                            // The in-memory singleton receives the phone, the password as entered,
                            // and the uid as a string.
                            UserConfig uc=UserConfig.getInstance();
                            uc.phone = phone;
                            uc.pwd = pwd;
                            uc.uid = "" + uid;
                            Intent intent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intent);
                            Common.hideDialog();
                            // Finishing after starting MainActivity removes the registration
                            // screen from the back stack.
                            RegisterActivity.this.finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                    case 4005:
                        // The "" prefix makes a null message show as the text "null" instead of
                        // passing null to makeText.
                        Toast.makeText(getApplicationContext(), ""+lb.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 4000:
                        Toast.makeText(getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 4001:
                        Toast.makeText(getApplicationContext(), "验证串错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 4002:
                        Toast.makeText(getApplicationContext(), "参数不完整", Toast.LENGTH_SHORT).show();
                        break;
                    // Codes not listed here produce no feedback.
                    default:
                        break;
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Any Volley failure, such as a network or HTTP error, shows the same generic
                // retry message.
                Toast.makeText(getApplicationContext(),"请求失败，请稍候再试",Toast.LENGTH_SHORT).show();
            }


        });

    }


}
