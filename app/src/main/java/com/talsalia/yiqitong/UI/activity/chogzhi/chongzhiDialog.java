/*
 * Dialog that completes a recharge for a card number and password supplied by its creator; the
 * user types only the phone number. The confirm button checks that the number is non-empty, that
 * it passes Utils.isPhone and that the network is available. It then runs HttpTask to post the
 * recharge request. On a reply with code 1 the dialog broadcasts "action_chongzhi" so receivers
 * elsewhere can react, and closes itself. The cancel button just dismisses it.
 */
package com.talsalia.yiqitong.UI.activity.chogzhi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.TUtlis;
import com.talsalia.yiqitong.tools.Utils;

public class chongzhiDialog extends Dialog {

    private Context mContext;
    private EditText haoma;
    private Button chongzhi_bt;
    private Button chongzhi_clear;
    private String cardNumber;
    private String cardPsw;

    /**
     * The card credentials are fixed at construction and reused for every attempt made from this
     * dialog.
     */
    public chongzhiDialog(Context context, String cardNumber, String cardPsw) {
        super(context, R.style.CustomProgressDialog);
        this.mContext = context;
        this.cardNumber = cardNumber;
        this.cardPsw = cardPsw;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chongz_diaog);
        intview();
    }

    private void intview() {
        haoma = (EditText) findViewById(R.id.haoma);
        chongzhi_bt = (Button) findViewById(R.id.chongzhi_bt);
        chongzhi_clear = (Button) findViewById(R.id.chongzhi_clear);

        chongzhi_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        chongzhi_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ph1 = haoma.getText().toString().trim();
                if (TextUtils.isEmpty(ph1)) {
                    TUtlis.showToast(mContext, "手机号不能为空");
                    return;
                }
                // The empty check runs first so that case gets its own message before the format
                // check.
                boolean phone = Utils.isPhone(ph1);
                if (!phone) {
                    Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (NetWorkUtils.isNetWorkAvailable(mContext)) {
                    new HttpTask().execute(ph1, cardNumber, cardPsw);
                } else {
                    TUtlis.showToast(mContext, "网络连接失败！！");
                }
            }
        });

    }

    /**
     * 获取充值的结果
     */
    class HttpTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {

            HttpUtils http = new HttpUtils();
            String agent_id = Common.getValueForPro(mContext.getResources()
                    .openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));
            String sign = MD5.toMD5("recharge" + params[0] + "YOUR_SIGN_KEY" + agent_id);
            // Same endpoint and sign as the recharge form. The parameter order differs, but keys
            // and values are still paired by position.
            String[] keys = {"phone", "agent_id", "cardnum", "cardpwd", "sign"};
            String[] values = {params[0], agent_id, params[1], params[2], sign};
            String re = http.getJson("https://api.example/api/Pay/recharge", keys, values, 0);

            return re;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("充值", result);
            try {
                // Appending an empty string turns a null result into the text "null" instead of
                // passing null to the parser.
                JRegBean jrb = GsonUtils.fromJson(result + "", JRegBean.class);
                if (jrb != null) {
                    // The server's message is shown for every parsed reply. Only code 1 also
                    // broadcasts and closes, so on other codes the dialog stays open and the user
                    // can correct the number and retry.
                    Toast.makeText(mContext, jrb.getMsg(), Toast.LENGTH_SHORT).show();
                    if (jrb.getCode() == 1) {
                        mContext.sendBroadcast(new Intent("action_chongzhi"));
                        dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
