/*
 * Sign-in screen. A login click checks the phone and password fields, then sends them through
 * AppActionImpl.Login, which takes Volley success and error listeners. The JSON reply is mapped to
 * a Loginbean, and its code chooses the branch. Code 1 stores the phone, the encrypted password
 * and the uid in preferences, fills the UserConfig singleton, and opens MainActivity before
 * closing this screen. Other known codes show either the server's message or a fixed error text.
 * The register and forgot-password links only open their own activities.
 */
package com.talsalia.yiqitong.UI.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.register.RegisterActivity;
import com.talsalia.yiqitong.UI.activity.setpsw.SetPswActivity;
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

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button mbtnLogin;
    /**
     * Holds this activity so the inner listener can use it for preferences and for starting
     * MainActivity.
     */
    private Context mContext;
    private EditText metPhone;
    private EditText metPassword;
    private String mPhone;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        initView();
    }

    @Override
    public void initView() {
        TextView title_text = (TextView) findViewById(R.id.tv_title);
        title_text.setText("登录");

        metPhone = (EditText) findViewById(R.id.et_user_phone);
        metPassword = (EditText) findViewById(R.id.et_user_psw);
        mbtnLogin = (Button) findViewById(R.id.btn_login);
        mbtnLogin.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget:
                startActivity(SetPswActivity.class);
                break;
            case R.id.btn_login:
                // Both fields are trimmed before checking, so surrounding spaces never count
                // toward the 6–15 password length.
                mPhone = metPhone.getText().toString().trim();
                mPassword = metPassword.getText().toString().trim();
                // Checks run in order and only the first failure is shown. For example, a valid
                // number with a 5-character password gets only the length toast, while 15
                // characters pass and 16 fail.
                if (TextUtils.isEmpty(mPhone)) {
                    TUtlis.showToast(mContext, "手机号码不能为空");
                } else if (!Utils.isPhone(mPhone)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPassword)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (mPassword.length() < 6 || mPassword.length() > 15) {
                    Toast.makeText(this, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                } else {
                    //请求服务器进行登陆
                    loadHttp(mPhone, mPassword);
                }
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.class);
                break;
        }
    }

    //登录
    private void loadHttp(final String phone, final String pwd) {
        // Uses the application context, so the request helper does not keep a reference to this
        // activity.
        AppActionImpl action = new AppActionImpl(getApplicationContext());

        action.Login(phone, pwd,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // A reply that cannot be mapped to Loginbean comes back null and gets the
                        // generic failure toast.
                        Loginbean bean = GsonUtils.fromJson(response, Loginbean.class);
                        if (bean == null) {
                            Toast.makeText(getApplicationContext(), "登录失败，请检查账号或密码!", Toast.LENGTH_SHORT).show();
                        } else {
                            switch (bean.getCode()) {
                                case 1:
                                    int mUserUid = 0;
                                    try {
                                        // A null data object or a non-numeric uid throws here and
                                        // is caught below. In that case nothing is saved, no
                                        // screen opens and no toast is shown.
                                        mUserUid = Integer.valueOf(bean.getData().getUid());

                                        //保存手机号码，密码，uid到本地
                                        SPUtils.put(mContext, "user_phone", phone);
                                        // The password is stored encrypted in preferences, while
                                        // UserConfig below keeps it as typed, in memory.
                                        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(pwd));
                                        SPUtils.put(mContext, "user_uid", mUserUid + "");

                                        // The same uid is written under both "user_uid" and "uid",
                                        // so code reading either key sees the value from this
                                        // login.
                                        SPUtils.put(mContext, "uid", mUserUid + "");

                                        //设置UserConfig
                                        UserConfig.getInstance().phone = phone;
                                        UserConfig.getInstance().pwd = pwd;
                                        UserConfig.getInstance().uid = mUserUid + "";

                                        //跳转到主界面
                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        mContext.startActivity(intent);
                                        Common.hideDialog();
                                        // Closing the login screen after starting MainActivity
                                        // keeps it out of the back stack.
                                        finish();

                                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    // Code 2 shows the server's own message; appending "" makes a
                                    // null message display as the text "null" instead of throwing.
                                    Toast.makeText(getApplicationContext(), bean.getMsg() + "", Toast.LENGTH_SHORT).show();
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
                                // Any code not listed here gives the user no feedback at all.
                                case 4005:
                                    Toast.makeText(getApplicationContext(), bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
