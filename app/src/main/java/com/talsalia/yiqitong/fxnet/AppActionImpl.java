/*
 * Builds signed HTTP requests for the app's server API and queues them on the application's shared
 * Volley queue, one method per endpoint. Each method appends an endpoint path and its parameters
 * to BASE_URL and adds a sign value. The sign is the MD5 of the endpoint's action name, a phone
 * number, KEY and agent_id. The URL is then wrapped in a JsonObjectRequest, or a NormalPostRequest
 * for the two map-based calls, and the parsed JSON reply or error goes back through the caller's
 * listeners. The phone and agent_id fields are set in the constructor and read by every method,
 * except that registration, login and verification-code requests sign with a number passed in
 * instead. Methods return as soon as the request is queued, and results arrive later.
 */
package com.talsalia.yiqitong.fxnet;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no per-request state beyond phone and agent_id, so one instance can issue any number of
 * overlapping requests; each call builds and queues its own request object.
 */
public class AppActionImpl implements AppAction {

    private Context context;

    /**
     * Sets phone from UserConfig and agent_id from the aicall raw resource, looked up under the
     * key held in the setting_reg_agent_id string. Both must be ready before any request method
     * runs, because every URL and every signature includes agent_id.
     */
    public AppActionImpl(Context context) {
        this.context = context;
        // The phone is copied once here; a later change in UserConfig is not seen by this instance
        // unless the public phone field is reassigned.
        phone = UserConfig.getInstance().phone;
        agent_id = Common.getValueForPro(context.getResources().openRawResource(R.raw.aicall), context.getString(R.string.setting_reg_agent_id));
    }

    /**
     * Field initializers run during construction before the constructor body, so the queue taken
     * from the application object is already set when any request method is called, and every
     * instance adds to that same queue.
     */
    RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

    /**
     * Public and read at each call, so assigning a new value after construction changes the phone
     * used in later URLs and signatures.
     */
    public String phone;
    /**
     * Mixed into every signature and sent with every request. Java string concatenation turns a
     * null here into the text null, both in the query and in the signed string.
     */
    public String agent_id;
    // salt mixed into every request signature
    private static final String KEY = "YOUR_SIGN_KEY";
    /**
     * Endpoint paths are appended straight onto this base, which ends in a slash, so paths such as
     * User/userLogin are written without a leading slash.
     */
    private static final String BASE_URL = "http://app.example/api/";

    //注册
    @Override
    public void Register(String username, String password, String vcode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Registration signs with the username argument rather than the phone field, because the
        // account does not exist yet. For example, with username abc the signed text is userRegabc
        // followed by KEY and agent_id.
        StringBuffer strb = new StringBuffer();
        strb.append("User/userReg?");
        strb.append("phone=" + username);
        strb.append("&pwd=" + password);
        strb.append("&vcode=" + vcode);
        strb.append("&agent_id=" + agent_id);
        // The signature covers only the action name, number, KEY and agent_id. The password and
        // code can move within the query without changing sign, but the action prefix must match
        // the endpoint's last path segment, as it does for every method here.
        strb.append("&sign=" + MD5.toMD5("userReg" + username + KEY + agent_id));

        String url = BASE_URL + strb.toString();
        // Logs the URL with the password masked. For password abc, the fragment &pwd=abc becomes
        // &pwd=***; String.replace swaps every occurrence of that fragment.
        Log.i("注册接口", url.replace("&pwd=" + password, "&pwd=***"));
        // A null request body means Volley sends no JSON body, so all parameters travel in the
        // query string even though the method is POST. A reply that is not a JSON object reaches
        // errorListener as a parse error.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        // Adding to the queue starts the request asynchronously. The method returns at once, and
        // listener or errorListener fires later through Volley's delivery, which by default is the
        // main thread.
        requestQueue.add(jsonObjectRequest);
    }

    //登录
    @Override
    public void Login(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Login, like registration, signs with the username argument, so it works before the phone
        // field holds a logged-in number; the prefix is userLogin.
        StringBuffer strb = new StringBuffer();
        strb.append("User/userLogin?");
        strb.append("phone=" + username);
        strb.append("&pwd=" + password);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + MD5.toMD5("userLogin" + username + KEY + agent_id));

        String url = BASE_URL + strb.toString();
        // Same masking as in Register, so the plain password never reaches the log line even
        // though it is in the request URL.
        Log.i("登录接口", url.replace("&pwd=" + password, "&pwd=***"));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    //获取验证码
    @Override
    public void VerifyCode(String pho, String vCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Signs with the pho argument rather than the phone field, since the number may belong to
        // a user who has not yet logged in. The time parameter is always sent as 1800.
        StringBuffer strb = new StringBuffer();
        strb.append("Msg/sendMsg?");
        strb.append("phone=" + pho);
        strb.append("&agent_id=" + agent_id);
        strb.append("&time=1800");
        strb.append("&sign=" + MD5.toMD5("sendMsg" + pho + KEY + agent_id));
        String url = BASE_URL + strb.toString();
        Log.i("验证码接口", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        // Timeout 500000 ms, one retry and multiplier 1. After a failed try Volley adds timeout ×
        // multiplier, so the retry waits up to 1000000 ms, much longer than the 15000 ms set by
        // the other methods that change the policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        requestQueue.add(jsonObjectRequest);
    }


    //获取分销用户信息
    @Override
    public void GetFxUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // From here on, signatures use the phone field. The prefix getUser is also used by
        // getUserInfo for User/getUser, so both endpoints get the same sign for the same phone and
        // agent_id.
        String code = MD5.toMD5("getUser" + phone + KEY + agent_id);


        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getUser?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("获取用户分销信息", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    //修改分销用户名称
    @Override
    public void SetFxUserName(String nickname, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Unlike the query-string methods, the parameters go into a map handed to
        // NormalPostRequest. The map also carries an action entry and an empty usericon, while the
        // sign still covers only uploadUserInfo, phone, KEY and agent_id.
        String code = MD5.toMD5("uploadUserInfo" + phone + KEY + agent_id);
        Map<String, String> map = new HashMap<>();
        map.put("action", "FX_UPLOADUSER");
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("nickname", nickname);
        map.put("usericon", "");
        map.put("sign", code);
        // The URL here has no query string; the endpoint receives its data only through the map
        // given to NormalPostRequest, along with the caller's listeners.
        NormalPostRequest normalPostRequest = new NormalPostRequest(BASE_URL + "Fx/uploadUserInfo", map, listener, errorListener);
        requestQueue.add(normalPostRequest);
    }

    //设置银行卡账号
    @Override
    public void SetFxUserBank(String atype, String account, String name, String card_type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same map-based request as SetFxUserName but without an action entry. The account
        // argument goes in under the name acctnum, and atype, name and card_type are passed
        // through as given.
        String code = MD5.toMD5("setCommissionAcct" + phone + KEY + agent_id);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("agent_id", agent_id);
        map.put("atype", atype);
        map.put("name", name);
        map.put("acctnum", account);
        map.put("card_type", card_type);
        map.put("sign", code);
        NormalPostRequest normalPostRequest = new NormalPostRequest(BASE_URL + "Fx/setCommissionAcct", map, listener, errorListener);
        requestQueue.add(normalPostRequest);
    }

    //获取银行卡信息
    @Override
    public void GetFxUserBank(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Reads back the account stored through SetFxUserBank, sending only phone, agent_id and
        // the getCommissionAcct sign.
        String code = MD5.toMD5("getCommissionAcct" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getCommissionAcct?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("获取银行卡信息", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    //申请提取
    @Override
    public void ApplyCash(String money, String paytype, String vcode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // money and paytype are sent exactly as the caller formats them, card_name always goes out
        // with an empty value, and vcode follows the sign at the end of the query.
        String code = MD5.toMD5("applyCommissionCash" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/applyCommissionCash?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&money=" + money);
        strb.append("&paytype=" + paytype);
        strb.append("&sign=" + code);
        strb.append("&card_name=");
        strb.append("&vcode=" + vcode);
        String url = BASE_URL + strb.toString();
        Log.i("申请提现", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    //获取提取限额
    @Override
    public void GetCash(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Fetches the withdrawal settings with only phone, agent_id and the getApplySet sign; the
        // caller reads the limit from the JSON reply.
        String code = MD5.toMD5("getApplySet" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getApplySet?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("获取最低提现", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    //获取下级代理
    @Override
    public void GetLower(String num, String page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // num is sent as page_size and page as page. For num 20 and page 2, the query contains
        // &page_size=20&page=2 just before the sign.
        String code = MD5.toMD5("getUserLower" + phone + KEY + agent_id);


        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getUserLower?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&page_size=" + num);
        strb.append("&page=" + page);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("下级代理", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    //账户流水
    @Override
    public void GetAccountList(String num, String page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same paging pair as GetLower, page_size from num and page from page, but signed with
        // getRbList and sent to Fx/getRbList.
        String code = MD5.toMD5("getRbList" + phone + KEY + agent_id);


        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getRbList?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&page_size=" + num);
        strb.append("&page=" + page);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("账户流水", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

//    获取代理信息
    @Override
    public void GetAgentInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Requests level goods data from Fx/getLevelGoods; the reply is what the caller later
        // picks a gid from for SetPayOrder or PayCard.
        String code = MD5.toMD5("getLevelGoods" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getLevelGoods?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("获取代理数据GetAgentInfo", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

//    设置支付密码
    @Override
    public void GetTestCodeInfo(String type, String paypwd, String codestr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Despite its name, this sends type, paypwd and the codestr verification code to
        // Fx/setPayPwd, signed with the setPayPwd prefix.
        String code = MD5.toMD5("setPayPwd" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/setPayPwd?");
        strb.append("phone=" + phone);
        strb.append("&type="+type);
        strb.append("&paypwd="+paypwd);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        strb.append("&vcode="+codestr);
        String url = BASE_URL + strb.toString();
        // Masks the pay password before logging. For paypwd 1234, &paypwd=1234 is logged as
        // &paypwd=***, while vcode stays visible.
        Log.i("获取代理数据GetTestCodeInfo", url.replace("&paypwd=" + paypwd, "&paypwd=***"));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

//    提现记录
    @Override
    public void GetCashRecord(String num, String page, String type,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Adds a type filter to the usual paging pair; num becomes page_size and page stays page,
        // both as the caller's strings.
        String code = MD5.toMD5("getApplyLog" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getApplyLog?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&page_size="+num);
        strb.append("&page=" + page);
        strb.append("&type=" + type);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("查询提现记录", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends order_no, gid and paytype to Fx/payLevelGoods, signed with payLevelGoods; the listener
     * gets the server's order reply.
     */
    @Override
    public void SetPayOrder(String order_no, String gid, String paytype,String otype,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String code = MD5.toMD5("payLevelGoods" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/payLevelGoods?");
        strb.append("&phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&order_no="+order_no);
        strb.append("&gid=" + gid);
        strb.append("&paytype=" + paytype);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("提交后台生成订单",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetAlipayInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Fetches payment parameters from Pay/aliPay using only phone and agent_id; no order data
        // is sent, so the server is left to decide what the parameters refer to.
        String code = MD5.toMD5("aliPay" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Pay/aliPay?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("获取支付宝支付参数", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Mirrors GetAlipayInfo for Pay/wxPay with the wxPay sign prefix.
        String code = MD5.toMD5("wxPay" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Pay/wxPay?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("获取微信支付参数", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

//    获取会员充值套餐
    @Override
    public void GetPackage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Lists recharge packages; the goodsid chosen from this reply is what OrderPackageInfo
        // sends on.
        String code = MD5.toMD5("getPackage" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Pay/getPackage?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("会员充值套餐", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    //下订单，生成订单号
    @Override
    public void OrderPackageInfo(String order_no,String goodsid,String paytype,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The caller supplies order_no itself. It is sent with goodsid and paytype to
        // Pay/createOrder under the createOrder sign.
        String code = MD5.toMD5("createOrder" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Pay/createOrder?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&goodsid=" + goodsid);
        strb.append("&order_no=" + order_no);
        strb.append("&paytype=" + paytype);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("会员充值预付订单",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void PayCard(String gid,String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The type argument is sent under the name paytype, and gid names the item being paid for.
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/card_agent_pay?");
        strb.append("phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&gid="+gid);
        strb.append("&paytype="+type);
        strb.append("&sign=" + MD5.toMD5("card_agent_pay" + phone + KEY + agent_id));
        String url = BASE_URL + strb.toString();
        // Logs the full URL at error level on every call, not only on failure.
        Log.e("card:",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        // 15000 ms timeout with one retry and multiplier 1, so the retry is given up to 30000 ms.
        // Every method below that sets a policy uses these same values.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    public void getParrnerInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same pattern as GetAgentInfo, signed with getHeHuoRenInfo for Fx/getHeHuoRenInfo.
        String code = MD5.toMD5("getHeHuoRenInfo" + phone + KEY + agent_id);
        StringBuffer strb = new StringBuffer();
        strb.append("Fx/getHeHuoRenInfo?");
        strb.append("phone=" + phone);
        strb.append("&agent_id=" + agent_id);
        strb.append("&sign=" + code);
        String url = BASE_URL + strb.toString();
        Log.i("获取合伙人中心数据", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getAD(String ph,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The phone and sign both come from the phone field, with getAd as the signed prefix.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Ad/getAd?phone="+phone);
        stringBuffer.append("&agent_id="+agent_id);
        stringBuffer.append("&sign="+MD5.toMD5("getAd" + phone + KEY + agent_id));
        String url = BASE_URL + stringBuffer.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getZfabout(String page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Requests tariff help from More/tariffHelp with only phone, agent_id and sign in the
        // query.
        StringBuffer str = new StringBuffer();
        str.append("More/tariffHelp?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign=" + MD5.toMD5("tariffHelp" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getPayFromCard(String to, String cardnum, String cardpwd, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The sign sits before to, cardnum and cardpwd in the query; because it covers only phone
        // and agent_id, its position does not matter. Nothing is logged here, so the card password
        // is not written to the log.
        StringBuffer str = new StringBuffer();
        str.append("Pay/recharge?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("recharge" + phone + KEY + agent_id));
        str.append("&to="+to);
        str.append("&cardnum="+cardnum);
        str.append("&cardpwd="+cardpwd);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Produces the same sign as GetFxUserInfo, since both use the getUser prefix with the same
        // phone and agent_id, but targets User/getUser.
        StringBuffer str = new StringBuffer();
        str.append("User/getUser?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getUser" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getRecharge_record(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int page, int num) {
        // The listeners come before page and num in this method's parameter list. The int values
        // are appended as decimal text, so page 1 and num 10 give &page=1&page_size=10.
        StringBuffer str = new StringBuffer();
        str.append("Pay/payLog?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("payLog" + phone + KEY + agent_id));
        str.append("&page="+page);
        str.append("&page_size="+num);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getMyCallList(int page, int num, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        StringBuffer str = new StringBuffer();
        // This endpoint uses different parameter names: the page goes out as p and the page size
        // as num, not page and page_size.
        str.append("Voip/callLog?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("callLog" + phone + KEY + agent_id));
        str.append("&p="+page);
        str.append("&num="+num);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getNewsFromServer(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Fetches news from Ad/getNews with only phone, agent_id and the getNews sign.
        StringBuffer str = new StringBuffer();
        str.append("Ad/getNews?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getNews" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getHelpFromServer(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        StringBuffer str = new StringBuffer();
        // Fetches help content from More/help, signed with the short prefix help.
        str.append("More/help?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("help" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void postSuggest(String content, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        StringBuffer str = new StringBuffer();
        // The feedback text is sent in the query as contents, before the sign, so its length is
        // bounded by what the URL can carry.
        str.append("More/feedBack?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&contents="+content);
        str.append("&sign="+ MD5.toMD5("feedBack" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTBMenu(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Starts the Datk group. Each method in it uses the 15000 ms policy and signs with the
        // endpoint's last path segment, here getCate.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getCate?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getCate" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * page and page_size are ints written as decimal text, and search and order are appended as
     * the caller passes them, after the sign.
     */
    @Override
    public void GetTBCommody(int page, int page_size, String search, String order, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        StringBuffer str = new StringBuffer();
        str.append("Datk/getGoods?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getGoods" + phone + KEY + agent_id));
        str.append("&page="+page);
        str.append("&page_size="+page_size);
        str.append("&search="+search);
        str.append("&order="+order);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTBCommodyDital(String gid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Requests one item's detail by gid, which is appended after the getGoodsDetail sign.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getGoodsDetail?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getGoodsDetail" + phone + KEY + agent_id));
        str.append("&gid="+gid);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTBRecomment(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Recommended goods take no arguments beyond phone, agent_id and the tuijGoods sign.
        StringBuffer str = new StringBuffer();
        str.append("Datk/tuijGoods?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("tuijGoods" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTBListCommody(String cate_id, int page, int pageSize, String order,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Lists one category's goods. cate_id comes from the GetTBMenu reply, followed by paging
        // and order as in GetTBCommody.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getCateGoods?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getCateGoods" + phone + KEY + agent_id));
        str.append("&cate_id="+cate_id);
        str.append("&page="+page);
        str.append("&page_size="+pageSize);
        str.append("&order="+order);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTBCoupon(String gid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Logs the full URL through LogUtils before queueing, then requests the coupon link for
        // gid.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getQuanLink?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getQuanLink" + phone + KEY + agent_id));
        str.append("&gid="+gid);
        String url = BASE_URL + str.toString();
        LogUtils.e("优惠券"+url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTBListMsg(String order_sn, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Looks up an order by order_sn from Datk/getOrderInfo, signed with getOrderInfo.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getOrderInfo?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getOrderInfo" + phone + KEY + agent_id));
        str.append("&order_sn="+order_sn);
        String url = BASE_URL + str.toString();
        // GET here, unlike every other method. With a null body, Volley sends the same query URL
        // and still expects a JSON object back.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTBListReward(String order_sn, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Claims the order reward for order_sn via POST, using the receiveOrderPrice sign.
        StringBuffer str = new StringBuffer();
        str.append("Datk/receiveOrderPrice?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("receiveOrderPrice" + phone + KEY + agent_id));
        str.append("&order_sn="+order_sn);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetMyTbQuan(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Pages through the user's coupons with page and page_size built from the int arguments.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getCoupons?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getCoupons" + phone + KEY + agent_id));
        str.append("&page="+page);
        str.append("&page_size="+size);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetTbFxList(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same paging as GetMyTbQuan, but for Datk/getFxLog under the getFxLog sign.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getFxLog?");
        str.append("&phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getFxLog" + phone + KEY + agent_id));
        str.append("&page="+page);
        str.append("&page_size="+size);
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getGoodsNum(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Writes the path and phone in one append, with no arguments beyond the shared fields.
        StringBuffer str = new StringBuffer();
        str.append("Datk/getGoodsNum?phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("getGoodsNum" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetBackNum(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Requests callback numbers from Voip/callbackNum, signed with callbackNum.
        StringBuffer strb = new StringBuffer();
        strb.append("Voip/callbackNum?");
        strb.append("phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&sign="+ MD5.toMD5("callbackNum" + phone + KEY + agent_id));
        String url = BASE_URL + strb.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void getCZShare(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Logs the URL under the tag errMessage at error level on every call, whatever the
        // outcome.
        StringBuffer strb = new StringBuffer();
        strb.append("User/getRechargeShara?");
        strb.append("phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&sign="+ MD5.toMD5("getRechargeShara" + phone + KEY + agent_id));
        String url = BASE_URL + strb.toString();
        Log.e("errMessage",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void AccountMore(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Fetches extra account icons from More/moreIco under the moreIco sign.
        StringBuffer strb = new StringBuffer();
        strb.append("More/moreIco?");
        strb.append("phone="+phone);
        strb.append("&agent_id="+agent_id);
        strb.append("&sign="+ MD5.toMD5("moreIco" + phone + KEY + agent_id));
        String url = BASE_URL + strb.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void GetSignIn(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends a sign-in request to More/jfSignIn with only phone, agent_id and the jfSignIn
        // sign. Each call issues a new request, so repeated taps send repeated sign-ins.
        StringBuffer str = new StringBuffer();
        str.append("More/jfSignIn?");
        str.append("phone="+phone);
        str.append("&agent_id="+agent_id);
        str.append("&sign="+ MD5.toMD5("jfSignIn" + phone + KEY + agent_id));
        String url = BASE_URL + str.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
        requestQueue.add(jsonObjectRequest);
    }
}
