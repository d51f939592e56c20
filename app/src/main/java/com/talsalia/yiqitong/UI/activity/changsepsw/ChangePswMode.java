/*
 * Sends the password-change request and turns the server's reply into a message for the user.
 * getData reads the stored phone number and an agent id from a raw resource, signs them with an
 * MD5 digest, and posts them with the old and new passwords through OkHttpUtils. Each path ends in
 * one callBack.onResult call with a message string: no network, a transport error, or a parsed
 * reply. On success, foramtData also stores the new password, encrypted with Misc.cryptDataByPwd,
 * under "user_psw".
 */
package com.talsalia.yiqitong.UI.activity.changsepsw;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.Misc;
import com.talsalia.yiqitong.tools.NetUtils;
import com.talsalia.yiqitong.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ChangePswMode implements IMode {

    private Context mContext;
    /**
     * Taken from the constructor: index 0 is the old password, index 1 is the new one.
     */
    private ArrayList<String> params;

    public ChangePswMode(Context context, ArrayList<String> params) {
        this.mContext = context;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        String phone = (String) SPUtils.get(mContext, "user_phone", "");
        // The agent id is looked up with Common.getValueForPro in the aicall raw resource, using
        // the key held in setting_reg_agent_id.
        String agent_id = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall), mContext.getString(R.string.setting_reg_agent_id));
        // The signature hashes "rePwd", the phone, a fixed string and the agent id in that order.
        // The passwords are not part of it.
        String code = MD5.toMD5("rePwd" + phone  + "YOUR_SIGN_SALT" + agent_id);
        LogUtils.d("code:" + code);
        // When offline, no request is made and the message is returned at once, on the calling
        // thread.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post().url("http://api.service.example/api/User/rePwd")
                    .addParams("phone", phone)
                    .addParams("oldpwd", params.get(0))
                    .addParams("pwd", params.get(1))
                    .addParams("agent_id", agent_id)
                    .addParams("sign", code)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Transport failures get the same message as an unreadable reply.
                    callBack.onResult("网络异常,请稍后再试");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    String result = foramtData(response);
                    callBack.onResult(result);
                }
            });
        }else{
            callBack.onResult("网络未连接,请检查您的网络");
        }
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }
    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * An empty or null reply returns "", so the caller's toast shows nothing.
     */
    private String foramtData(String data) {
        String resultStr = "";
        // the response carries the new password, so it is not logged
        LogUtils.d("改密");

        if (!TextUtils.isEmpty(data)) {
            try {
                JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                // Each known code maps to its own message; for example {"code":3} gives the
                // user-information error.
                int result = asJsonObject.get("code").getAsInt();
                switch (result) {
                    case 1:
                        JsonObject jsonObject = asJsonObject.get("data").getAsJsonObject();
                        // Case 1 requires data.newpwd. If it is absent, getAsString throws, the
                        // catch returns the generic error, and the password below is not stored.
                        jsonObject.get("newpwd").getAsString();
                        // This stores the new password the user typed (params index 1), not a
                        // value from the reply.
                        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(params.get(1)));
                        resultStr = "密码修改成功";
                        break;
                    case 2:
                        resultStr = "修改失败!";
                        break;
                    case 3:
                        resultStr = "用户信息错误!";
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
                    default:
                        resultStr = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                // Non-JSON text or a missing "code" field also ends here.
                resultStr = "网络异常,请稍后再试";
            }
        }
        return resultStr;
    }
}
