/*
 * Declares the network calls the app makes. In every method, the outcome arrives asynchronously
 * through a Volley Response.Listener carrying a JSONObject, or through a Response.ErrorListener on
 * failure, and nothing is returned. Callers pass the request values as arguments and must handle
 * both callbacks. Paging arguments differ in type from call to call: some take num and page as
 * Strings, others take page and page_size as ints. getRecharge_record places the listeners before
 * its paging ints instead of last, so argument order has to be checked per method.
 */
package com.talsalia.yiqitong.fxnet;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Implementations get every request value from the caller; any login or account data they attach
 * is outside this contract.
 */
public interface AppAction {
    /**
     * Money, type and vcode are all passed as Strings, so the caller does any number formatting
     * before calling; the result reaches the listener as JSON.
     */
    public void ApplyCash(String money, String type, String vcode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
    //获取提现记录{1:微信,2:支付宝}
    public void GetCashRecord(String num, String page, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

   //获取团队信息
    public void GetAgentInfo(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);

    /**
     * Takes only the two callbacks, so any paging or filtering for this call is left to the
     * implementation.
     */
    public void AccountMore(final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errorListener);

    /**
     * Has no request arguments; the JSON with the requested data is handed to the listener.
     */
    public void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * Same shape as GetWechatInfo, taking only the success and error callbacks.
     */
    public void GetAlipayInfo(final Response.Listener<JSONObject> listener,
                              final Response.ErrorListener errorListener);

    //设置返售编号
    public void SetFxUserName(String nickname, final Response.Listener<JSONObject> listener,
                              final Response.ErrorListener errorListener);

    //获取返售编号
    public void GetBackNum(final Response.Listener<JSONObject> listener,
                           final Response.ErrorListener errorListener);

    //提交提现资料
    public void SetFxUserBank(String atype, String account, String name, String card_type, final Response.Listener<JSONObject> listener,
                              final Response.ErrorListener errorListener);

    //获取银行卡信息
    public void GetFxUserBank(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);

    //获取合伙人中心数据
    public void getParrnerInfo(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);
//淘宝优惠券
    public void GetMyTbQuan(int page, int page_size, final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errorListener);

    /**
     * Takes page and page_size as ints, like GetMyTbQuan, unlike the String num/page pair used by
     * GetLower.
     */
    public void GetTbFxList(int page, int page_size, final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errorListener);

    /**
     * Takes no request arguments; the count or data asked for comes back inside the JSON given to
     * the listener.
     */
    public void getGoodsNum(final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errorListener);

    //获取工具分类列表
    public void GetTBListReward(String order_sn, final Response.Listener<JSONObject> listener,
                                final Response.ErrorListener errorListener);

    //获取淘宝分类列表
    public void GetTBListCommody(String cate_id, int page, int pageSize, String order, final Response.Listener<JSONObject> listener,
                                 final Response.ErrorListener errorListener);

    //获取淘宝分类列表
    public void GetTBCommody(int page, int page_size, String keyword, String sort, final Response.Listener<JSONObject> listener,
                             final Response.ErrorListener errorListener);

    //获取商品详情
    public void GetTBCommodyDital(String goods_id, final Response.Listener<JSONObject> listener,
                                  final Response.ErrorListener errorListener);

    //获取淘宝商库
    public void GetTBMenu(final Response.Listener<JSONObject> listener,
                          final Response.ErrorListener errorListener);

    //获取商库里面的商品
    public void GetTBListMsg(String order_sn, final Response.Listener<JSONObject> listener,
                             final Response.ErrorListener errorListener);

    //获取首页推荐商品
    public void GetTBRecomment(final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener);

    //获取红包信息
    public void GetSignIn(final Response.Listener<JSONObject> listener,
                          final Response.ErrorListener errorListener);

    //领取商品优惠券
    public void GetTBCoupon(String goods_id, final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errorListener);

    //首页轮播广告{1:手机;2:房卡}
    public void getAD(String type, final Response.Listener<JSONObject> listener,
                      final Response.ErrorListener errorListener);

    /**
     * Takes only callbacks; any fields the caller needs must be read from the JSONObject passed to
     * the listener.
     */
    public void getUserInfo(final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errorListener);

    // 套餐列表
    public void GetPackage(final Response.Listener<JSONObject> listener,
                           final Response.ErrorListener errorListener);

    // 套餐详情
    public void OrderPackageInfo(String order_no, String goodsid, String paytype,
                                 final Response.Listener<JSONObject> listener,
                                 final Response.ErrorListener errorListener);

    // 支付订单
    public void SetPayOrder(String order_no, String gid, String paytype, String otype,
                            final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errorListener);

    //分销税率抽成 对应no_moren
    public void GetFxUserInfo(final Response.Listener<JSONObject> listener,
                              final Response.ErrorListener errorListener);

    //登录
    public void Login(String username, String password, final Response.Listener<JSONObject> listener,
                      final Response.ErrorListener errorListener);

    /**
     * Takes the mobile number and the code as Strings; whether they match is reported through the
     * listener's JSON or the error listener.
     */
    public void VerifyCode(String mobile, String vcode, final Response.Listener<JSONObject> listener,
                           final Response.ErrorListener errorListener);

    /**
     * Takes username, password and vcode as Strings, the same two credential arguments as Login
     * plus the code.
     */
    public void Register(String username, String password, String vcode, final Response.Listener<JSONObject> listener,
                         final Response.ErrorListener errorListener);

    /**
     * num and page are Strings here, as in GetCashRecord and GetAccountList, so int page counters
     * must be converted before the call.
     */
    public void GetLower(String num, String page, final Response.Listener<JSONObject> listener,
                         final Response.ErrorListener errorListener);

    //合伙人使用套餐记录
    public void GetAccountList(String num, String page, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener);

    //测试充值优惠券
    public void GetTestCodeInfo(String type, String paypwd, String codestr, final Response.Listener<JSONObject> listener,
                                final Response.ErrorListener errorListener);

    //充值优惠券
    public void GetCash(final Response.Listener<JSONObject> listener,
                        final Response.ErrorListener errorListener);

    //获取帮助列表
    public void getHelpFromServer(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);

    //我的拨打电话记录
    public void getMyCallList(int page, int page_size, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);

    //用户充值记录
    public void getRecharge_record(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, int page, int page_size);
//个人卡密充值
    public void getPayFromCard(String to, String cardnum, String cardpwd, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);

    //意见反馈
    public void postSuggest(String contents, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);

    //获取充值套餐列表
    public void getCZShare(final Response.Listener<JSONObject> listener,
                           final Response.ErrorListener errorListener);

    //通过套餐列表生成充值二维码
    public void PayCard(String gid, String type, final Response.Listener<JSONObject> listener,
                        final Response.ErrorListener errorListener);

    //获取新闻公告列表
    public void getNewsFromServer(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);

    //获取充值说明
    public void getZfabout(String id, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener);
}
