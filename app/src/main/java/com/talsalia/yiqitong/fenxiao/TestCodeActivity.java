/*
 * Screen that either sets up or checks the second-level withdrawal password, then opens the
 * bank-card or cash screen on success. onCreate builds the form, and initData picks the mode from
 * the islowerpwd flag held by AccountFxInfo.instace(). loadTestCodeHttp then asks the server again
 * and re-runs initData with the answer. onClick checks the input, and on commit loadHttp sends the
 * mode, the password and the SMS code through AppActionImpl.GetTestCodeInfo. A reply code of 1
 * closes this screen and opens the next one, chosen by load_type and cash_type.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.view.VerificationButton;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.TUtlis;

import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * 提现密码
 */
public class TestCodeActivity extends Activity implements View.OnClickListener {

    ImageView mIvTitleLeft;
    Button test_commit;
    private EditText test_key, test_rekey, et_pwd_key;
    private TextView tv_title, testcode_forget;
    /**
     * Request mode sent with the password: 1 for the set-password layout (confirmation field and
     * SMS code shown), 2 for the verify layout; only initData assigns it.
     */
    private int type = 1;
    /**
     * Intent extra load_type, -1 when absent; only LOAD_BANK changes where a successful check
     * leads.
     */
    private int load_type = -1;
    /**
     * Intent extra is_agent, LOAD_CASH (0) when absent; values isAgent1 to isAgent4 pick a
     * CashActivity launch, and any other value only closes the screen on success.
     */
    private int cash_type = 0;
    private RelativeLayout test_code_2, rl_back, yanz;
    /**
     * Holds islowerpwd, which initData reads and loadTestCodeHttp overwrites from the server
     * reply.
     */
    private AccountFxInfo afi;
    /**
     * 验证码
     */
    VerificationButton tv_pwd_key;

    /**
     * Compared against load_type; LOAD_CASH also serves as the default for cash_type.
     */
    public static final int LOAD_CASH = 0;
    public static final int LOAD_BANK = 1;
    /**
     * Passed on unchanged as the is_agent extra when opening CashActivity.
     */
    public static final int isAgent1 = 1;
    public static final int isAgent2 = 2;
    public static final int isAgent3 = 3;
    public static final int isAgent4 = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_code);
        afi = AccountFxInfo.instace();
        load_type = getIntent().getIntExtra("load_type", -1);
        cash_type = getIntent().getIntExtra("is_agent", LOAD_CASH);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        test_key = (EditText) findViewById(R.id.test_key);
        test_rekey = (EditText) findViewById(R.id.test_rekey);
        test_commit = (Button) findViewById(R.id.test_commit);
        test_code_2 = (RelativeLayout) findViewById(R.id.test_code_2);
        testcode_forget = (TextView) findViewById(R.id.testcode_forget);
        test_commit.setOnClickListener(this);
        testcode_forget.setOnClickListener(this);
        yanz = (RelativeLayout) findViewById(R.id.yanz);
        tv_pwd_key = (VerificationButton) findViewById(R.id.tv_pwd_key);//验证码控件
        tv_pwd_key.setOnClickListener(this);
        et_pwd_key = (EditText) findViewById(R.id.et_pwd_key);


        // initData first renders from the flag already held, and the request then re-renders once
        // the server answers, so the layout can switch mode after the screen opens.
        initData();
        loadTestCodeHttp(getApplicationContext());

    }

    public void initData() {
        if (afi.islowerpwd) {
            tv_title.setText("验证二级密码");
            test_code_2.setVisibility(View.GONE);
            yanz.setVisibility(View.GONE);
            testcode_forget.setVisibility(View.VISIBLE);
            type = 2;
        } else {
            tv_title.setText("设置二级密码");
            testcode_forget.setVisibility(View.GONE);
            test_code_2.setVisibility(View.VISIBLE);
            yanz.setVisibility(View.VISIBLE);
            type = 1;
        }

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_pwd_key:
                // Both password fields must be non-empty before a code is requested; in mode 2
                // their equality is not checked, so only the emptiness rule applies.
                if (!TextUtils.isEmpty(test_key.getText().toString()) && !TextUtils.isEmpty(test_rekey.getText().toString())) {
                    if (type == 1 && !test_key.getText().toString().equals(test_rekey.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    } else {
                        // The countdown is started with the phone number held by UserConfig.
                        tv_pwd_key.startCountdown(this, UserConfig.getInstance().phone);
                    }
                } else {
                    TUtlis.showShort(this, "密码不能为空");
                }
                break;
            case R.id.testcode_forget:
                Intent intent = new Intent(TestCodeActivity.this, ReTakeAPwdActivity.class);
                // Request code 100 is not checked in onActivityResult; any RESULT_OK return closes
                // this screen as well.
                startActivityForResult(intent, 100);
                break;
            case R.id.test_commit:
                // length() counts the characters in the field, so 5 characters are rejected and 6
                // pass; this rule applies in both modes.
                if (test_key.length() < 6) {
                    Toast.makeText(getApplicationContext(), "请输入6位以上的二级密码", Toast.LENGTH_SHORT).show();
                } else if (type == 1 && !test_key.getText().toString().equals(test_rekey.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (type == 1 && TextUtils.isEmpty(et_pwd_key.getText().toString())) {
                    TUtlis.showShort(this, "验证码不能为空");
                } else {
                    // In mode 2 the SMS field is hidden, but its current text, possibly empty, is
                    // still sent as the code.
                    loadHttp((type + ""), test_key.getText().toString(), et_pwd_key.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs after finish(), which only schedules the close.
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * type arrives as a string, e.g. mode 2 is sent as "2".
     */
    public void loadHttp(String type, String paypwd, String code) {
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        aai.GetTestCodeInfo(type, paypwd, code, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                // A null bean from an unparsable reply shows nothing and leaves the screen open.
                JRegBean jrb = GsonUtils.fromJson(arg0, JRegBean.class);
                if (jrb != null) {
                    if (jrb.getCode() == 1) {
                        // finish() comes before the launch so this screen leaves the back stack.
                        // LOAD_BANK is tested first, so load_type 1 with is_agent 3 opens
                        // BankManagerActivity, not CashActivity.
                        finish();
                        if (load_type == LOAD_BANK) {
                            Intent intent = new Intent(TestCodeActivity.this, BankManagerActivity.class);
                            startActivity(intent);
                        } else if (cash_type == isAgent1) {
                            Intent intent = new Intent(TestCodeActivity.this, CashActivity.class);
                            intent.putExtra("is_agent", isAgent1);
                            startActivity(intent);
                        } else if (cash_type == isAgent2) {
                            Intent intent = new Intent(TestCodeActivity.this, CashActivity.class);
                            intent.putExtra("is_agent", isAgent2);
                            startActivity(intent);
                        } else if (cash_type == isAgent3) {
                            Intent intent = new Intent(TestCodeActivity.this, CashActivity.class);
                            intent.putExtra("is_agent", isAgent3);
                            startActivity(intent);
                        } else if (cash_type == isAgent4) {
                            Intent intent = new Intent(TestCodeActivity.this, CashActivity.class);
                            intent.putExtra("is_agent", isAgent4);
                            startActivity(intent);
                        }
                    } else {
                        // Any other code shows the server's message and keeps the form for another
                        // try.
                        Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                Log.e("erorr", arg0.toString());
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void loadTestCodeHttp(Context context) {
        AppActionImpl aai = new AppActionImpl(context);
        // Sends a fixed request with mode "3", a fixed password and no code; the reply is used
        // only to test whether its code equals 1, which sets islowerpwd.
        aai.GetTestCodeInfo("3", "123456", "", new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject arg0) {
                JRegBean jrb = GsonUtils.fromJson(arg0, JRegBean.class);
                if (jrb != null) {
                    if (jrb.getCode() == 1) {
                        afi.islowerpwd = true;
                    } else {
                        afi.islowerpwd = false;
                    }
                } else
                    afi.islowerpwd = false;
                // Re-applies the layout so the title and visible rows follow the new flag.
                initData();
            }
        }, new Response.ErrorListener() {

            // On failure the flag and the layout stay as initData first set them.
            public void onErrorResponse(VolleyError arg0) {
                Log.e("erorr", arg0.toString());
            }
        });

    }
}
