/*
 * Requests a list of extra icons from a web endpoint and returns them as MoreIcon objects through
 * the list callback. getListData builds a signed POST from the stored phone number and an agent id
 * read from a raw resource, and sends it with OkHttpUtils when the device is online. The reply
 * goes to foramtADData, which sets the resultStr field for failure codes. The response handler
 * reads that field right after parsing to choose the message it passes along with a null list.
 */
package com.talsalia.yiqitong.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.MoreIcon;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.NetUtils;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MoreIconMode implements IMode {
    /**
     * Replaced by each parse result, so it becomes null after a failed reply.
     */
    private ArrayList<MoreIcon> mMoreIcons;
    private Context mContext;

    public MoreIconMode(Context context) {
        mContext = context;
        mMoreIcons = new ArrayList<>();
    }

    @Override
    public void getData(IGetResultCallBack callBack) {
    }

    @Override
    public void getListData(final IGetResultListCallBack callBack) {
        // An empty phone number is used when none was stored, and it is still sent.
        String phoneNumber = (String) SPUtils.get(mContext,
                "user_phone", "");
        String agentId = Common.getValueForPro(mContext.getResources()
                .openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));
        // The sign is the MD5 of the action name, phone, app key and agent id joined in exactly
        // that order; changing the order or the prefix changes the sign that is posted.
        String signStr = "moreIco" + phoneNumber + "APP_KEY_PLACEHOLDER" + agentId;
        String sign = MD5.toMD5(signStr);
        String moreIconUrl = "http://api.service.example/api/More/moreIco";
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post().url(moreIconUrl).addParams("agent_id", agentId)
                    .addParams("phone", phoneNumber)
                    .addParams("sign", sign).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            callBack.onResult("网络异常,请稍后再试", null);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            mMoreIcons = foramtADData(response);
                            // A null list means failure, and resultStr then holds the reason; a
                            // successful parse always gives a list, which may be empty.
                            callBack.onResult(mMoreIcons == null ? resultStr : "获取成功", mMoreIcons);
                        }
                    });
        } else {
            // When offline the user sees a toast, and the callback still receives the message with
            // a null list.
            TUtlis.showShort(mContext, "网络未连接,请检查您的网络");
            callBack.onResult("网络未连接,请检查您的网络", null);
        }
    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * Written only by foramtADData and read in onResponse. It keeps its previous value, null at
     * first, when the code is unknown or the body is empty.
     */
    private String resultStr;

    private ArrayList<MoreIcon> foramtADData(String data) {
        ArrayList<MoreIcon> moreIcons = null;
        Log.i("更多", "" + data);
        // An empty body returns null without touching resultStr.
        if (!TextUtils.isEmpty(data)) {
            try {
                int code;
                JsonParser parser = new JsonParser();
                JsonObject resultJsonObj = parser.parse(data).getAsJsonObject();
                code = resultJsonObj.get("code").getAsInt();
                switch (code) {
                    case 1:
                        Gson gson = new Gson();
                        moreIcons = new ArrayList<>();
                        JsonArray iconString = resultJsonObj.get("data").getAsJsonArray();//获得json中“data”的值
                        // Gson maps each element of the data array to one MoreIcon.
                        for (JsonElement jsonElement : iconString) {
                            MoreIcon moreIcon = gson.fromJson(jsonElement, MoreIcon.class);
                            moreIcons.add(moreIcon);
                        }
                        LogUtils.d("更多图标数据" + moreIcons.toString());
                        break;
                    case 101:
                        resultStr = "验证串错误!";
                        break;
                    case 102:
                        resultStr = "参数不完整!";
                        break;
                    case 103:
                        resultStr = "接口请求错误!";
                        break;
                    case 2:
                        resultStr = "暂无数据";
                        break;
                    case 3:
                        resultStr = "用户信息错误";
                        break;
                }

            } catch (Exception e) {
                // Any parse failure, including a missing code or data field, throws away partial
                // results so the caller gets null rather than a half-filled list.
                moreIcons = null;
                resultStr = "数据解析错误";
            }
        }
        return moreIcons;
    }
}
