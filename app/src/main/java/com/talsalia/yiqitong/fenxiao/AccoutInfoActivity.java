/*
 * Shows the account's phone, level and parent from the shared AccountFxInfo and lets the user
 * change the nickname. Saving trims the input, rejects an empty name, disables the button and
 * sends the name through AppActionImpl.SetFxUserName. Both Volley callbacks re-enable the button.
 * A reply with code 1 writes the name into AccountFxInfo, sets RESULT_OK and finishes; any other
 * code only shows msg.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.GsonUtils;

import org.json.JSONObject;

/**
 * 个人资料：账号、等级、上级，修改昵称(Fx/uploadUserInfo)后返回 RESULT_OK
 */
public class AccoutInfoActivity extends Activity implements View.OnClickListener {
	private AccountFxInfo afi;
	private EditText et_nickname;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accout_info);
		afi = AccountFxInfo.instace();
		((TextView) findViewById(R.id.tv_title)).setText("个人资料");
		ImageView back = (ImageView) findViewById(R.id.iv_title_left);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.info_phone)).setText(UserConfig.getInstance().phone);
		((TextView) findViewById(R.id.info_level)).setText(TextUtils.isEmpty(afi.level_name) ? "非会员" : afi.level_name);
		((TextView) findViewById(R.id.info_parent)).setText(TextUtils.isEmpty(afi.parent_phone) ? "无"
				: afi.parent_nickname + "(" + afi.parent_phone + ")");
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		// Prefills only when a nickname exists, so without one the field starts empty.
		if (!TextUtils.isEmpty(afi.nickname)) {
			et_nickname.setText(afi.nickname);
		}
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_save:
			final String nickname = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				break;
			}
			// Disabled until a callback runs, so repeated taps cannot send several requests.
			btn_save.setEnabled(false);
			new AppActionImpl(this).SetFxUserName(nickname, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					btn_save.setEnabled(true);
					// When parsing yields null, the method returns with only the button re-enabled
					// and no message shown.
					JRegBean jrb = GsonUtils.fromJson(response, JRegBean.class);
					if (jrb == null) {
						return;
					}
					Toast.makeText(AccoutInfoActivity.this, jrb.getMsg(), Toast.LENGTH_SHORT).show();
					if (jrb.getCode() == 1) {
						// Stored in the shared object, so AccountFxInfo matches the server without
						// a reload.
						afi.nickname = nickname;
						setResult(RESULT_OK);
						finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					btn_save.setEnabled(true);
					// Every Volley failure, whether timeout, no connection or HTTP error, shows
					// the same generic toast.
					Toast.makeText(AccoutInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		}
	}
}
