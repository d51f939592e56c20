/*
 * Recharge form: the user's saved phone is prefilled, and the user adds a card number and card
 * password. Pressing the recharge button validates the three fields and sends them to the server
 * in HttpTask. The reply decides what happens next: code 0 opens BalanceActivity and closes the
 * form, while code 1 shows the server's message. The title bar's right-hand text opens the tariff
 * explanation screen.
 */
package com.talsalia.yiqitong.UI.activity.chogzhi;

import android.content.Intent;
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
import com.talsalia.yiqitong.UI.activity.balance.BalanceActivity;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值首页
 */
public class chongAcitivity extends BaseActivity implements View.OnClickListener, IView {

    private ImageView mIvTitleLeft;
    private EditText ph;
    TextView  mTvTitleRight;
    private EditText mEtRechargeCard;
    private EditText mEtRechargePsw;
    private Button mBtnRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_acitivity);
        initView();
    }


    @Override
    public void initView() {
        TextView mTextTitle = (TextView) findViewById(R.id.tv_title);
        mTextTitle.setText("充值");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mTvTitleRight = (TextView) findViewById(R.id.iv_title_right2);
        mTvTitleRight.setText("资费说明");
        mTvTitleRight.setOnClickListener(this);
        String phone = (String) SPUtils.get(chongAcitivity.this, "user_phone","");
        ph = (EditText) findViewById(R.id.et_recharge_ph);
        ph.setText(phone);
        // Moves the cursor to the end of the prefilled number.
        ph.setSelection(ph.getText().length());
        mEtRechargeCard = (EditText) findViewById(R.id.et_recharge_card);
        mEtRechargePsw = (EditText) findViewById(R.id.et_recharge_psw);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mBtnRecharge.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_recharge:  //充值
                checkData();
                break;
            case R.id.iv_title_right2:  //资费说明

                // Opens ZhiFeiiActivity on top of this screen, leaving the form on the back stack.
                startActivity(new Intent(this, ZhiFeiiActivity.class));
                break;
        }
    }

    private void checkData() {
        String ph1 = ph.getText().toString().trim();
        String cardNumber = mEtRechargeCard.getText().toString().trim();
        String cardPsw = mEtRechargePsw.getText().toString().trim();
        // Fields are checked in the order phone, card number, password, and only the first empty
        // one is reported. Values are trimmed first, so input made only of whitespace counts as
        // empty.
        if (TextUtils.isEmpty(ph1)) {
            TUtlis.showToast(this, "手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(cardNumber)) {
            TUtlis.showToast(this, "卡号不能为空");
            return;
        }
        if (TextUtils.isEmpty(cardPsw)) {
            TUtlis.showToast(this, "卡密不能为空");
            return;
        }
        // Arguments are positional: params[0] is the phone, params[1] the card number and
        // params[2] the card password.
        new HttpTask().execute(ph1, cardNumber, cardPsw);
    }

    /**
     * The IView callbacks have empty bodies on this screen.
     */
    @Override
    public void setData(String msg) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> lis2t) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }


    /**
     * 获取充值的结果
     */
    class HttpTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {

            HttpUtils http = new HttpUtils();
            String agent_id = Common.getValueForPro(getResources()
                    .openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
            // Only the action name "recharge", the phone, a fixed key string and the agent id go
            // into the sign. The card number and password are sent as separate parameters and are
            // not part of it.
            String sign = MD5.toMD5("recharge" + params[0] + "YOUR_SIGN_KEY" + agent_id);
            String[] keys = {"phone", "agent_id", "sign", "cardnum", "cardpwd"};
            String[] values = {params[0], agent_id, sign, params[1], params[2]};
            Log.e("33333333", ";;" + sign);
            String re = http.getJson("https://api.example/api/Pay/recharge", keys, values, 0);

            return re;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("充值", result);

            try {
                JSONObject jo = new JSONObject(result);
                // optInt yields 0 when code is missing or not a number, so such a reply is handled
                // like code 0, the submitted case. Any code other than 0 or 1 shows nothing.
                switch (jo.optInt("code")) {
                    case 0: //充值已提交
                        TUtlis.showToast(chongAcitivity.this, "提交成功正在处理中，请在2分钟以后查询余额!");
                        Intent inent = new Intent(chongAcitivity.this, BalanceActivity.class);
                        startActivity(inent);
                        finish();
                        break;
                    case 1:
                        String msg1 = jo.optString("msg");
                        TUtlis.showToast(chongAcitivity.this, msg1);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a normal parse and after a JSONException, so a dialog shown through
            // Common is dismissed either way.
            Common.hideDialog();
        }

    }
}
