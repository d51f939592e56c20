/*
 * Resets the secondary password using an SMS code. btn_code starts VerificationButton's countdown
 * for the phone number held in UserConfig. btn_commit checks the inputs in order (length of at
 * least 6, both entries equal, code not blank) and only then calls commit. commit sends type "1"
 * with the password and code through GetTestCodeInfo. On code 1 it sets AccountFxInfo.islowerpwd,
 * returns RESULT_OK and closes; otherwise it shows the server's message.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.view.VerificationButton;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.JRegBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.GsonUtils;

import org.json.JSONObject;

/**
 * 找回二级密码：凭短信验证码设置新的提现密码(Fx/setPayPwd type 1)，成功后返回 RESULT_OK
 */
public class ReTakeAPwdActivity extends Activity implements View.OnClickListener {
	private EditText et_new_pwd, et_re_pwd, et_code;
	private VerificationButton btn_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retake_pwd);
		((TextView) findViewById(R.id.tv_title)).setText("找回二级密码");
		ImageView back = (ImageView) findViewById(R.id.iv_title_left);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(this);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_re_pwd = (EditText) findViewById(R.id.et_re_pwd);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_code = (VerificationButton) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_code:
			btn_code.startCountdown(this, UserConfig.getInstance().phone);
			break;
		case R.id.btn_commit:
			// The password is not trimmed, so spaces count toward the length and must match
			// exactly in the confirmation field.
			String pwd = et_new_pwd.getText().toString();
			// Six characters pass and five are rejected.
			if (pwd.length() < 6) {
				Toast.makeText(this, "请输入6位以上的二级密码", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(et_re_pwd.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Only the code is trimmed before it is sent.
				commit(pwd, et_code.getText().toString().trim());
			}
			break;
		}
	}

	private void commit(String pwd, String code) {
		new AppActionImpl(this).GetTestCodeInfo("1", pwd, code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JRegBean jrb = GsonUtils.fromJson(response, JRegBean.class);
				// A reply that does not parse shows nothing and leaves the screen open.
				if (jrb == null) {
					return;
				}
				if (jrb.getCode() == 1) {
					// Updates the shared flag so other screens treat the password as set without
					// fetching again.
					AccountFxInfo.instace().islowerpwd = true;
					Toast.makeText(ReTakeAPwdActivity.this, "二级密码已重置", Toast.LENGTH_SHORT).show();
					// The result is set before finish so the caller receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ReTakeAPwdActivity.this, jrb.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ReTakeAPwdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
