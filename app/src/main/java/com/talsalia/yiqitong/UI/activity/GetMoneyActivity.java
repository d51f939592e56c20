/*
 * Shows one order passed in the intent and lets the user claim its rebate. onCreate calls
 * initViews, which reads the TbOrderInfo extra and calls loadData. loadData binds the views, sets
 * the claim button's text and enabled state from the order's jies and sd flags, then fills the
 * text fields through setData. Tapping the button sends the order number to GetTBListReward. A
 * response code of 1 turns the button into the disabled "claimed" state; any other code sends the
 * server's msg through handler to a toast.
 */
package com.talsalia.yiqitong.UI.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.TbOrderInfo;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.skin.ColorButton;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyActivity extends FragmentActivity implements View.OnClickListener {
	
	private GetMoneyActivity instance;
	private ImageView back_btn;
	private TbOrderInfo info;
	private ColorButton tx_state_code;
	private TextView tx_monoy_num,tx_listcode,tx_goodsTitle,
			tx_pay_money,tx_goodsnum,tx_time,tx_state,main_title;
	private AppActionImpl app;
	/**
	 * Only messages with what == 1 are handled, showing msg.obj as a toast; other values are
	 * ignored.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				Toast.makeText(instance, json, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.getmoney_dital);
		initViews();
	}
	
	public void initViews() {
		instance = this;
		app = new AppActionImpl(this);
		info = (TbOrderInfo) getIntent().getSerializableExtra("info");
		loadData();
	}
	public void loadData() {
		
		main_title = (TextView) findViewById(R.id.tv_title);
		main_title.setText(R.string.order_search);
		back_btn = (ImageView) findViewById(R.id.iv_title_left);
		back_btn.setImageResource(R.drawable.ic_back);
		back_btn.setOnClickListener(this);
		
		tx_monoy_num = (TextView) findViewById(R.id.tx_monoy_num);
		tx_listcode = (TextView) findViewById(R.id.tx_listcode);
		tx_goodsTitle = (TextView) findViewById(R.id.tx_goodsTitle);
		tx_pay_money = (TextView) findViewById(R.id.tx_pay_money);
		tx_goodsnum = (TextView) findViewById(R.id.tx_goodsnum);
		tx_time = (TextView) findViewById(R.id.tx_time);
		tx_state = (TextView) findViewById(R.id.tx_state);
		tx_state_code = (ColorButton) findViewById(R.id.tx_state_code);
		tx_state_code.setOnClickListener(this);
//		当从接口返回的jies 为0的时候，领取返利的button无色并且设置为不可点击的。
		
		if (info != null) {
			String js = info.getJies();
			String sd = info.getSd();
			
			// jies "1" with sd "0" shows the disabled, gray "already claimed" state. jies "1" with
			// any other sd, including empty, enables claiming. jies "0" shows the disabled "no
			// rebate" state. Any other jies leaves the button as the layout defines it.
			if (!TextUtils.isEmpty(js) && js.equals("1")) {
				//支持获取返利,检查是否已获取返利
				if (!TextUtils.isEmpty(sd) && sd.equals("0")) {
					tx_state_code.setText(getString(R.string.back_money_get));
					tx_state_code.setBackgroundResource(R.color.gray_);
					tx_state_code.setTextColor(getResources().getColor(R.color.white));
					tx_state_code.setEnabled(false);
				}else {
					tx_state_code.setText(getString(R.string.back_money));
					tx_state_code.setTextColor(getResources().getColor(R.color.white));
					tx_state_code.setEnabled(true);
				}
			}else if (!TextUtils.isEmpty(js) && js.equals("0")) {
				tx_state_code.setText(getString(R.string.back_money_no));
				tx_state_code.setBackgroundResource(R.color.gray_);
				tx_state_code.setTextColor(getResources().getColor(R.color.white));
				tx_state_code.setEnabled(false);
			}
			// setData reads info directly, so it runs only inside this non-null check.
			setData();
		}
	}
	
	private void setData() {
		tx_monoy_num.setText(info.getSd_price());
		tx_listcode.setText(info.getOrder_sn());
		tx_goodsTitle.setText(info.getGoods_title());
		tx_pay_money.setText(info.getPay_price());
		tx_goodsnum.setText(info.getGoods_num());
		tx_time.setText(info.getCreate_time());
		tx_state.setText(info.getOrder_status());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tx_state_code:
			// The order number is what is sent as the claim code.
			String code = info.getOrder_sn();
			getDataFromService(code);
			break;
		default:
			break;
		}
	}
	
	private void getDataFromService(String code) {
		app.GetTBListReward(code, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// This local code hides the method's parameter. A missing key throws
					// JSONException, which is caught, so the button stays unchanged.
					int code = response.getInt("code");
					if (code == 1) {
						tx_state_code.setText(getString(R.string.back_money_get));
						tx_state_code.setBackgroundResource(R.color.gray_);
						tx_state_code.setTextColor(getResources().getColor(R.color.white));
						tx_state_code.setEnabled(false);
					}else {
						String json = response.getString("msg");
						Message message = new Message();
						message.what = 1;
						message.obj = json;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored, so the user sees no feedback.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	} 

}
