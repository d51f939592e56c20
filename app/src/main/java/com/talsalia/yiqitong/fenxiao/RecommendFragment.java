/*
 * Builds the signed-in user's account screen: profile header, partner tier, team size and
 * commission figures, plus a server-supplied list of extra entries, and routes taps on its rows to
 * other screens. onCreateView inflates and sets up the layout once, and initView binds the views
 * and requests the extra entries. initData then fills the header from the shared AccountFxInfo
 * singleton. Each onResume re-queries the balance from the server and repaints the header one
 * second later; a successful return from the profile screen schedules the same repaint. Several
 * rows open only when afi.isagent is true and show a toast otherwise, and logging out clears the
 * stored credentials and the shared account state.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.MyLauncherActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.MyCouponActivity;
import com.talsalia.yiqitong.UI.activity.QuanLinkActivity;
import com.talsalia.yiqitong.UI.activity.SettingActivity;
import com.talsalia.yiqitong.UI.activity.WebActivity;
import com.talsalia.yiqitong.UI.widget.CircleImageView;
import com.talsalia.yiqitong.UI.widget.MyListView;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.AdBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.MMAlert;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.fxnet.Util;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.xiaoxi.AXiaoXi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements View.OnClickListener {
	private View view;
	UserConfig config;
	private ImageView mine_logo;
	private String agent_id, code;
	private SharedPreferences share;
	private TextView account_balance, account_commission, account_num;
	/**
	 * Request code for the profile screen; onActivityResult matches it to decide whether to
	 * schedule a header refresh.
	 */
	public static int SETUSER_ICON = 0x1389;
	private RelativeLayout daili, user_commission, account_extension,
			account_manager, account_cash, account_charge, account_explain,
			account_member, account_cord, account_jiaming, account_kami,
			rel_my_quan, rel_my_goodscar, rel_my_goodslist, rel_sign_in,
			agent_lower;
	private TextView tx_center_msg, tx_setting;
	private LinearLayout recommed_info;
	/**
	 * Entries received from AccountMore. The adapter holds this same list object, and item clicks
	 * index into it by position, so rows and clicks stay in step. It is filled once, because
	 * initView runs only when the view is first created.
	 */
	private List<AdBean> list_more = new ArrayList<AdBean>();
	private AppActionImpl appAction;
	private TextView user_nickname, user_phone, user_money, daili_tx;
	private RelativeLayout logout;
	public Handler mHandler;

	private MyListView mylistview;
	/**
	 * Eight badge image views, filled in initView in the order h_iv1 to h_iv8.
	 */
	private ImageView[] msg_count;
	private ImageView daili_ic;
	/**
	 * Main-thread handler used to post the delayed initData refreshes from onResume and
	 * onActivityResult.
	 */
	private Handler handler;
	Button hehuoren;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a later onCreateView call on the same fragment
		// reuses it and does not rerun setup or the list request.
		if (view == null) {
			view = inflater.inflate(R.layout.chatlist, container, false);
			config = UserConfig.getInstance();
			afi = AccountFxInfo.instace();
			handler = new Handler();
			// Agent id read from a raw resource file, using a key that comes from a string
			// resource.
			agent_id = Common.getValueForPro(getResources().openRawResource(
					R.raw.aicall), getString(R.string.setting_reg_agent_id));
			// Derived from config.phone and agent_id, so config and agent_id must be assigned
			// before this line.
			code = MD5.toMD5(config.phone + "SALT_PLACEHOLDER" + agent_id);
			// Created before initView, because initView calls getMoreData, which uses it.
			appAction = new AppActionImpl(getActivity());
			initView(view);
			initData();
		}
		// A reused view may still be attached to the container it was last added to. Detaching it
		// here avoids the IllegalStateException Android throws when a view that already has a
		// parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private AccountFxInfo afi;

	/**
	 * 加载数据
	 */
	private void initData() {
		user_phone.setText("账号：" + config.phone);

		// The avatar is loaded only when the icon address is non-empty and longer than five
		// characters; otherwise mine_logo keeps its layout image. Picasso shows aa while loading
		// and on error, and fit().centerCrop() scales the image to the view's bounds.
		if (!Util.isNull(afi.icon) && afi.icon.length() > 5) {
			try {
				Picasso.with(getActivity()).load(afi.icon).error(R.drawable.aa)
						.placeholder(R.drawable.aa).fit().centerCrop()
						.into(mine_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The label becomes "nickname | level name", with the fixed "not set" text in place of a
		// missing nickname. When level_name is empty the label is left unchanged in both branches.
		if (Util.isNull(afi.nickname)) {
			if (!Util.isNull(afi.level_name))
				user_nickname.setText("未设置" + " | " + afi.level_name);
		} else {
			if (!Util.isNull(afi.level_name))
				user_nickname.setText(afi.nickname + " | " + afi.level_name);
		}
		Log.i("昵称", afi.nickname + "");
		Log.i("level", afi.level + "");
		// For partners, the level string selects the region text and badge: "1" uses shen with
		// dengji3, "2" uses shi with dengji2, and "3" uses xian with dengji1. Any other value
		// leaves both as they were.
		if (afi.ispartner) {
			if (afi.level.equals("1")) {
				if (!Util.isNull(afi.shen))
					daili_tx.setText(afi.shen + "");
				daili_ic.setImageResource(R.drawable.dengji3);
			} else if (afi.level.equals("2")) {
				if (!Util.isNull(afi.shi))
					daili_tx.setText(afi.shi + "");
				daili_ic.setImageResource(R.drawable.dengji2);
			} else if (afi.level.equals("3")) {
				if (!Util.isNull(afi.xian))
					daili_tx.setText(afi.xian + "");
				daili_ic.setImageResource(R.drawable.dengji1);
			}
			// Partners see the daili row and not the hehuoren button. For everyone else the
			// reverse applies, and INVISIBLE keeps the row's space in the layout.
			daili.setVisibility(View.VISIBLE);
			hehuoren.setVisibility(View.GONE);
		} else {
			daili.setVisibility(View.INVISIBLE);
			hehuoren.setVisibility(View.VISIBLE);
		}
		// Team size is the sum of the three level counts. For example, 3 + 5 + 0 shows "8个".
		int count = afi.level1 + afi.level2 + afi.level3;
		account_num.setText(count + "个");
		account_balance.setText(afi.zyj + "");
		account_commission.setText(afi.wtx + "");
	}

	/**
	 * Parses a decimal string and truncates toward zero, so "12.9" gives 12 and "-1.5" gives -1. A
	 * non-numeric string throws NumberFormatException.
	 */
	public int getInts(String sum) {
		return new BigDecimal(sum).intValue();
	}

	/**
	 * 初始化view
	 * 
	 * @param v
	 */
	private void initView(View v) {
		account_balance = (TextView) v.findViewById(R.id.account_balance);
		account_commission = (TextView) v.findViewById(R.id.account_commission);

		account_num = (TextView) v.findViewById(R.id.account_num);
		mine_logo = (ImageView) v.findViewById(R.id.mine_logo);
		msg_count = new ImageView[8];
		msg_count[0] = (ImageView) v.findViewById(R.id.h_iv1);
		msg_count[1] = (ImageView) v.findViewById(R.id.h_iv2);
		msg_count[2] = (ImageView) v.findViewById(R.id.h_iv3);
		msg_count[3] = (ImageView) v.findViewById(R.id.h_iv4);
		msg_count[4] = (ImageView) v.findViewById(R.id.h_iv5);
		msg_count[5] = (ImageView) v.findViewById(R.id.h_iv6);
		msg_count[6] = (ImageView) v.findViewById(R.id.h_iv7);
		msg_count[7] = (ImageView) v.findViewById(R.id.h_iv8);

		tx_center_msg = (TextView) v.findViewById(R.id.tx_center_msg);
		tx_center_msg.setOnClickListener(this);
		tx_setting = (TextView) v.findViewById(R.id.tx_setting);
		tx_setting.setOnClickListener(this);

		user_commission = (RelativeLayout) v.findViewById(R.id.user_commission);
		agent_lower = (RelativeLayout) v.findViewById(R.id.agent_lower);
		account_cord = (RelativeLayout) v.findViewById(R.id.account_cord);
		account_cash = (RelativeLayout) v.findViewById(R.id.account_cash);
		account_manager = (RelativeLayout) v
				.findViewById(R.id.account_manager);
		account_explain = (RelativeLayout) v
				.findViewById(R.id.account_explain);
		account_extension = (RelativeLayout) v
				.findViewById(R.id.account_extension);
		account_member = (RelativeLayout) v.findViewById(R.id.account_member);
		account_charge = (RelativeLayout) v.findViewById(R.id.account_charge);
		account_jiaming = (RelativeLayout) v
				.findViewById(R.id.account_jiaming);
		rel_my_quan = (RelativeLayout) v.findViewById(R.id.rel_my_quan);
		rel_my_goodscar = (RelativeLayout) v.findViewById(R.id.rel_my_goodscar);
		rel_my_goodslist = (RelativeLayout) v
				.findViewById(R.id.rel_my_goodslist);
		rel_sign_in = (RelativeLayout) v.findViewById(R.id.rel_sign_in);
		daili = (RelativeLayout) v.findViewById(R.id.daili);
		daili_tx = (TextView) v.findViewById(R.id.daili_tx);
		daili_ic = (ImageView) v.findViewById(R.id.daili_ic);
		logout = (RelativeLayout) v.findViewById(R.id.logout);
		account_kami = (RelativeLayout) v.findViewById(R.id.account_kami);
		hehuoren = (Button) v.findViewById(R.id.hehuoren);
		user_nickname = (TextView) v.findViewById(R.id.user_nickname);
		user_phone = (TextView) v.findViewById(R.id.user_phone);
		user_money = (TextView) v.findViewById(R.id.user_money);
		recommed_info = (LinearLayout) v.findViewById(R.id.recommed_info);
		mylistview = (MyListView) v.findViewById(R.id.mylistview);
		mylistview.setFocusable(false);
		/** 注册点击监听 */
		rel_my_goodslist.setOnClickListener(this);
		rel_my_goodscar.setOnClickListener(this);
		daili.setOnClickListener(this);
		account_jiaming.setOnClickListener(this);
		mine_logo.setOnClickListener(this);
		user_commission.setOnClickListener(this);
		agent_lower.setOnClickListener(this);
		account_cord.setOnClickListener(this);
		account_cash.setOnClickListener(this);
		account_manager.setOnClickListener(this);
		account_explain.setOnClickListener(this);
		account_extension.setOnClickListener(this);
		account_member.setOnClickListener(this);
		recommed_info.setOnClickListener(this);
		account_charge.setOnClickListener(this);
		logout.setOnClickListener(this);
		account_kami.setOnClickListener(this);
		rel_my_quan.setOnClickListener(this);
		rel_sign_in.setOnClickListener(this);
		hehuoren.setOnClickListener(this);
		/** 获取列表数据 */
		getMoreData();
	}

	/**
	 * 获取数据
	 */
	private void getMoreData() {
		// Creates appAction if it is missing. On the first pass onCreateView has already created
		// it before initView runs.
		if (appAction == null) {
			appAction = new AppActionImpl(getActivity());
		}
		appAction.AccountMore(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only code 1 counts as success. Each element needs title, icon and url
					// strings; a missing key throws JSONException, which ends the loop and skips
					// building the adapter, while entries added before the error stay in
					// list_more.
					if (1 == response.getInt("code")) {
						JSONArray data = response.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							AdBean ad = new AdBean();
							ad.title = jo.getString("title");
							ad.content = jo.getString("icon");
							ad.link = jo.getString("url");
							list_more.add(ad);
						}
						// The adapter is built only when at least one entry arrived, so an empty
						// response leaves the list without an adapter.
						if (0 < list_more.size()) {
							initGridView();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Request failures are ignored, and the list stays empty.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 初始化列表
	 */
	private void initGridView() {
		// The adapter receives list_more itself, not a copy, so positions in the adapter and in
		// list_more refer to the same entries.
		ListAdapter adapter = new ListAdapter(getActivity(), list_more);
		mylistview.setAdapter(adapter);
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The clicked position indexes list_more directly, and the entry's url is handed
				// to WebActivity as web_url.
				String link = list_more.get(pos).link;
				startActivity(new Intent(getActivity(), WebActivity.class)
						.putExtra("web_url", link));
			}
		});
	}

	/**
	 * 列表适配器
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;
		private List<AdBean> list;

		public ListAdapter(Context context, List<AdBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The row id is simply the position.
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
			// stored in the tag saves repeating the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.more_item, null);
				holder.img_icon = (CircleImageView) convertView
						.findViewById(R.id.img_icon);
				holder.tx_title = (TextView) convertView
						.findViewById(R.id.tx_title);
				holder.bold_line = convertView.findViewById(R.id.bold_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AdBean bean = list.get(position);

			// 每四项显示一条粗分隔线
			if ((position + 1) % 4 == 0) {
				holder.bold_line.setVisibility(View.VISIBLE);
			} else {
				holder.bold_line.setVisibility(View.GONE);
			}

			// content holds the icon address taken from the "icon" key in getMoreData.
			ImageLoader.getInstance().displayImage(bean.content,
					holder.img_icon);
			holder.tx_title.setText(bean.title);
			return convertView;
		}
	}

	/**
	 * 控件缓存类
	 */
	public class ViewHolder {
		public CircleImageView img_icon;
		public TextView tx_title;
		public View bold_line;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skin types 0, 1 and 2 each select a button background; any other value leaves the
		// current background in place.
		int TuPianType = MyApplication.mPreference.getSkinTuPianType();
		if (TuPianType == 0) {
			hehuoren.setBackgroundResource(R.drawable.hehuoren_button);
		} else if (TuPianType == 1) {
			hehuoren.setBackgroundResource(R.drawable.hehuoren_button2);
		} else if (TuPianType == 2) {
			hehuoren.setBackgroundResource(R.drawable.hehuoren_button3);
		}
		// query updates only the balance label, when its response arrives. The rest of the header
		// is redrawn from afi by initData one second later.
		query();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 1000);
	}

	/**
	 * 获取账户金额
	 */
	private void query() {
		if (appAction == null) {
			appAction = new AppActionImpl(getActivity());
		}
		appAction.getUserInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {

					// The balance is read from data.balance, and String.valueOf turns any JSON
					// value into text; for example, 12.5 shows "余额：12.5". A missing key throws
					// JSONException, which is caught below and leaves the label unchanged.
					if (1 == response.getInt("code")) {
						JSONObject userInfo = response.getJSONObject("data");
						String balance = String.valueOf(userInfo
								.get("balance"));
						if (balance != null) {
							user_money.setText("余额：" + balance);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}
		}, new Response.ErrorListener() {

			// Network errors are ignored, and the previous balance text stays.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the profile screen opened with SETUSER_ICON schedules the
		// delayed refresh. Every result is still passed to super.
		if (SETUSER_ICON == requestCode && resultCode == Activity.RESULT_OK) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			}, 1000);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Cases fall into three kinds: plain navigation, rows gated on afi.isagent that show a
		// toast otherwise, and actions handed to goSign_In, startAct or selecOut.
		switch (view.getId()) {
		// 成为会员
		case R.id.account_member:
			// Declared in the first case, intent stays in scope for all later cases of the switch,
			// which assign it before use.
			Intent intent = new Intent(getActivity(), AgentActivity.class);
			startActivity(intent);
			break;
		// 跳转个人资料
		case R.id.mine_logo:
		// Both the avatar and the info block open the profile screen for a result, so returning
		// from it can refresh the header.
		case R.id.recommed_info:
			intent = new Intent(getActivity(), AccoutInfoActivity.class);
			startActivityForResult(intent, SETUSER_ICON);
			break;
		case R.id.daili:// 代理
			intent = new Intent(getActivity(), PartnerActivity.class);
			startActivity(intent);
			break;
		// 会员佣金
		case R.id.user_commission:
			if(afi.isagent){
				intent = new Intent(getActivity(), AccountActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用会员佣金", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 我的团队
		case R.id.agent_lower:
			if(afi.isagent){
				intent = new Intent(getActivity(), LowerListActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用我的团队", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.rel_sign_in:// 每日签到
			goSign_In();
			break;
		case R.id.rel_my_quan:// 我的优惠券
			startActivity(new Intent(getActivity(), MyCouponActivity.class));
			break;
		// 我的购物车
		case R.id.rel_my_goodscar:
			startAct(2);
			break;
		// 用户订单
		case R.id.rel_my_goodslist:
			startAct(1);
			break;
		// 兑现记录
		case R.id.account_cash:
			if(afi.isagent){
				intent = new Intent(getActivity(), CashListActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用兑现记录", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 会员专享
		case R.id.account_charge:
			if(afi.isagent){
				intent = new Intent(getActivity(), MemberPackageActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用会员专享", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 规则说明
		case R.id.account_explain:
			intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("web_url", "http://app.example/exp/");
			startActivity(intent);
			break;
		// 我的推广
		case R.id.account_extension:
			if(afi.isagent){
				intent = new Intent(getActivity(), MyQRCodeActivity.class);
				// The promotion link passed to the QR screen ends with the user's uid as the pk
				// query value.
				intent.putExtra("url",
						"http://app.example/reg/index.php?pk=" + config.uid);
				startActivity(intent);
			Log.i("二维码", "http://app.example/api/reg/index.php?pk="
					+ config.uid);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用我的推广", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 增值服务
		case R.id.account_jiaming:
			intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("web_url", "http://app.example/api/zdl/");
			startActivity(intent);
			break;
		// 账户流水
		case R.id.account_cord:
			if(afi.isagent){
				intent = new Intent(getActivity(), AccountListActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用账户流水", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 提现账号设置
		case R.id.account_manager:
			if(afi.isagent){
				intent = new Intent(getActivity(), TestCodeActivity.class);
				// load_type 1 is passed to TestCodeActivity for the withdrawal account setting.
				intent.putExtra("load_type", 1);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "需要成为会员才能使用提现账号设置", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 卡密
		case R.id.account_kami:
			intent = new Intent(getActivity(), KaMiActivity.class);
			startActivity(intent);
			break;
		// 注销
		case R.id.logout:
			selecOut();
			break;
		// 消息中心
		case R.id.tx_center_msg:
			startActivity(new Intent(getActivity(), AXiaoXi.class));
			break;
		// 设置
		case R.id.tx_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.hehuoren:

			// Members who are not yet partners go to AddPartnerActivity, and non-members go to
			// AgentActivity. Members who are already partners get no action; initData also hides
			// this button for them.
			if(afi.isagent){
				if(!afi.ispartner){
					intent = new Intent(getActivity(), AddPartnerActivity.class);
					startActivity(intent);
				}
			}else{
				intent = new Intent(getActivity(), AgentActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 每日签到
	 */
	private void goSign_In() {
		if (appAction == null) {
			appAction = new AppActionImpl(getActivity());
		}
		appAction.GetSignIn(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// On code 1 the toast shows msg followed by data.remark when data is present,
					// as a long toast. Other codes show only msg. A missing msg throws
					// JSONException, and nothing is shown.
					int code = response.getInt("code");
					String msg = response.getString("msg");
					String re = "";
					if (code == 1) {
						if (response.has("data")) {
							JSONObject data = response.getJSONObject("data");
							re = data.getString("remark");
						}
						Toast.makeText(getActivity(), msg + re, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void startAct(int type) {
		// Checks whether the shopping app with the hard-coded package name is installed before
		// trying to open its screens directly.
		boolean istaobao = checkPackage(getActivity(), "com.taobao.taobao");
		if (istaobao) {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri
						.parse("http://uland.taobao.com/coupon/edetail?");
				intent.setData(uri);
				// Type 1 opens that app's order list and any other value opens its cart. If the
				// launch throws, for example because the activity is missing or not exported, the
				// catch block shows a toast and opens the matching web page in QuanLinkActivity
				// instead.
				if (type == 1) {
					intent.setClassName("com.taobao.taobao",
							"com.taobao.order.list.OrderListActivity");
				} else {
					intent.setClassName("com.taobao.taobao",
							"com.taobao.android.trade.cart.CartActivity");
				}
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.open_link_erro,
						Toast.LENGTH_SHORT).show();
				if (type == 1) {
					startActivity(new Intent(getActivity(),
							QuanLinkActivity.class).putExtra("goodsid",
							"http://h5.m.taobao.com/mlapp/olist.html")
							.putExtra("title", "淘宝订单"));
				} else {
					startActivity(new Intent(getActivity(),
							QuanLinkActivity.class).putExtra("goodsid",
							"http://h5.m.taobao.com/mlapp/cart.html")
							.putExtra("title", "购物车"));
				}
			}
		} else {
			// When the app is absent, a toast appears and the same web fallback opens, passing the
			// page address as goodsid and a fixed title.
			Toast.makeText(getActivity(), R.string.open_link_onWeb,
					Toast.LENGTH_SHORT).show();
			if (type == 1) {
				startActivity(new Intent(getActivity(), QuanLinkActivity.class)
						.putExtra("goodsid",
								"http://h5.m.taobao.com/mlapp/olist.html")
						.putExtra("title", "淘宝订单"));
			} else {
				startActivity(new Intent(getActivity(), QuanLinkActivity.class)
						.putExtra("goodsid",
								"http://h5.m.taobao.com/mlapp/cart.html")
						.putExtra("title", "购物车"));
			}
		}
	}

	/** 判断应用是否安装 */
	public static boolean checkPackage(Context context, String PackageName) {
		// A null or empty package name returns false without querying PackageManager.
		if (PackageName == null || "".equals(PackageName))
			return false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that case maps to false.
			context.getPackageManager().getPackageInfo(PackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 注销登录
	 */
	private void selecOut() {
		MMAlert.showAlert(getActivity(), "",
				getResources().getStringArray(R.array.out), null,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Only the first option of R.array.out, index 0, logs out; every other
						// choice just closes the dialog.
						switch (whichButton) {
						case 0:
							logOut();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 注销
	 */
	private void logOut() {
		// Stored phone, password and uid are overwritten with empty strings rather than removed.
		SPUtils.put(getActivity(), "user_phone", "");
		SPUtils.put(getActivity(), "user_psw", "");
		SPUtils.put(getActivity(), "user_uid", "");
		// The launcher screen is started first, so there is a screen to land on once MainActivity
		// finishes. The shared account info is cleared between instance.exit() and
		// instance.finish().
		getActivity().startActivity(
				new Intent(getActivity(), MyLauncherActivity.class));
		MainActivity instance = MainActivity.getInstance();
		if (instance != null) {
			instance.exit();
		}
		AccountFxInfo.instace().clean(getActivity());
		if (instance != null) {
			instance.finish();
		}
	}

}
