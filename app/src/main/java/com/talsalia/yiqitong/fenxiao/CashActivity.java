/*
 * Withdrawal screen that shows one balance from the shared AccountFxInfo singleton and submits a
 * cash-out request for it. The "is_agent" intent extra, kept in cash_type, picks both the balance
 * that initData shows and the request method that onClick calls on submit. On submit, onClick
 * checks the amount against afi.min_price, turns the ticked account checkbox into a paytype code
 * in type, checks the network, and then calls setHttp, applyPackageCommissionCash or
 * applyHeHuoRenCommissionCash. If the server returns code 1, each of the three posts
 * FLASH_ACCOUNT_INFO to MainActivity.mHandler and finishes the activity. The verification button
 * starts a countdown for the stored phone number.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.view.VerificationButton;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.fxnet.Util;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 提现页面
 */
public class CashActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout rl_back;

	/**
	 * Set only in initData for cash_type 1 to 3; for any other value it stays null, and the
	 * balance text reads "null".
	 */
	private Float cash;
	private TextView tv_cash_num;
	Button tv_cash_commit;
	VerificationButton tv_cash_key;
	private EditText et_cash_num;
	private EditText et_cash_key;
	private CheckBox cb_alipay;
	private CheckBox cb_bank;
	private CheckBox cb_wechat;
	private AccountFxInfo afi;
	private TextView tx;
	/**
	 * Whole-number amount parsed on submit, then sent as the money value by all three request
	 * methods.
	 */
	private int et_cash = 0;
	private String str_key;
	/**
	 * Paytype code sent to the server: 1 for cb_alipay, 3 for cb_bank, 2 for cb_wechat; every
	 * submit that reaches a request sets it again first.
	 */
	private int type = 1;
	ImageView mIvTitleLeft;
	/**
	 * From the "is_agent" extra, default 0; with 0 or any value outside 1 to 3, no balance is
	 * loaded and submit sends no request.
	 */
	private int cash_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash);
		afi = AccountFxInfo.instace();
		cash_type = getIntent().getIntExtra("is_agent", 0);

		((TextView) findViewById(R.id.tv_title)).setText("兑现");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);

		mIvTitleLeft.setImageResource(R.drawable.icon_back);

		mIvTitleLeft.setOnClickListener(this);
		tv_cash_commit = (Button) findViewById(R.id.tv_cash_commit);
		tv_cash_num = (TextView) findViewById(R.id.tv_cash_num);
		tv_cash_key = (VerificationButton) findViewById(R.id.tv_cash_key);
		tx = (TextView) findViewById(R.id.tx);
		et_cash_num = (EditText) findViewById(R.id.et_cash_num);
		et_cash_key = (EditText) findViewById(R.id.et_cash_key);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_bank = (CheckBox) findViewById(R.id.cb_bank);
		cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);
		tv_cash_key.setOnClickListener(this);
		tv_cash_commit.setOnClickListener(this);
		cb_alipay.setOnClickListener(this);
		cb_bank.setOnClickListener(this);
		cb_wechat.setOnClickListener(this);

		initData();
	}

	public void initData() {
		// For example, is_agent=2 shows afi.tcf_cash, and submit later goes to
		// applyPackageCommissionCash.
		switch (cash_type) {
		case 1:
			cash = Float.valueOf(afi.wtx);
			break;
		case 2:
			cash = Float.valueOf(afi.tcf_cash);
			break;
		case 3:
			cash = Float.valueOf(afi.h_cash);
			break;
		}
		tv_cash_num.setText("当前用户余额：" + cash + "元");
		// Compares the text exactly, so only the string "0" counts as no minimum; "0.00" would
		// still show the minimum-amount hint.
		if (!afi.min_price.equals("0")) {
			et_cash_num.setHint("最低提现金额为" + afi.min_price + "元");
			tx.setText("提现说明：\n本软件最低提现金额为"+afi.min_price+"元，提现到账时间为两个工作日之内，感谢您的使用！");
		} else {
			et_cash_num.setHint("请输入提现金额！");
			tx.setText("提现说明：\n本软件提现不分金额大小均可提现，提现到账时间为两个工作日之内，感谢您的使用！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_cash_key:
			// A code is requested only when the stored phone is exactly 11 characters; otherwise
			// the click does nothing.
			String num = UserConfig.getInstance().phone;
		if (num.length() == 11) {
				tv_cash_key.startCountdown(this, num);
			}

			break;
		case R.id.cb_alipay:
			// Each checkbox handler sets all three states, so the boxes act as a radio group;
			// clicking a box that is already ticked leaves it ticked.
			cb_alipay.setChecked(true);
			cb_bank.setChecked(false);
			cb_wechat.setChecked(false);
			break;
		case R.id.cb_wechat:
			cb_alipay.setChecked(false);
			cb_bank.setChecked(false);
			cb_wechat.setChecked(true);
			break;
		case R.id.cb_bank:
			cb_alipay.setChecked(false);
			cb_bank.setChecked(true);
			cb_wechat.setChecked(false);
			break;
		case R.id.tv_cash_commit:
			// Kept in a field because the request methods read it later as the verification code.
			str_key = et_cash_key.getText().toString().trim();
			String str_cash = et_cash_num.getText().toString().trim();
			if (Util.isNull(str_cash)) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
				break;
			}
			// Integer.valueOf accepts only whole-number text, and the same applies to
			// afi.min_price on the next line. Example: input "50" with min_price "10" passes,
			// while "5" shows the toast and stops.
			et_cash = Integer.valueOf(str_cash);
			int min = Integer.valueOf(afi.min_price);
			if (et_cash < min) {
				Toast.makeText(this, "最低提现金额为" + min + "元", Toast.LENGTH_SHORT).show();
				break;
			}
			if (cb_alipay.isChecked()||cb_bank.isChecked()||cb_wechat.isChecked()) {
				// Checked in the order alipay, bank, wechat; with the radio behaviour above, only
				// one box can be ticked.
				if(cb_alipay.isChecked()){ 
					type=1;
				}else if(cb_bank.isChecked()){ 
					type=3;
				}else if(cb_wechat.isChecked()){ 
					type=2;
				}
				
			} else {
				Toast.makeText(this, "请选择一个提现账户", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The network check comes last, so input errors are reported even when offline.
			if (!NetWorkUtils.isNetWorkAvailable(CashActivity.this)) {
				TUtlis.showShort(this, "网络连接失败,请检查你的网络设置!");
				break;
			}
			switch (cash_type) {
			case 1:
				setHttp();
				break;
			case 2:
				applyPackageCommissionCash();
				break;
			case 3:
				applyHeHuoRenCommissionCash();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends amount, paytype and verification code as strings through AppActionImpl.ApplyCash,
	 * which uses Volley callbacks; a failure is only logged, with no toast.
	 */
	public void setHttp() {
		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		aai.ApplyCash(et_cash + "", type + "", str_key, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				JRegBean jrb = GsonUtils.fromJson(arg0, JRegBean.class);
				if (jrb != null) {
					Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
					if (jrb.getCode() == 1) {
						// Asks MainActivity to reload account info so the balance there matches
						// after the withdrawal; this needs MainActivity.mHandler to be already
						// set.
						MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(MainActivity.FLASH_ACCOUNT_INFO, null));
						CashActivity.this.finish();

					}
				}
			}
		},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("erorr", arg0.toString());
					}
				});
	}

	/**
	 * 套餐佣金
	 */
	private void applyPackageCommissionCash() {

		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// Request signature: the MD5 of the literal prefix, phone, key and agent_id joined in that
		// order; the server must build it the same way.
		String code = MD5
				.toMD5("applyHeHuoRenCommissionCash" + aai.phone + "SIGN_KEY_PLACEHOLDER" + aai.agent_id);
		// Diagnostic log only; the request actually sent is the post below.
		LogUtils.e(
				"套餐佣金申请提现:http://api.example/api/?action=FX_TCF_TIXIAN&phone=" + aai.phone + "&agent_id=" + aai.agent_id + "&paytype=" + type
						+ "&money" + et_cash + "&code=" + code);
		// Form post with phone, sign, agent_id, paytype, money and vcode, all as strings.
		OkHttpUtils.post().url("https://api.example/api/Fx/applyPackageCommissionCash").addParams("phone", aai.phone)

				.addParams("sign", code).addParams("agent_id", aai.agent_id).addParams("paytype", type + "")
				.addParams("money", et_cash + "").addParams("vcode", str_key).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						// The server message is shown whatever the result; only code 1 counts as
						// success.
						JRegBean jrb = GsonUtils.fromJson(response, JRegBean.class);
						if (jrb != null) {
							Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
							if (jrb.getCode() == 1) {
								MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(MainActivity.FLASH_ACCOUNT_INFO, null));
								CashActivity.this.finish();
							}
						}
					}
				});
	}

	/**
	 * 合伙人佣金
	 */
	private void applyHeHuoRenCommissionCash() {

		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// Signed the same way as the package request; only the endpoint and the log text differ.
		String code = MD5
				.toMD5("applyHeHuoRenCommissionCash" + aai.phone + "SIGN_KEY_PLACEHOLDER" + aai.agent_id);
		LogUtils.e(
				"合伙人佣金申请提现:http://api.example/api/?action=FX_HHR_TIXIAN&phone=" + aai.phone + "&agent_id=" + aai.agent_id + "&paytype=" + type
						+ "&money" + et_cash + "&code=" + code);
		OkHttpUtils.post().url("https://api.example/api/Fx/applyHeHuoRenCommissionCash").addParams("phone", aai.phone)

				.addParams("sign", code).addParams("agent_id", aai.agent_id).addParams("paytype", type + "")
				.addParams("money", et_cash + "").addParams("vcode", str_key).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						JRegBean jrb = GsonUtils.fromJson(response, JRegBean.class);
						if (jrb != null) {
							Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
							if (jrb.getCode() == 1) {
								MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(MainActivity.FLASH_ACCOUNT_INFO, null));
								CashActivity.this.finish();
							}
						}
					}
				});
	}

}
