/*
 * Posts a prepaid-card recharge with OkHttpUtils and reports a readable result string to an IMode
 * result callback. params is positional: index 0 is the card number, 1 the card password and 2 the
 * phone, which is sent as both payer and target. The agent id comes from a raw properties resource
 * and goes into an MD5 request signature. On success the code opens the balance screen and closes
 * the calling screen. For that, the Context passed in must be a RechargeAcitivity.
 */
package com.talsalia.yiqitong.UI.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.balance.BalanceActivity;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.Call;

public class RechargeMode implements IMode {
    private Context mContext;
    private ArrayList<String> params;

    public RechargeMode(Context mContext, ArrayList<String> params) {
        this.mContext = mContext;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // Looks up the agent id in the raw aicall resource, using the key named by the
        // setting_reg_agent_id string.
        final String agent_id = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));
        // request signature: MD5 over action name, phone, sign salt and agent id
        String md5 = MD5.toMD5("recharge" + params.get(2) + "YOUR_SIGN_SALT" + agent_id);
        // The request is sent only when a network is available. Otherwise getData returns without
        // calling callBack.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post()
                    .url("https://api.example/api/Pay/recharge")
                    .addParams("agent_id", agent_id)
                    .addParams("phone", params.get(2))
                    .addParams("to", params.get(2))
                    .addParams("cardnum", params.get(0))
                    .addParams("cardpwd", params.get(1))
                    .addParams("sign", md5)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A timeout is reported with the same "submitted, check balance in 2
                            // minutes" text as code 1, because the request may still have been
                            // processed.
                            if (e instanceof SocketTimeoutException) {
                                callBack.onResult("提交成功正在处理中，请在2分钟以后查询余额");
                            } else {
                                callBack.onResult("网络异常,请稍后重试");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            // foramtData turns the body into the message; for code 1 it also
                            // changes screens.
                            String result = foramtData(response);
                            callBack.onResult(result);
                        }
                    });
        }
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * Maps the JSON "code" field to a message. A null or empty body returns "". Code 3 gives
     * "充值卡已被使用!". An unknown code, a non-JSON body or a missing "code" all fall back to the
     * network-error text.
     */
    private String foramtData(String s) {
        String result2 = "";
        boolean empty = TextUtils.isEmpty(s);
        if (!empty) {
            try {
                int result = new JsonParser().parse(s).getAsJsonObject().get("code").getAsInt();
                switch (result) {
                    case 1:
                        result2 = "提交成功正在处理中，请在2分钟以后查询余额";

                        // The balance screen is started from mContext, and the cast that follows
                        // finishes that same activity.
                        Intent inent = new Intent(mContext, BalanceActivity.class);
                        mContext.startActivity(inent);
                        ((RechargeAcitivity) mContext).finish();
                        break;
                    case 2:
                        result2 = "卡号，卡密错误";
                        break;
                    case 3:
                        result2 = "充值卡已被使用!";
                        break;
                    case 4:
                        result2 = "充值账户错误!";
                        break;
                    case 101:
                        result2 = "验证串错误!";
                        break;
                    case 102:
                        result2 = "参数不完整!";
                        break;
                    case 103:
                        result2 = "接口请求错误!";
                        break;
                    default:
                        result2 = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                result2 = "网络异常,请稍后再试";
            }
        }
        return result2;
    }

}
