/*
 * Lets the user view and save withdrawal accounts of three types, coded "1", "2" and "3" by the
 * radio group. onCreate wires the views and then calls loadAccounts. loadAccounts fetches the
 * saved list through GetFxUserBank into the shared accounts array, writes one line per entry into
 * tv_accounts, and calls showAccount to fill the inputs with the entry for the checked type.
 * Changing the radio button reruns showAccount on the cached array. Saving validates the input,
 * posts it through SetFxUserBank, and reloads the list on code 1.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.tools.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现账号设置：读取(Fx/getCommissionAcct)并保存(Fx/setCommissionAcct)支付宝、微信、银行卡账号
 */
public class BankManagerActivity extends Activity implements View.OnClickListener {
	/**
	 * Display names indexed by atype. Index 0 is blank so codes 1–3 map straight to their names,
	 * and the loop takes atype % 4, so a non-negative code such as 5 becomes 1.
	 */
	private static final String[] NAMES = {"", "支付宝", "微信", "银行卡"};
	private RadioGroup rg_atype;
	private EditText et_name, et_account, et_card_type;
	private TextView tv_accounts;
	/**
	 * Holds the last list the server returned. It starts empty so showAccount can run safely
	 * before the first response arrives.
	 */
	private JSONArray accounts = new JSONArray();
	private AppActionImpl aai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_manager);
		((TextView) findViewById(R.id.tv_title)).setText("提现账号设置");
		ImageView back = (ImageView) findViewById(R.id.iv_title_left);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(this);
		rg_atype = (RadioGroup) findViewById(R.id.rg_atype);
		et_name = (EditText) findViewById(R.id.et_name);
		et_account = (EditText) findViewById(R.id.et_account);
		et_card_type = (EditText) findViewById(R.id.et_card_type);
		tv_accounts = (TextView) findViewById(R.id.tv_accounts);
		findViewById(R.id.btn_save).setOnClickListener(this);
		rg_atype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showAccount();
			}
		});
		// Must be created before loadAccounts, which sends its request through it.
		aai = new AppActionImpl(this);
		loadAccounts();
	}

	/**
	 * Maps the checked button to the server's type code: rb_wechat gives "2", rb_bank gives "3",
	 * and anything else, including no selection (-1), gives "1".
	 */
	private String atype() {
		int id = rg_atype.getCheckedRadioButtonId();
		return id == R.id.rb_wechat ? "2" : id == R.id.rb_bank ? "3" : "1";
	}

	/** 读取已设置的账号 */
	private void loadAccounts() {
		aai.GetFxUserBank(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Resetting first means a reply with a code other than 1, or with no data array,
				// leaves an empty list rather than the previous one.
				accounts = new JSONArray();
				if (response.optInt("code") == 1 && response.optJSONArray("data") != null) {
					accounts = response.optJSONArray("data");
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject a = accounts.optJSONObject(i);
					// Each entry becomes one line of type name, account number, name and bank. The
					// final trim removes the trailing newline.
					sb.append(NAMES[a.optInt("atype") % 4]).append("：").append(a.optString("acctnum")).append(" ")
							.append(a.optString("name")).append(" ").append(a.optString("card_type")).append("\n");
				}
				// An empty builder means the server returned no entries, so the placeholder is
				// shown instead.
				tv_accounts.setText(sb.length() == 0 ? "未设置提现账号" : sb.toString().trim());
				showAccount();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(BankManagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 把所选类型已保存的账号填进输入框 */
	private void showAccount() {
		// The bank field only applies to type "3", the one type that sends card_type.
		et_card_type.setVisibility("3".equals(atype()) ? View.VISIBLE : View.GONE);
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.optJSONObject(i);
			// optString turns a numeric atype into its decimal text, so 2 matches "2". The first
			// matching entry wins.
			if (atype().equals(a.optString("atype"))) {
				et_name.setText(a.optString("name"));
				et_account.setText(a.optString("acctnum"));
				et_card_type.setText(a.optString("card_type"));
				return;
			}
		}
		// No saved account of this type: only the account and bank fields are cleared, so the text
		// in et_name carries over to the new type.
		et_account.setText("");
		et_card_type.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_save:
			String name = et_name.getText().toString().trim();
			String account = et_account.getText().toString().trim();
			// Other types always send an empty card type, even if the hidden field still holds
			// text.
			String cardType = "3".equals(atype()) ? et_card_type.getText().toString().trim() : "";
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
				Toast.makeText(this, "请填写姓名和账号", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("3".equals(atype()) && TextUtils.isEmpty(cardType)) {
				Toast.makeText(this, "请填写开户银行", Toast.LENGTH_SHORT).show();
				break;
			}
			// Whenever the reply parses, the server's message is shown. Only code 1 triggers a
			// reload so that the summary and inputs show what the server stored.
			aai.SetFxUserBank(atype(), account, name, cardType, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					JRegBean jrb = GsonUtils.fromJson(response, JRegBean.class);
					if (jrb != null) {
						Toast.makeText(BankManagerActivity.this, jrb.getMsg(), Toast.LENGTH_SHORT).show();
						if (jrb.getCode() == 1) {
							loadAccounts();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(BankManagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		}
	}
}
