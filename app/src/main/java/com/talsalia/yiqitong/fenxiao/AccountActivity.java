/*
 * Displays a member's commission figures taken from the AccountFxInfo singleton, with three tabs
 * (tv1, tv2, tv3) that each highlight their ColorTextView label and ColorTextViewBC marker. Tabs 1
 * and 2 rewrite the four amount fields account_balance, account_total, account_tixianz and
 * account_tixian from values copied in initData, while tab 3 leaves them as they were. The
 * selected tab is stored in type, and the cash button opens TestCodeActivity with an is_agent
 * extra chosen by that tab.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.TaoCanInfo;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.skin.ColorTextView;
import com.talsalia.yiqitong.skin.ColorTextViewBC;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.MD5;

public class AccountActivity extends Activity implements View.OnClickListener {
	private AccountFxInfo afi;
	private TextView tx_tbfx;
	private RelativeLayout account_yt;
	LinearLayout ll;
	private TextView account_tixian;
	private RelativeLayout account_dt;
	private TextView account_tixianz;
	private TextView account_balance;
	private TextView account_total;
	private TextView account_huiyuanz;
	private TextView account_ka;
	private TextView account_tao;
	Button tv_account_cash;
	private ImageView[] msg_count2;
	private ImageView mIvTitleLeft;
	private ImageView account_icon;

	String w_cash, z_cash, d_cash, y_cash;
	private String tcf_allcash, tcf_cash, tcf_cashed, tcf_cashing;
	LinearLayout tv1, tv2, tv3;
	ColorTextView text1, text2, text3;
	ColorTextViewBC v1, v2, v3;
	/**
	 * Selected tab, 1 to 3; it starts at 1 to match the highlight set in onCreate, and onClick
	 * reads it to pick the is_agent extra.
	 */
	int type = 1;
	private TextView cash_info;
	String code;
	UserConfig config;
	String agent_id;
	private Handler handler;
	TaoCanInfo taninfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		afi = AccountFxInfo.instace();
		handler = new Handler();
		config = UserConfig.getInstance();
		// The agent id is read from the raw aicall resource under the key named by
		// setting_reg_agent_id.
		agent_id = Common.getValueForPro(
				getResources().openRawResource(R.raw.aicall),
				getString(R.string.setting_reg_agent_id));
		code = MD5.toMD5(config.phone + "SIGN_SALT_PLACEHOLDER" + agent_id);
		((TextView) findViewById(R.id.tv_title)).setText("会员佣金");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		tv1 = (LinearLayout) findViewById(R.id.tv1);
		tv2 = (LinearLayout) findViewById(R.id.tv2);
		tv3 = (LinearLayout) findViewById(R.id.tv3);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		text1 = (ColorTextView) findViewById(R.id.text1);
		text2 = (ColorTextView) findViewById(R.id.text2);
		text3 = (ColorTextView) findViewById(R.id.text3);
		v1 = (ColorTextViewBC) findViewById(R.id.v1);
		v2 = (ColorTextViewBC) findViewById(R.id.v2);
		v3 = (ColorTextViewBC) findViewById(R.id.v3);
		msg_count2 = new ImageView[4];
		msg_count2[0] = (ImageView) findViewById(R.id.duih);
		msg_count2[1] = (ImageView) findViewById(R.id.duih1);
		msg_count2[2] = (ImageView) findViewById(R.id.duih3);
		msg_count2[3] = (ImageView) findViewById(R.id.duih4);
		account_huiyuanz = (TextView) findViewById(R.id.account_huiyuanz);
		account_ka = (TextView) findViewById(R.id.account_ka);
		account_tao = (TextView) findViewById(R.id.account_tao);
		account_balance = (TextView) findViewById(R.id.account_balance);
		account_total = (TextView) findViewById(R.id.account_total);
		account_tixianz = (TextView) findViewById(R.id.account_tixianz);
		account_tixian = (TextView) findViewById(R.id.account_tixian);
		tv_account_cash = (Button) findViewById(R.id.tv_account_cash);
		account_icon = (ImageView) findViewById(R.id.account_icon);
		account_yt = (RelativeLayout) findViewById(R.id.account_yt);
		account_dt = (RelativeLayout) findViewById(R.id.account_dt);
		tx_tbfx = (TextView) findViewById(R.id.tx_tbfx);
		tv_account_cash.setOnClickListener(this);
		account_yt.setOnClickListener(this);
		account_dt.setOnClickListener(this);
		// initData needs the amount TextViews found above, so it must stay after the findViewById
		// calls; the tab-1 highlight set next only changes styling, and the fields keep afi's
		// summary values (wtx, zyj, txz, ytx) until a tab is tapped.
		initData();
		setColorTextViewEnabled(text1, true, "0");
		setColorTextViewEnabled(text2, false, "1");
		setColorTextViewEnabled(text3, false, "1");
		setColorTextViewBCEnabled(v1, true);
		setColorTextViewBCEnabled(v2, false);
		setColorTextViewBCEnabled(v3, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Selects the label and applies its color filter; every caller passes "0" with the selected
	 * label and "1" with the others.
	 */
	private void setColorTextViewEnabled(final ColorTextView textView,
			final boolean isEnabled, final String num) {
		textView.setSelected(isEnabled);
		textView.setColorFilterEnabled(isEnabled, num);
	}

	/**
	 * Same as above for the marker views, without the string argument.
	 */
	private void setColorTextViewBCEnabled(final ColorTextViewBC textView,
			final boolean isEnabled) {
		textView.setSelected(isEnabled);
		textView.setColorFilterEnabled(isEnabled);
	}

	/**
	 * Copies the per-tab amounts out of afi into fields so that later tab switches read them from
	 * there, then fills the summary TextViews, including the four tabbed amount fields, and
	 * tx_tbfx.
	 */
	public void initData() {

		w_cash = afi.w_cash;
		z_cash = afi.z_cash;
		d_cash = afi.d_cash;
		y_cash = afi.y_cash;
		// Tab 2 shows tcf_cash as the balance and tcf_allcash as the total.
		tcf_cash = afi.tcf_cash;
		tcf_cashed = afi.tcf_cashed;
		tcf_cashing = afi.tcf_cashing;

		tcf_allcash = afi.tcf_allcash;
		account_huiyuanz.setText(afi.fxyj);
		account_ka.setText(afi.gkyj);
		account_tao.setText(afi.tcyj);
		account_balance.setText(afi.wtx);
		account_total.setText(afi.zyj);
		account_tixianz.setText(afi.txz);
		account_tixian.setText(afi.ytx);
		tx_tbfx.setText(afi.tbyj);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv1:
			setColorTextViewEnabled(text1, true, "0");
			setColorTextViewEnabled(text2, false, "1");
			setColorTextViewEnabled(text3, false, "1");
			setColorTextViewBCEnabled(v1, true);
			setColorTextViewBCEnabled(v2, false);
			setColorTextViewBCEnabled(v3, false);
			// Tab 1 maps w_cash, z_cash, d_cash and y_cash onto account_balance, account_total,
			// account_tixianz and account_tixian, in that order.
			account_balance.setText(w_cash);
			account_total.setText(z_cash);
			account_tixianz.setText(d_cash);
			account_tixian.setText(y_cash);
			type = 1;
			break;
		case R.id.tv3:
			setColorTextViewEnabled(text1, false, "1");
			setColorTextViewEnabled(text2, false, "1");
			setColorTextViewEnabled(text3, true, "0");
			setColorTextViewBCEnabled(v1, false);
			setColorTextViewBCEnabled(v2, false);
			setColorTextViewBCEnabled(v3, true);
			// Tab 3 only changes the highlight, so the amount fields still show whatever the
			// previous tab or initData wrote.
			type = 3;
			break;
		case R.id.tv2:
			setColorTextViewEnabled(text1, false, "1");
			setColorTextViewEnabled(text2, true, "0");
			setColorTextViewEnabled(text3, false, "1");
			setColorTextViewBCEnabled(v1, false);
			setColorTextViewBCEnabled(v2, true);
			setColorTextViewBCEnabled(v3, false);
			account_balance.setText(tcf_cash);
			account_total.setText(tcf_allcash);
			// Tab 2 puts tcf_cashing in account_tixianz and tcf_cashed in account_tixian.
			account_tixianz.setText(tcf_cashing);
			account_tixian.setText(tcf_cashed);
			type = 2;
			break;

		case R.id.tv_account_cash:
			// Each tab sends its own TestCodeActivity constant as is_agent: type 1 sends isAgent1,
			// 2 sends isAgent2 and 3 sends isAgent4; any other value starts nothing.
			switch (type) {
			case 1:
				intent = new Intent(this, TestCodeActivity.class);
				intent.putExtra("is_agent", TestCodeActivity.isAgent1);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, TestCodeActivity.class);
				intent.putExtra("is_agent", TestCodeActivity.isAgent2);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, TestCodeActivity.class);
				intent.putExtra("is_agent", TestCodeActivity.isAgent4);
				startActivity(intent);
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
	}
}
