/*
 * Sends the call request for phoneNumber to the VoIP service and turns the reply into a message
 * string for the callback passed to getData. getData reads the logged-in user's phone from SPUtils
 * and the agent id from the aicall raw resource. It signs them with an MD5 of the action name, the
 * phone, a fixed key and the agent id, then posts called, caller, phone, agent_id and sign. The
 * two list methods do nothing.
 */
package com.talsalia.yiqitong.UI.activity.dial;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.NetUtils;
import com.talsalia.yiqitong.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 拨打电话model
 */

public class DialMode implements IMode {

    private Context mContext;
    private String phoneNumber;

    public DialMode(Context mContext, String phoneNumber) {
        this.mContext = mContext;
        this.phoneNumber = phoneNumber;
    }



    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    @Override
    public void getData(final IGetResultCallBack callBack) {

        String phone = (String) SPUtils.get(mContext,"user_phone","");
        String agent_id = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));
        String code = MD5.toMD5("call" + phone+ "SIGN_KEY_PLACEHOLDER" + agent_id);
        // With no network connection no request is made and the callback is never invoked.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post().url("http://voip.example/api/Voip/call")
                    .addParams("called",phoneNumber)
                    .addParams("caller",phone)
                    .addParams("phone", phone)
                    .addParams("agent_id", agent_id)
                    .addParams("sign", code)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A network failure reports a fixed message instead of the server's
                            // text.
                            callBack.onResult("网络异常,请稍后重试");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            String result = foramtData(response);
                            callBack.onResult(result);
                        }
                    });
        }

    }


    /**
     * 处理服务器端返回结果的数据(出错时返回空串)
     *
     * @param data
     * @return
     */
    private String foramtData(String data) {
        // Returns the msg field of a JSON object reply. An empty reply, non-JSON text, or a reply
        // lacking code or msg yields an empty string, because every exception is swallowed. The
        // code value is read but does not change the result.
        String resultStr = "";
        LogUtils.d("拨号结果:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonElement element = parser.parse(data);

                JsonObject asJsonObject = element.getAsJsonObject();
                int code = asJsonObject.get("code").getAsInt();
                 resultStr = asJsonObject.get("msg").getAsString();
            } catch (Exception e) {
            }
        }
        return resultStr;
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }
}
