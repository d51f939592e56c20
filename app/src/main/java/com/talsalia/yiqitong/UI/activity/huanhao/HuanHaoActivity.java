/*
 * Changes the account's phone number to one the user types in, with a password. The commit click
 * checks that both fields are filled in, then starts HttpTask on a background thread and shows a
 * progress dialog. HttpTask signs the request with an MD5 of the stored old number and an agent
 * id, then sends the request. On the main thread, the reply's numeric code picks the outcome: code
 * 1 saves the new number, updates UserConfig and logs in to SIP again, while codes 2, 3, 101, 102
 * and 103 show a message. All six of these codes close the screen.
 */
package com.talsalia.yiqitong.UI.activity.huanhao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.linpone.Loginsip;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanHaoActivity extends BaseActivity implements View.OnClickListener, IView{
    
    private ImageView mIvTitleLeft;
    private EditText mEtOldPh;
    private EditText mEtNewPh;
    private EditText mEtConfirmPsw;
    private Button mBtnCommit;
    /**
     * Set in checkInputData before the task starts and read again in onPostExecute when code 1
     * arrives, so it must not change while a request is running.
     */
    String mUserNewPh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanhao);
        
        initView();
    }
    
    @Override
    public void initView() {
        TextView title_text = (TextView) findViewById(R.id.tv_title);
        title_text.setText("更换号码");
    
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        // Prefills the old-number field from preferences, using an empty string when nothing is
        // stored under "user_phone".
        String phone = (String) SPUtils.get(this, "user_phone", "");
        mEtOldPh = (EditText) findViewById(R.id.et_old_phone);
        mEtOldPh.setText(phone);
        mEtNewPh = (EditText) findViewById(R.id.et_new_phone);
        mEtConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);
        
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_commit:
                checkInputData();
                break;
        }
    }

    private void checkInputData() {
        // Both inputs are trimmed, so whitespace-only text counts as empty and is rejected below
        // with a toast.
        mUserNewPh = mEtNewPh.getText().toString().trim();
        String mUserNewPsw = mEtConfirmPsw.getText().toString().trim();
        //首先检查输入的数据合法性
        if (TextUtils.isEmpty(mUserNewPh)) {
            TUtlis.showShort(this, "号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(mUserNewPsw)) {
            TUtlis.showShort(this, "密码不能为空");
            return;
        }

        // params[0] carries the new number and params[1] the password into doInBackground, in that
        // order.
        new HttpTask().execute(mUserNewPh, mUserNewPsw);
        Common.showDialog(this, "正在更换号码");
        
    }

    @Override
    public void setData(String data) {
        Common.hideDialog();
        mBtnCommit.setEnabled(true);
        TUtlis.showToast(this, data);
        finish();
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> lis2t) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    class HttpTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
    
            // Read again here rather than from the old-number field, so the request and its sign
            // always use the number stored in preferences.
            String phone = (String) SPUtils.get(HuanHaoActivity.this, "user_phone", "");
            String agent_id = Common.getValueForPro(HuanHaoActivity.this.getResources().openRawResource(R.raw.aicall), HuanHaoActivity.this.getString(R.string.setting_reg_agent_id));
            // The sign joins the literal "switchUser", the old phone, a fixed string and agent_id
            // in that order, with no separators, and then hashes the result.
            String code = MD5.toMD5("switchUser"+phone+"SIGN_SALT_PLACEHOLDER"+agent_id);
            Log.i("code", code+"");
            // keys and values are paired by index, so reordering one array without the other sends
            // values under the wrong names.
            String[] keys = new String[]{"phone","agent_id", "sign", "newphone", "pwd"};
            String[] values = new String[]{phone,
                    agent_id,
                    code,
                    params[0],
                    params[1]};
            return http.getJson("http://server.example/api/User/switchUser", keys, values, 0);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("换号", result);
    
            try {

                JSONObject jsonObject = new JSONObject(result);
                // optInt returns 0 when "code" is missing or not a number, so such a reply falls
                // to default: no toast, and the dialog and screen stay open.
                int code = jsonObject.optInt("code");
                switch (code){
                    case 1:
                        // Updates both the stored preference and the in-memory singleton, so the
                        // next request is signed with the new number.
                        SPUtils.put(HuanHaoActivity.this, "user_phone", mUserNewPh);
                        UserConfig.getInstance().phone = mUserNewPh;
                        //用新号码重新登录SIP
                        try {
                            Loginsip ls = new Loginsip(HuanHaoActivity.this);
                            // Logs in again with the password and uid held in UserConfig, not the
                            // password typed here. A non-numeric uid throws, is caught, and the
                            // success path still continues.
                            ls.genericLogIn(mUserNewPh, UserConfig.getInstance().pwd, "", Integer.parseInt(UserConfig.getInstance().uid));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TUtlis.showToast(HuanHaoActivity.this, "切换成功!");
                        Common.hideDialog();
                        finish();
                        break;
                        default:
                            break;
                    case 2:indicateErrorStatu("切换失败!");break;
                    case 3:indicateErrorStatu("用户信息错误!");break;
                    case 101:indicateErrorStatu("验证串错误!");break;
                    case 102:indicateErrorStatu("参数不完整!");break;
                    case 103:indicateErrorStatu("接口请求错误!");break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    
        /**
         * Shared by every error code: it shows the text and then closes the activity.
         */
        private void indicateErrorStatu(String str) {
            TUtlis.showToast(HuanHaoActivity.this, str);
            finish();
        }


    }

}
