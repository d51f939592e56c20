/*
 * Shows four paged ledgers as tabs that share one pull-to-refresh layout: account records, package
 * commission, card commission and a distribution list. Each tab has its own ListView, adapter,
 * backing list and page counter. onCreate wires the views, and initData requests the first page of
 * all four tabs. onClick switches tabs through tpye and loads a tab only while its list is still
 * empty. Each loader appends a page inside a network callback and posts a what-code to mHandler,
 * which redraws the visible tab through updateListview and ends the refresh or load-more
 * animation.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.PullToRefreshLayout;
import com.talsalia.yiqitong.adapter.AccountListAdapter;
import com.talsalia.yiqitong.adapter.FxLisyAdapter;
import com.talsalia.yiqitong.adapter.KaListAdapter;
import com.talsalia.yiqitong.adapter.TaoCanListAdapter;
import com.talsalia.yiqitong.bean.AccountListData;
import com.talsalia.yiqitong.bean.AccountListbean;
import com.talsalia.yiqitong.bean.TbFxListBean;
import com.talsalia.yiqitong.bean.YongjinBean;
import com.talsalia.yiqitong.bean.yongjninfo;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.skin.ColorTextView;
import com.talsalia.yiqitong.skin.ColorTextViewBC;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.linphone.core.Log;

public class AccountListActivity extends Activity implements View.OnClickListener {

	/**
	 * Four stacked lists, one per tab; click1 to click4 keep exactly one of them visible.
	 */
	private ListView lv_account_record,lv_account_record2,lv_account_record3,lv_account_recor4;
	private RelativeLayout rl_back;
	private AccountListAdapter adapter;
	TaoCanListAdapter adapter2;
	private KaListAdapter adapter3;
    private FxLisyAdapter adapter4;
	/**
	 * Page counters for the next page each tab will request, starting at 1. A counter moves
	 * forward only after a successful response, so a failed request asks for the same page again.
	 */
	private int p = 1;
	private int p2 = 1;
	private int p3 = 1;
	private int p4 = 1;
	/**
	 * The adapters hold these same list objects, so the lists are cleared and appended in place
	 * and never reassigned; a new list object would leave its adapter showing the old rows.
	 */
	private List<AccountListData> list_account = new ArrayList<AccountListData>();
	private List<yongjninfo> list_account1 = new ArrayList<yongjninfo>();
	private List<yongjninfo> list_account2 = new ArrayList<yongjninfo>();
	private List<TbFxListBean.FxData> list_account3 = new ArrayList<>();
	private TextView tv_main_title;
	ImageView mIvTitleLeft;
	LinearLayout tabAccount, tabPackage, tabCard;
	private LinearLayout tabDistributor;
	private GridView grid;
	ColorTextView yishiy;
    ColorTextView yishiy3;
	ColorTextView wei;
    private ColorTextView wei_tb;
	ColorTextViewBC yishi;
    ColorTextViewBC yishi3;
	ColorTextViewBC we2;
	private ColorTextViewBC we3;
	/**
	 * Active tab: 1 account, 2 package, 3 card, 4 distribution. loadAccountList,
	 * loadMoreAccountList and updateListview all branch on it.
	 */
	int tpye = 1;

	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * A Handler made without a Looper binds to the thread that builds the activity, so
	 * handleMessage runs on the UI thread. Codes 1 and 2 redraw the tab and finish refresh or
	 * load-more with state 0. Codes 3 and 4 only finish with state 1. The loaders here post only
	 * 1, 3 and 6.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					updateListview();
					mPullToRefreshLayout.refreshFinish(0);
					break;
				case 2:
					updateListview();
					mPullToRefreshLayout.loadmoreFinish(0);
					break;
				case 3:
					mPullToRefreshLayout.refreshFinish(1);
					break;
				case 4:
					mPullToRefreshLayout.loadmoreFinish(1);
					break;
				// Loaders post 6 when the server answers with a code other than 1; it ends the
				// load-more animation, not the refresh one.
				case 6:
					mPullToRefreshLayout.loadmoreFinish(6);

					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);
		p = 1;
		p2 = 1;
		p3 = 1;
		p4 = 1;
		tpye = 1;
		tv_main_title = (TextView) findViewById(R.id.tv_title);
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		lv_account_record = (ListView) findViewById(R.id.lv_account_record);
		lv_account_record2 = (ListView) findViewById(R.id.lv_account_record2);
		lv_account_record3 = (ListView) findViewById(R.id.lv_account_record3);
        lv_account_recor4 = (ListView) findViewById(R.id.lv_account_recor4);
		grid =(GridView) findViewById(R.id.grid);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
		tabAccount = (LinearLayout) findViewById(R.id.a1);
		tabPackage = (LinearLayout) findViewById(R.id.a2);
		tabCard = (LinearLayout) findViewById(R.id.a3);
        tabDistributor = (LinearLayout) findViewById(R.id.a4);
		tabAccount.setOnClickListener(this);
		tabPackage.setOnClickListener(this);
		tabCard.setOnClickListener(this);
        tabDistributor.setOnClickListener(this);
		yishiy = (ColorTextView) findViewById(R.id.yishiy);
		yishiy3 = (ColorTextView) findViewById(R.id.yishiy3);
		wei = (ColorTextView) findViewById(R.id.wei);
        wei_tb= (ColorTextView) findViewById(R.id.wei_tb);
		yishi = (ColorTextViewBC) findViewById(R.id.yishi);
        yishi3 = (ColorTextViewBC) findViewById(R.id.yishi3);
		we2 = (ColorTextViewBC) findViewById(R.id.we2);
		we3 = (ColorTextViewBC) findViewById(R.id.we3);
		// This starting state matches the a1 branch of onClick, so the account tab opens selected.
		setColorTextViewEnabled(yishiy, true, "0");
		setColorTextViewEnabled(wei, false, "1");
		setColorTextViewEnabled(yishiy3, false, "1");
        setColorTextViewEnabled(wei_tb, false, "1");
		setColorTextViewBCEnabled(yishi, true);
		setColorTextViewBCEnabled(we2, false);
		setColorTextViewBCEnabled(yishi3, false);
		setColorTextViewBCEnabled(we3, false);
		// initData runs last because it uses tv_main_title and mPullToRefreshLayout, which are
		// looked up above.
		initData();
	}

	/**
	 * Sets the selected flag and passes that flag with a string code to the view's color filter;
	 * every caller passes "0" when selecting and "1" when clearing.
	 */
	private void setColorTextViewEnabled(ColorTextView textView, boolean isEnabled, String num) {
		textView.setSelected(isEnabled);
		textView.setColorFilterEnabled(isEnabled, num);
	}

	private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnabled) {
		textView.setSelected(isEnabled);
		textView.setColorFilterEnabled(isEnabled);
	}





	/**
	 * Pull-down refresh for the current tab only: the page goes back to 1, the list is emptied and
	 * page 1 is requested. updateListview runs at once, so the tab shows an empty list until the
	 * response posts code 1 and redraws it. The other tabs keep their rows and pages.
	 */
	public void loadAccountList() {
		if (tpye == 1) {
			p = 1;
			list_account.clear();
			list_account.removeAll(list_account);
			loadHttp(getApplicationContext());
		} else if (tpye == 2) {
			p2 = 1;
			list_account1.clear();
			list_account1.removeAll(list_account1);
			loadPackageCommissionLog();

		} else if (tpye == 3) {
			p3 = 1;
			list_account2.clear();
			list_account2.removeAll(list_account2);
			loadCardCommissionLog();
		}else if (tpye==4){
            p4 = 1;
			list_account3.clear();
			list_account3.removeAll(list_account3);
			loadTbFxLog(getApplicationContext());
        }
		updateListview();
    }

	/**
	 * Requests the next page for the current tab with its existing counter and appends to the list
	 * without clearing it.
	 */
	public void loadMoreAccountList() {
		if (tpye == 1) {
			loadHttp(getApplicationContext());
		} else if (tpye == 2) {
			loadPackageCommissionLog();

		} else if (tpye == 3) {
			loadCardCommissionLog();
		}else if (tpye==4){
			loadTbFxLog(getApplicationContext());
        }

	}

	/**
	 * A tpye outside 1 to 4 leaves the visible list unchanged.
	 */
	private void updateListview() {
		switch (tpye) {
		case 1:
			click1();

			break;
		case 2:
			click2();

			break;
		case 3:
			click3();

			break;
		case 4:
		    click4();
		    break;
		default:
			break;
		}

	}

    /**
     * 分销记录
     */
    private void click4() {
        lv_account_record.setVisibility(View.GONE);
        lv_account_record2.setVisibility(View.GONE);
        lv_account_record3.setVisibility(View.GONE);
        lv_account_recor4.setVisibility(View.VISIBLE);
        // The adapter is built on first display and bound to list_account3; after that it is only
        // notified, because it already holds the shared list. click1 to click3 follow the same
        // pattern.
        if (adapter4 == null) {
			adapter4 = new FxLisyAdapter(getApplicationContext(), list_account3);
			lv_account_recor4.setAdapter(adapter4);
        } else {
            adapter4.notifyDataSetChanged();
        }
    }

    /**
	 * 卡券卡券流水
	 */
	private void click3() {
		lv_account_record.setVisibility(View.GONE);
		lv_account_record2.setVisibility(View.GONE);
		lv_account_recor4.setVisibility(View.GONE);
		lv_account_record3.setVisibility(View.VISIBLE);
		// Built once on first display of the card tab, then only notified.
		if (adapter3 == null) {
			adapter3 = new KaListAdapter(getApplicationContext(), list_account2);
			lv_account_record3.setAdapter(adapter3);
		} else {
			adapter3.notifyDataSetChanged();
		}
	}

	private void click2() {
		lv_account_record.setVisibility(View.GONE);
		lv_account_record2.setVisibility(View.VISIBLE);
		lv_account_record3.setVisibility(View.GONE);
		lv_account_recor4.setVisibility(View.GONE);
		// Built once on first display of the package tab, then only notified.
		if (adapter2 == null) {
			adapter2 = new TaoCanListAdapter(getApplicationContext(), list_account1);
			lv_account_record2.setAdapter(adapter2);
		} else {
			adapter2.notifyDataSetChanged();
		}
	}

	private void click1() {
		lv_account_record.setVisibility(View.VISIBLE);
		lv_account_record2.setVisibility(View.GONE);
		lv_account_record3.setVisibility(View.GONE);
		lv_account_recor4.setVisibility(View.GONE);
		// Built once on first display of the account tab, then only notified.
		if (adapter == null) {
			adapter = new AccountListAdapter(getApplicationContext(), list_account);
			lv_account_record.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void initData() {
		tv_main_title.setText("账户流水");
		// Pull-up is switched off here, so the layout offers only pull-down refresh to the
		// listener below.
		mPullToRefreshLayout.setCanPullUp(false);
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadAccountList();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMoreAccountList();

			}
		});
		// All four first pages are requested at once. Each response posts its own message, so the
		// visible tab may be redrawn up to four times. When offline nothing is requested, and the
		// lists stay empty, so a later tab click still triggers a load.
		if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
			loadHttp(getApplicationContext());
			loadPackageCommissionLog();
			loadCardCommissionLog();
			loadTbFxLog(getApplicationContext());

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.a1:
			setColorTextViewEnabled(yishiy, true, "0");
			setColorTextViewEnabled(wei, false, "1");
			setColorTextViewEnabled(yishiy3, false, "1");
			setColorTextViewEnabled(wei_tb, false, "1");
			setColorTextViewBCEnabled(yishi, true);
			setColorTextViewBCEnabled(we2, false);
			setColorTextViewBCEnabled(yishi3, false);
			setColorTextViewBCEnabled(we3, false);
			tpye = 1;
			// Loads only while the list is empty, so returning to a filled tab shows its cached
			// rows without a request. updateListview shows the tab at once either way.
			if (list_account.size() == 0) {
				p = 1;
				loadHttp(AccountListActivity.this);
			}
			updateListview();

			break;
		case R.id.a3:
			setColorTextViewEnabled(yishiy, false, "1");
			setColorTextViewEnabled(wei, false, "1");
			setColorTextViewEnabled(yishiy3, true, "0");
			setColorTextViewEnabled(wei_tb, false, "1");
			setColorTextViewBCEnabled(yishi, false);
			setColorTextViewBCEnabled(we2, false);
			setColorTextViewBCEnabled(yishi3, true);
			setColorTextViewBCEnabled(we3, false);
			tpye = 3;
			if (list_account2.size() == 0) {
				p3 = 1;
				loadCardCommissionLog();
			}
			updateListview();
			break;
		case R.id.a2:
			setColorTextViewEnabled(yishiy, false, "1");
			setColorTextViewEnabled(wei, true, "0");
			setColorTextViewEnabled(yishiy3, false, "1");
			setColorTextViewEnabled(wei_tb, false, "1");
			setColorTextViewBCEnabled(yishi, false);
			setColorTextViewBCEnabled(we2, true);
			setColorTextViewBCEnabled(yishi3, false);
			setColorTextViewBCEnabled(we3, false);
			tpye = 2;
			if (list_account1.size() == 0) {
				p2 = 1;
				loadPackageCommissionLog();
			}
			updateListview();
			break;
		case R.id.a4:
			setColorTextViewEnabled(yishiy, false, "1");
			setColorTextViewEnabled(wei, false, "1");
			setColorTextViewEnabled(yishiy3, false, "1");
			setColorTextViewEnabled(wei_tb, true, "0");
			setColorTextViewBCEnabled(yishi, false);
			setColorTextViewBCEnabled(we2, false);
			setColorTextViewBCEnabled(yishi3, false);
			setColorTextViewBCEnabled(we3, true);
			tpye = 4;
			if (list_account3.size() == 0) {
				p4 = 1;
				loadTbFxLog(AccountListActivity.this);
			}
			updateListview();
			break;


		default:
			break;
		}
	}
	private void loadTbFxLog(Context context) {
		AppActionImpl app=new AppActionImpl(context);
		// Requests page p4 with 20 rows per page.
		app.GetTbFxList(p4, 20, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				Message msg = new Message();
				try {
					if (jsonObject.getInt("code")==1){
						TbFxListBean bean=GsonUtils.fromJson(jsonObject,TbFxListBean.class);
						if (bean!=null){
							// p4 moves forward only for a non-empty page. For example, p4 = 3 with
							// 20 rows gives p4 = 4 and code 1. An empty page posts 3 and leaves p4
							// alone, so the next load-more asks for the same page again.
							if (bean.getData().size()>0){
								p4++;
								list_account3.addAll(bean.getData());
								msg.what = 1;
							}else {
								msg.what = 3;
							}
						}else {
							msg.what = 3;

						}
					}else {
						// A server code other than 1 posts 6.
						msg.what = 6;

					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure lands here and posts 3. So does a null data list, which
					// throws on size().
					msg.what = 3;
				}
				mHandler.sendMessage(msg);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mHandler.obtainMessage(3).sendToTarget();
			}
		});
	}
	public void loadHttp(Context context) {

		AppActionImpl aai = new AppActionImpl(context);
		// Page size comes first and the page number second, both as strings.
		aai.GetAccountList("20", p + "", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				Message msg = new Message();
				try {
					AccountListbean alb = GsonUtils.fromJson(arg0, AccountListbean.class);
					if (alb != null) {
						// Unlike loadTbFxLog, p moves forward on any response with code 1, even an
						// empty page.
						if (alb.getCode() == 1) {
							list_account.addAll(alb.getData());
							p++;
							msg.what = 1;
						} else {
							msg.what = 6;
						}
					} else {
						msg.what = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				mHandler.sendMessage(msg);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Logs the error text, then ends the refresh with code 3.
				Log.e("erorr", arg0.toString());
				mHandler.obtainMessage(3).sendToTarget();
			}
		});

	}

	// 套餐流水
	private void loadPackageCommissionLog() {

		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// The sign is the MD5 of the action name, phone, salt constant and agent id joined in that
		// order. The page number is not part of it, so every page uses the same sign.
		String code= MD5.toMD5("getPackageCommissionLog"+aai.phone+ "YOUR_API_SALT"+aai.agent_id);
		// Logs a description of the request, including the sign.
		LogUtils.i("套餐佣金流水:http://api.example/api/?action=FX_TCF_RBLOG&phone=" + aai.phone +
				"&agent_id=" + aai.agent_id + "&p=" + p2 + "&num=20&code="+code);
		OkHttpUtils.post()
				.url("http://api.example/api/Fx/getPackageCommissionLog")
				.addParams("phone", aai.phone)
				.addParams("sign",code)
				.addParams("agent_id", aai.agent_id)
				.addParams("page", p2 + "")
				.addParams("page_size", "20")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						mHandler.obtainMessage(3).sendToTarget();
					}

					@Override
					public void onResponse(String response) {
						YongjinBean yongjin = GsonUtils.fromJson(response, YongjinBean.class);
						// A null parse result posts 3, code 1 posts 1, and any other code posts 6.
						if (yongjin == null) {
							mHandler.obtainMessage(3).sendToTarget();
						} else if (yongjin.getCode() == 1) {
							// p2 moves forward before the data check, so a code 1 response with no
							// data still advances to the next page and still posts 1.
							p2++;
							if (yongjin.getData() != null) {
								list_account1.addAll(yongjin.getData());
							}
							mHandler.obtainMessage(1).sendToTarget();
						} else {
							mHandler.obtainMessage(6).sendToTarget();
						}
					}
				});
	}

	// 卡券流水
	private void loadCardCommissionLog() {

		AppActionImpl aai = new AppActionImpl(getApplicationContext());
		// Same signing scheme with this request's action name. This request also sends an explicit
		// action parameter.
		String code= MD5.toMD5("fxCaRbLog"+aai.phone+ "YOUR_API_SALT"+aai.agent_id);
		LogUtils.i("购卡佣金流水:http://api.example/api/?action=FX_CA_RBLOG&phone=" + aai.phone +
				"&agent_id=" + aai.agent_id + "&p=" + p3 + "&num=20&code="+code);
		OkHttpUtils.post()
				.url("http://api.example/api/Fx/fxCaRbLog")
				.addParams("action", "FX_CA_RBLOG")
				.addParams("phone", aai.phone)
				.addParams("sign", code)
				.addParams("agent_id", aai.agent_id)
				.addParams("page", p3 + "")
				.addParams("page_size", "20")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						mHandler.obtainMessage(3).sendToTarget();
					}

					@Override
					public void onResponse(String response) {
						// Parsed with plain Gson. A null result, such as Gson returns for an empty
						// body, throws on getCode and the catch turns it into code 3.
						try {
							Gson gson = new Gson();
							YongjinBean yongjin = gson.fromJson(response, YongjinBean.class);
							if (yongjin.getCode() == 1) {
								// As with p2, p3 moves forward on any response with code 1,
								// whether or not it carries data.
								p3++;
								if (yongjin.getData() != null) {
									list_account2.addAll(yongjin.getData());
								}
								mHandler.obtainMessage(1).sendToTarget();
							} else {
								mHandler.obtainMessage(6).sendToTarget();
							}
						}catch (Exception e){
							e.printStackTrace();
							mHandler.obtainMessage(3).sendToTarget();
						}
					}
				});
	}
}
