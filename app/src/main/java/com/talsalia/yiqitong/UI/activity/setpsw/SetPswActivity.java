/*
 * Recovers a forgotten password. A phone number and SMS code are checked locally, then an
 * AsyncTask sends them with an agent id and an MD5 sign. On code 1 the task shows the returned
 * password in a dialog; other codes map to toasts. Through IView, setData hides the dialog,
 * re-enables the commit button, toasts the text, and closes the screen two seconds later via
 * mHandler.
 */
package com.talsalia.yiqitong.UI.activity.setpsw;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.view.VerificationButton;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;
import com.talsalia.yiqitong.tools.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the IView callbacks, only setData has a body; setListData and setListData2 are empty.
 */
public class SetPswActivity extends BaseActivity implements View.OnClickListener,IView {

    private EditText mEtUserPhone;
    private EditText mEtUserPsw;
    private EditText mEtUserConfirmPsw;
    private EditText mEtUserVercode;
    private VerificationButton mBtn_varcode;
    private Button btn_commit;
    private String mUserPhone;
    private String mUserPsw;
    private String mUserConfirmPsw;
    private String mUserVercode;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);
        mContext = this;
        initView();

    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        TextView tv_login = (TextView) findViewById(R.id.tv_title);
        tv_login.setText("忘记密码");

        ImageView iv_back = (ImageView) findViewById(R.id.iv_title_left);
        iv_back.setImageResource(R.drawable.icon_back);
        findViewById(R.id.iv_title_left).setOnClickListener(this);

        mEtUserPhone = (EditText) findViewById(R.id.et_user_phone);
        // The code field is cleared in beforeTextChanged, before the edit is applied.
        // mEtUserVercode is assigned further down, which holds because no text is set on the phone
        // field before then.
        mEtUserPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // a changed phone number invalidates the entered verification code
                String verCode = mEtUserVercode.getText().toString().trim();
                if (!TextUtils.isEmpty(verCode)) {
                    mEtUserVercode.setText("");
                    SPUtils.put(mContext, "verification_code", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtUserPsw = (EditText) findViewById(R.id.et_user_psw);

        mEtUserConfirmPsw = (EditText) findViewById(R.id.et_user_confirm_psw);

        mEtUserVercode = (EditText) findViewById(R.id.et_user_vercode);

        btn_commit = (Button) findViewById(R.id.btn_commit);

        mBtn_varcode = (VerificationButton) findViewById(R.id.btn_varcode);

        btn_commit.setOnClickListener(this);
        mBtn_varcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the commit branch and the code button use the phone.
        mUserPhone = mEtUserPhone.getText().toString().trim();
        switch (v.getId()) {

            case R.id.iv_title_left:
                finish();
                break;

            case R.id.btn_commit:
                mUserPsw = mEtUserPsw.getText().toString().trim();
                mUserConfirmPsw = mEtUserConfirmPsw.getText().toString().trim();
                mUserVercode = mEtUserVercode.getText().toString().trim();
                // Only the first failing check is reported: empty phone, then phone format, then
                // empty code.
                if (TextUtils.isEmpty(mUserPhone)) {
                    TUtlis.showShort(mContext, "手机号码不能为空");
                } else {
                    if (!Utils.isPhone(mUserPhone)) {
                        TUtlis.showShort(mContext, "请输入正确的手机号码");
                    } else {
                        if (TextUtils.isEmpty(mUserVercode)) {
                            TUtlis.showShort(mContext, "验证码不能为空");
                        } else {
                            //找回密码功能
                            new HttpTask().execute();
                        }
                    }
                }
                break;

            case R.id.btn_varcode:
                mBtn_varcode.startCountdown(mContext, mUserPhone);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Halts the code-button countdown whenever the screen leaves view.
        mBtn_varcode.stopCountdown();
    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setData(String data) {
        Common.hideDialog();
        // Re-enabling commit lets the user try again during the two seconds before the screen
        // closes.
        btn_commit.setEnabled(true);
        TUtlis.showToast(mContext,data);
        // After 2000 ms an empty message is sent, and mHandler finishes the activity when it
        // handles it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());
            }
        },2000);

    }
    /**
     * Without a Looper argument this Handler binds to the thread that creates the activity, so
     * handleMessage runs on the UI thread. Any message it receives finishes the activity.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> lis2t) {

    }
    /**
     * doInBackground runs off the main thread and reads mUserPhone and mUserVercode, which onClick
     * sets before execute(). onPostExecute then handles the reply on the main thread.
     */
    class HttpTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            HttpUtils http= new HttpUtils();
            // The agent id is looked up in the raw aicall resource under the key held in the
            // setting_reg_agent_id string.
            String agent_id=Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall),mContext.getString(R.string.setting_reg_agent_id));
            // The sign is the MD5 of "findPwd", the phone, a constant and the agent id,
            // concatenated in that order. With phone 13800000000 and agent id 7, the input is
            // "findPwd13800000000", then the constant, then "7"; changing any part or the order
            // changes the sign.
            String code= MD5.toMD5("findPwd"+mUserPhone+"YOUR_SIGN_SALT"+agent_id);
            // Keys and values are paired by index, four of each.
            String[] keys=new String[]{"phone","agent_id","sign","vcode"};
            String[] values=new String[]{mUserPhone,agent_id,code,mUserVercode};
            return http.getJson("http://api.service.example/api/User/findPwd",keys,values,1);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A reply that is not JSON throws JSONException, which is only logged, so the user
                // sees nothing.
                JSONObject jo=new JSONObject(result);
                Log.i("找回密码","code="+jo.optInt("code"));
                // optInt returns 0 when "code" is absent, which falls to default and shows
                // nothing.
                switch (jo.optInt("code")){
                    case  1:
                        String pwd=jo.optJSONObject("data").optString("pwd");
                        // An empty pwd skips the dialog, so code 1 then gives no visible feedback.
                        if(!pwd.equals("")){
                            try{
                                // The dialog is built inside its own try, so a failure while
                                // showing it is logged and not propagated.
                                new AlertDialog.Builder(mContext).setTitle("找回密码").setMessage("密码找回成功,您的密码为:"+pwd).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Each remaining known code maps to a fixed toast; unlisted codes show
                    // nothing.
                    case  102:
                        TUtlis.showToast(mContext,"参数不完整!");
                        break;
                    case  4044:
                        TUtlis.showToast(mContext,"验证串错误!");
                        break;
                    case  103:
                        TUtlis.showToast(mContext,"接口请求错误!");
                        break;
                    case  3:
                        TUtlis.showToast(mContext,"用户信息错误!");
                        break;
                    case  2:
                        TUtlis.showToast(mContext,"暂无数据!");
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
