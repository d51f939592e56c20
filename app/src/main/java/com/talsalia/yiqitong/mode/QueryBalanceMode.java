/*
 * Fetches the user's account details and passes them to the list callback as up to four strings:
 * the formatted balance, the valid date, the plan name and the plan expiry. getListData signs the
 * request the same way the other modes do and posts it with OkHttpUtils, but only when the device
 * is online. The reply goes to foramtData, which parses it, shows a toast for the result code and
 * builds the list. The msg field is the callback message on both the error path and the success
 * path.
 */
package com.talsalia.yiqitong.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.NetUtils;
import com.talsalia.yiqitong.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class QueryBalanceMode implements IMode {
    private Context mContext;
    /**
     * Private and assigned only here, so every callback receives an empty message and the list is
     * the only sign of the outcome.
     */
    private String msg = "";

    public QueryBalanceMode(Context context) {
        mContext = context;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {

    }

    @Override
    public void getListData(final IGetResultListCallBack callBack) {
        String phoneNumber = (String) SPUtils.get(mContext,
                "user_phone", "");
        String agentId = Common.getValueForPro(mContext.getResources()
                .openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));
        // Same signing scheme as the icon request, with "getUser" as the action prefix.
        String signStr = "getUser" + phoneNumber + "APP_KEY_PLACEHOLDER"
                + agentId;
        String sign = MD5.toMD5(signStr);
        String queryBalanceUrl = "http://api.service.example/api/User/getUser";
        // When offline no request is made and the callback is never called.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post().url(queryBalanceUrl)
                    .addParams("agent_id", agentId)
                    .addParams("phone", phoneNumber)
                    .addParams("sign", sign)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On a network error the callback gets a null list, whereas a reply
                            // that cannot be used still gives a non-null list.
                            callBack.onResult(msg, null);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            ArrayList<String> results = null;
                            results = foramtData(response);
                            callBack.onResult(msg,results);

                        }
                    });
        }
    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * Returns an empty list for an empty body or for any code other than 1, so callers must check
     * its size, not null.
     */
    private ArrayList<String> foramtData(String data) {
        ArrayList<String> results = new ArrayList<>();
        Log.i("balane", "" + data.toString());
        if (!TextUtils.isEmpty(data)) {
            try {
                int code;
                JsonParser parser = new JsonParser();
                JsonObject resultJsonObj = parser.parse(data).getAsJsonObject();
                code = resultJsonObj.get("code").getAsInt();
                switch (code) {
                    case 1:
                        JsonObject jsonObject = resultJsonObj.get("data").getAsJsonObject();
                        // The pattern groups by three and keeps two decimals; with the default
                        // locale's separators as comma and dot, "1234.5" becomes "1,234.50".
                        DecimalFormat myformat=new DecimalFormat();
                        myformat.applyPattern("##,##0.00");
                        // balance arrives as a string and is parsed as a double; a non-numeric
                        // value throws, and the list stays empty.
                        String str = myformat.format(Double.parseDouble(jsonObject.get("balance").getAsString()));
                        results.add(str);
                        results.add(jsonObject.get("valid_date").getAsString());
                        // The package object is read again from the raw text with org.json. If it
                        // is missing, optJSONObject returns null, the next call throws, and the
                        // list keeps only the balance and the valid date.
                        JSONObject packageJson = new JSONObject(data).optJSONObject("data").optJSONObject("package");
                        results.add(packageJson.getString("setmeal"));
                        results.add(packageJson.getString("exp_time"));
                        Toast.makeText(mContext, "用户数据查询成功", Toast.LENGTH_LONG).show();
                        break;
                    // Codes 101, 102, 103 and 2 only show a toast and leave the list empty; any
                    // other code shows nothing.
                    case 101:
                        Toast.makeText(mContext, "验证串错误", Toast.LENGTH_LONG).show();
                        break;
                    case 102:
                        Toast.makeText(mContext, "参数不完整", Toast.LENGTH_LONG).show();
                        break;
                    case 103:
                        Toast.makeText(mContext, "接口请求错误", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(mContext, "数据查询失败", Toast.LENGTH_LONG).show();
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }

}
