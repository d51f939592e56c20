/*
 * Warms up the account data the rest of the app reads: the constructor starts ten background
 * requests at once, and each response callback copies fields into the object returned by
 * AccountFxInfo.instace() or into static payment constants. Some requests go through AppActionImpl
 * with Volley listeners; others post signed form parameters through OkHttpUtils. Callbacks run in
 * whatever order the responses arrive, so readers of afi may see it only partly filled. Failed or
 * non-success responses leave earlier values in place.
 */
package com.talsalia.yiqitong.fxnet;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.alipay.AlipayConstants;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.AccountFxInfobean;
import com.talsalia.yiqitong.bean.CashInfobean;
import com.talsalia.yiqitong.bean.IsPartner;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.bean.PartnerData;
import com.talsalia.yiqitong.bean.TaocInfoBean;
import com.talsalia.yiqitong.bean.Yongjin;
import com.talsalia.yiqitong.bean.hehuoren.hhlx;
import com.talsalia.yiqitong.bean.hehuoren.hhxldata;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.wxapi.WechatConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载网络数据
 */
public class PreloadingHttp {
	/**
	 * Kept so the private loaders, which take no argument, can build their own AppActionImpl.
	 */
	private Context context;
	/**
	 * Every callback writes here, and each field keeps its old value until the matching response
	 * succeeds.
	 */
	private AccountFxInfo afi;

	public PreloadingHttp(Context context) {
		this.context = context;
		afi = AccountFxInfo.instace();
		// One try wraps all the starts, so an exception thrown while starting one request skips
		// every request after it, and the constructor still returns normally.
		try {
			
			LoadUserInfoHttp(context);
			loadHttp(context);
			loadTestCodeHttp(context);
			loadAlipayHttp(context);
			loadWechatHttp(context);
			loardYongJin();
			loardTaoCan();
			loadPartner();//合伙人判断
			loardApplyList();
			LoardPartnerData();
		} catch (Exception e) {
		}
	}

	// 请求分销信息
	public void LoadUserInfoHttp(final Context context) {
		// Each loader builds a fresh AppActionImpl; the OkHttp loaders read its phone and agent_id
		// to build their parameters and sign.
		AppActionImpl aai = new AppActionImpl(context);
		aai.GetFxUserInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("分销信息", "" + response);
				try {
					AccountFxInfobean afib = GsonUtils.fromJson(response,
							AccountFxInfobean.class);
					// When the response parses into the bean, data is copied only on code 1; any
					// other code changes nothing.
					if (afib != null) {
						if (afib.getCode() == 1) {
							afi.y_cash = "" + afib.getData().getY_cash();
							afi.d_cash = "" + afib.getData().getD_cash();
							afi.w_cash = "" + afib.getData().getW_cash();
							afi.z_cash = "" + afib.getData().getZ_cash();
							afi.nickname = afib.getData().getNickname();
							afi.icon = afib.getData().getIcon();
							afi.create_time = afib.getData().getCreate_time();
							afi.level_name = afib.getData().getLevel_name();
							// The parent fields are reached through getLevel().getParent(); a null
							// anywhere in that chain throws inside the try and stops the copy
							// partway, leaving the fields above already written.
							afi.parent_nickname = afib.getData().getLevel()
									.getParent().getNickname();
							afi.parent_phone = afib.getData().getLevel()
									.getParent().getPhone();
							afi.parent_icon = afib.getData().getLevel()
									.getParent().getIcon();
							afi.level1 = afib.getData().getLevel().getLevel1();
							afi.level2 = afib.getData().getLevel().getLevel2();
							afi.level3 = afib.getData().getLevel().getLevel3();
							
							// isagent is derived, not sent: a level_name that Util.isNull accepts
							// marks the user as not an agent. loadPartner's callback reads this
							// flag.
							if(Util.isNull(afi.level_name)){
								afi.isagent=false;
							}else{
								afi.isagent=true;
							}
						}
					}else {
						// When the bean is null the raw JSON is read instead, and only code 3 is
						// handled, filling just nickname, icon and level_name.
						try {
							if(response.getInt("code")==3){
								JSONObject data = response.getJSONObject("data");
								afi.nickname = data.getString("nickname");
								afi.icon = data.getString("icon");
								afi.level_name =data.getString("level_name");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged; the stored fields stay as they were.
				org.linphone.core.Log.e("erorr", error.toString());
			}
		});
	}

	// 获取最低提现
	public void loadHttp(Context context) {
		AppActionImpl aai = new AppActionImpl(context);
		aai.GetCash(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("获取最低提现", "" + response);
				try {
					CashInfobean cib = GsonUtils.fromJson(response,
							CashInfobean.class);
					if (cib != null) {
						// Limits are copied only on code 1; other codes keep the previous limits.
						if (cib.getCode() == 1) {
							afi.min_price = cib.getData().getMin_price();
							afi.max_price = cib.getData().getMax_price();
							afi.day_price = cib.getData().getDay_price();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				org.linphone.core.Log.e("erorr", error.toString());
			}
		});
	}

	// 获取代理数据
	public void loadTestCodeHttp(final Context context) {
		AppActionImpl aai = new AppActionImpl(context);
		// The three arguments are fixed values, and only the reply code is used.
		aai.GetTestCodeInfo("3", "123456", "", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("获取代理数据", "" + response);
				try {
					JRegBean jrb = GsonUtils.fromJson(response,
							JRegBean.class);
					// A null bean or any code other than 1 sets islowerpwd to false, so every
					// parsed response overwrites this flag.
					if (jrb != null && jrb.getCode() == 1) {
						afi.islowerpwd = true;
					} else {
						afi.islowerpwd = false;
					}
					// This is the only callback here that calls afi.save, and it runs once
					// islowerpwd is set, whichever other responses have already landed.
					afi.save(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				org.linphone.core.Log.e("erorr", error.toString());
			}
		});
	}

	// 获取支付宝参数
	public void loadAlipayHttp(final Context context) {
		AppActionImpl aai = new AppActionImpl(context);
		aai.GetAlipayInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// The values go into static fields of AlipayConstants, so every part of the
					// process sees them; a non-1 code or a missing key leaves the old values.
					if (response.getInt("code") == 1) {
						JSONObject data = response.getJSONObject("data");
						AlipayConstants.PARTNER = data.getString("merchantid");
						AlipayConstants.SELLER = data
								.getString("collection_account");
						AlipayConstants.RSA_PRIVATE = data.getString("ad_pkey");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				org.linphone.core.Log.e("erorr", error.toString());
			}
		});
	}

	public void loadWechatHttp(final Context context) {
		AppActionImpl aai = new AppActionImpl(context);
		aai.GetWechatInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("微信参数", "" + response);
				try {
					// Same pattern as the Alipay loader, writing the appid, mchid and appkey
					// values into static fields of WechatConstants.
					if (response.getInt("code") == 1) {
						JSONObject data = response.getJSONObject("data");
						WechatConstants.APP_ID = data.getString("appid");
						WechatConstants.MCH_ID = data.getString("mchid");
						WechatConstants.API_KEY = data.getString("appkey");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				org.linphone.core.Log.e("erorr", error.toString());
			}
		});
	}

	/**
	 * 代理套餐佣金
	 */
	private void loardTaoCan() {
		AppActionImpl aai = new AppActionImpl(context);
		// The sign is the MD5 of the action name, phone, a fixed salt string and agent_id joined
		// with no separators. loardYongJin builds the identical sign and posts to the same
		// endpoint, reading a different bean from the reply.
		String code = MD5.toMD5("fxRbInfo" + aai.phone + "YOUR_SIGN_SALT"
				+ aai.agent_id);
		LogUtils.i("套餐佣金查询:http://api.example/api/?action=FX_TCF_XINXI"
				+ "&phone=" + aai.phone + "&agent_id=" + aai.agent_id
				+ "&code=" + code);
		// onError is empty, so a network failure leaves the tcf fields untouched.
		OkHttpUtils.post().url("http://api.example/api/Fx/fxRbInfo")
				.addParams("phone", aai.phone)
				.addParams("agent_id", aai.agent_id).addParams("sign", code)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							// The raw reply string is parsed with a plain Gson instead of
							// GsonUtils.
							Gson gson = new Gson();
							TaocInfoBean taoc = gson.fromJson(response,
									TaocInfoBean.class);
							// If Gson yields null, getCode throws and the catch below leaves the
							// fields as they were.
							if (taoc.getCode() == 1) {
								afi.tcf_allcash = taoc.getData().getTcf_allcash();
								afi.tcf_cash = taoc.getData().getTcf_cash();
								afi.tcf_cashed = taoc.getData().getTcf_cashed();
								afi.tcf_cashing = taoc.getData().getTcf_cashing();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 会员佣金详情
	 */
	private void loardYongJin() {
		AppActionImpl aai = new AppActionImpl(context);
		String code = MD5.toMD5("fxRbInfo" + aai.phone + "YOUR_SIGN_SALT"
				+ aai.agent_id);
		LogUtils.i("会员佣金详情:http://api.example/api/?action=FX_RB_INFO"
				+ "&phone=" + aai.phone + "&agent_id=" + aai.agent_id
				+ "&code=" + code);
		OkHttpUtils.post().url("http://api.example/api/Fx/fxRbInfo")
				.addParams("phone", aai.phone)
				.addParams("agent_id", aai.agent_id).addParams("sign", code)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							Gson gson = new Gson();
							Yongjin yongj = gson
									.fromJson(response, Yongjin.class);
							// Code 1 copies all eight commission fields; any other code keeps
							// them.
							if (yongj.getCode() == 1) {
								afi.fxyj = yongj.getData().getFxyj();
								afi.tcyj = yongj.getData().getTcyj();
								afi.gkyj = yongj.getData().getGkyj();
								afi.zyj = yongj.getData().getZyj();
								afi.wtx = yongj.getData().getWtx();
                                afi.txz = yongj.getData().getTxz();
                                afi.ytx = yongj.getData().getYtx();

								afi.tbyj = yongj.getData().getTbyj();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	//判断是否是合伙人
	public void loadPartner(){
		AppActionImpl aai = new AppActionImpl(context);
		// The sign is built in the same order as the other loaders, with isHeHuoRen as the action
		// name.
		String code = MD5.toMD5("isHeHuoRen" + aai.phone + "YOUR_SIGN_SALT"
				+ aai.agent_id);
		LogUtils.i("判断是否是合伙人:http://api.example/api/?action=FX_CHK_HEHUOREN"
				+ "&phone=" + aai.phone + "&agent_id=" + aai.agent_id
				+ "&code=" + code);

		OkHttpUtils.post().addParams("phone", aai.phone)
				.addParams("agent_id", aai.agent_id).addParams("sign", code)
				.url("http://api.example/api/Fx/isHeHuoRen").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							Gson gson = new Gson();
							IsPartner partnerData = gson.fromJson(response,
									IsPartner.class);
							// Code 1 sets ispartner; otherwise the flag is cleared only when
							// isagent is already true, which depends on whether the user-info
							// response has arrived. When isagent is false, the old ispartner value
							// stays.
							if (partnerData.getCode() == 1) {
								afi.ispartner = true;
							} else {
								if(afi.isagent){
									afi.ispartner = false;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	//当前用户合伙人详情信息
	private void LoardPartnerData() {
		AppActionImpl aai = new AppActionImpl(context);
		aai.getParrnerInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Reads the JSONObject through GsonUtils like the user-info loader; the error
					// listener below is empty, so failures change nothing.
					PartnerData pd = GsonUtils.fromJson(response,PartnerData.class);
					if (pd != null) {
						if (pd.getCode() == 1) {
							afi.h_allcash = pd.getData().getAllcash();
							afi.h_cash = pd.getData().getCash();
							afi.h_cashed = pd.getData().getCashed();
							afi.h_cashing = pd.getData().getCashing();
							afi.h_uncash = pd.getData().getUncash();
							// The daily price, deal count and child count are stored under sale,
							// order and member.
							afi.level = pd.getData().getLevel();
							afi.sale = pd.getData().getDailyPrice();
							afi.order = pd.getData().getDailyDeal();
							afi.member = pd.getData().getDailyChild();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**
	 * 获取合伙人列表（省、市、县）
	 */
	private void loardApplyList() {
		AppActionImpl aai = new AppActionImpl(context);
		// Same sign scheme with getHeHuoRenList as the action name.
		String code = MD5.toMD5("getHeHuoRenList" + aai.phone + "YOUR_SIGN_SALT"
				+ aai.agent_id);
		OkHttpUtils.post().url("http://api.example/api/Fx/getHeHuoRenList")
				.addParams("phone", aai.phone).addParams("sign", code)
				.addParams("agent_id", aai.agent_id)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							Gson gson = new Gson();
							hhlx hhlxs = gson
									.fromJson(response, hhlx.class);
							if (hhlxs.getCode() == 1) {


								// The list is read by position: index 0 is the province, 1 the
								// city, 2 the county. For example, a two-item list fills shen, shi
								// and their descriptions and leaves xian and xian_xq as before; a
								// size of 0 or above 3 changes nothing.
								List<hhxldata> data = hhlxs.getData();
								if(data.size()>=0){
									if(data.size()==1){
										afi.shen_xq = data.get(0).getDesc();//省
										afi.shen = data.get(0).getName();
									}else if(data.size()==2){
										afi.shen_xq = data.get(0).getDesc();//省
										afi.shi_xq = data.get(1).getDesc();//市

										afi.shen = data.get(0).getName();
										afi.shi = data.get(1).getName();
									}else if(data.size()==3){
										afi.shen_xq = data.get(0).getDesc();//省
										afi.shi_xq = data.get(1).getDesc();//市
										afi.xian_xq = data.get(2).getDesc();//县

										afi.shen = data.get(0).getName();
										afi.shi = data.get(1).getName();
										afi.xian = data.get(2).getName();
									}
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
}
