/*
 * Looks up one order by the number typed in and, when the server finds it, moves to
 * GetMoneyActivity with the parsed order. onClick checks the input and calls getDataFromService.
 * Its success handler parses the "data" object into a TbOrderInfo and passes it as the "info"
 * extra. Any other server code shows the server's "msg" text instead.
 */
package com.talsalia.yiqitong.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.TbOrderInfo;
import com.talsalia.yiqitong.fxnet.AppActionImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单: 输入淘宝订单号查询, 查到后打开 GetMoneyActivity 领取返利.
 */
public class Search_My_OrderActivity extends FragmentActivity implements View.OnClickListener {

	private AppActionImpl app;
	private EditText ed_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_my_order);
		app = new AppActionImpl(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.order_search);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tx_search).setOnClickListener(this);
		ed_order = (EditText) findViewById(R.id.ed_search);
	}

	/**
	 * Each call sends one request; repeated taps send repeated requests.
	 */
	private void getDataFromService(String order_sn) {
		app.GetTBListMsg(order_sn, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only code 1 counts as found; every other code shows the server's message.
					if (response.getInt("code") == 1) {
						// The order details sit under "data", not at the top level of the
						// response.
						TbOrderInfo info = new Gson().fromJson(response.getJSONObject("data").toString(), TbOrderInfo.class);
						startActivity(new Intent(Search_My_OrderActivity.this, GetMoneyActivity.class).putExtra("info", info));
					} else {
						Toast.makeText(Search_My_OrderActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing "data" or "msg" field lands here, and the user sees nothing.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Search_My_OrderActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tx_search:
			// Trimmed, so an input of only spaces counts as empty.
			String order_sn = ed_order.getText().toString().trim();
			if (TextUtils.isEmpty(order_sn)) {
				Toast.makeText(this, "请输入订单号", Toast.LENGTH_SHORT).show();
			} else {
				getDataFromService(order_sn);
			}
			break;
		default:
			break;
		}
	}
}
