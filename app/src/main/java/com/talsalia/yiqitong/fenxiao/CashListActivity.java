/*
 * Shows a paged list of commission records of one kind, chosen by the "load_type" intent extra
 * (CASH_YT, CASH_DT or CASH_DJ), which also sets the title. loadHttp asks
 * AppActionImpl.GetCashRecord for page p, 20 records per page. On success it appends the records
 * to list_cash, advances p and messages mHandler, which refreshes the adapter and ends the
 * pull-to-refresh state. A pull-down refresh resets p to 1 and empties list_cash before loading
 * again. Pulling up is turned off.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.PullToRefreshLayout;
import com.talsalia.yiqitong.adapter.CashRecordAdapter;
import com.talsalia.yiqitong.bean.CashRecord;
import com.talsalia.yiqitong.bean.CashRecordbean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.tools.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * 佣金记录
 *
 */
public class CashListActivity extends Activity implements View.OnClickListener {


	private TextView tv_main_title;
	private RelativeLayout rl_back;
	private ListView lv_account_record;
	private CashRecordAdapter adapter;
	private int p = 1;
	private int load_type = -1;
	public static final int CASH_YT = 1;
	public static final int CASH_DT = 2;
	public static final int CASH_DJ = 3;
	private List<CashRecord> list_cash = new ArrayList<CashRecord>();

	private PullToRefreshLayout mPullToRefreshLayout;

	ImageView mIvTitleLeft;
	/**
	 * Message codes: 1 refresh done, 2 load-more done, 3 refresh failed, 4 load-more failed.
	 * loadHttp sends only 1 or 3.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				updateListview();
				// The first load from initData also sends 1 with no pull in progress; any
				// exception from refreshFinish is ignored here.
				try{
					mPullToRefreshLayout.refreshFinish(0);
				}catch(Exception e){}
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
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_cash);
		 tv_main_title = (TextView) findViewById(R.id.tv_title);
		 mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		 lv_account_record = (ListView)
		 findViewById(R.id.lv_account_record);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);

		initData();
	}

	/**
	 * 从server请求数据
	 */
	public void loadAccountList(final int page) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Resets the page before the request so page 1 is fetched. Clearing the list and
				// updating the adapter empties the screen at once.
				p = 1;
				list_cash.clear();
				list_cash.removeAll(list_cash);
				updateListview();
				loadHttp(getApplicationContext());

			}
		});
	}

	/**
	 * 加载更多
	 */
	public void loadMoreAccountList(int page) {

		loadHttp(getApplicationContext());

	}

	/**
	 * The adapter is built once, on the first update, with list_cash and load_type; later calls
	 * only notify it of changes.
	 */
	private void updateListview() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CashRecordAdapter(getApplicationContext(),
					list_cash, load_type);
			lv_account_record.setAdapter(adapter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}


	public void initData() {

		// Default 0 matches none of the titles, but it is still sent to the server.
		load_type = getIntent().getIntExtra("load_type", 0);

		switch (load_type) {
		case CASH_YT:
			tv_main_title.setText("已提佣金记录");
			break;
		case CASH_DT:
			tv_main_title.setText("待提佣金记录");
			break;
		case CASH_DJ:
			tv_main_title.setText("提现失败佣金记录");
			break;
		}
		// With pull-up off, onLoadMore and loadMoreAccountList are not reached from the gesture.
		mPullToRefreshLayout.setCanPullUp(false);
		mPullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

						loadAccountList(1);

					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

						loadMoreAccountList(2);
					}
				});



		// Without a network, the list stays empty until the user pulls down to refresh.
		if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
			loadHttp(getApplicationContext());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_title_left:
			finish();
			break;		
		}
	}
 
    
    //请求佣金记录列表
 	public void loadHttp(Context context) {

 		AppActionImpl aai = new AppActionImpl(context);
 		
 		// "20" is the page size and p the page number; p advances only on code 1, so a failed page
 		// is requested again.
 		aai.GetCashRecord("20", p+"",  load_type+"", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Message msg = new Message();
						try {
							CashRecordbean crb = GsonUtils.fromJson(arg0, CashRecordbean.class);
							if (crb != null) {
								if (crb.getCode() == 1) {
									list_cash.addAll(crb.getData());
									p++;
									msg.what = 1;
								} else {
									Toast.makeText(getApplicationContext(), crb.getMsg(), Toast.LENGTH_SHORT).show();
									msg.what = 3;
								}
						   }else{
							   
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
						Log.e("erorr", arg0.toString());
						mHandler.obtainMessage(3).sendToTarget();
					}
				});
	
	}

 	
	
}
