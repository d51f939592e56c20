/*
 * Lists the user's coupons one page at a time in a LoadListView and opens the goods page of a
 * tapped coupon. onCreate calls loadData, which installs an empty adapter through setData and
 * fetches the first page if the network is up. Each response with code 1 appends that page to both
 * the adapter and allList. onLoad advances page and fetches the next page, and the error path
 * rolls the page back. Item taps look up the goods id in allList by position, then open it in the
 * Taobao app if installed or in QuanLinkActivity as a web link otherwise.
 */
package com.talsalia.yiqitong.UI.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.LoadListView;
import com.talsalia.yiqitong.adapter.CouponAdapter;
import com.talsalia.yiqitong.bean.CouponsBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.linpone.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends FragmentActivity implements View.OnClickListener, LoadListView.ILoadListener{
	
	private AppActionImpl app;
	private TextView back_btn;
	private LoadListView listView;
	private Gson gson;
	private MyCouponActivity instance;
	/**
	 * Pages count from 1, with 15 items asked for per request.
	 */
	private int page = 1;
	private int page_size = 15;
	private List<CouponsBean.CouponData> adtaList = new ArrayList<>();
	/**
	 * Mirrors every item appended to the adapter, so a clicked position indexes the same item
	 * here.
	 */
	private List<CouponsBean.CouponData> allList = new ArrayList<>();
	private CouponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		app = new AppActionImpl(this);
		setContentView(R.layout.mycoupons);
		loadData();
		
	}

	public void loadData() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		listView = (LoadListView) findViewById(R.id.list);
		listView.setInterface(this);
		adtaList.clear();
		setData(adtaList);
		
		gson = new Gson();
		if (NetWorkUtils.isNetWorkAvailable(instance)) {
			getDataFromService();
		}else {
			Toast.makeText(instance, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void getDataFromService() {
		app.GetMyTbQuan(page, page_size, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if (code == 1) {
						CouponsBean bean = gson.fromJson(response.toString(), CouponsBean.class);
						// The same page goes into allList and the adapter, keeping their positions
						// aligned for onItemClick.
						allList.addAll(bean.getData());
						adapter.addAll(bean.getData());
						adapter.notifyDataSetChanged();
					}else if (code == 4009){
						Toast.makeText(instance, R.string.no_data, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listView.loadComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page that failed is asked for again on the next load.
				page--;
				Toast.makeText(instance, R.string.net_error, Toast.LENGTH_SHORT).show();
				listView.loadComplete();
			}
		});
	}

	protected void setData(List<CouponsBean.CouponData> data) {
		adapter = new CouponAdapter(instance,data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startToGoods(allList.get(position).getGid());
			}
		});
	}

	protected void startToGoods(String goodsId) {
		// A null or empty goods id does nothing.
		if (goodsId == null || goodsId == "" || TextUtils.isEmpty(goodsId)) {
			return;
		}
		// The Taobao app is used only when its package is installed; otherwise the same item URL
		// opens in QuanLinkActivity.
		boolean installed = checkPackage(MyCouponActivity.this, "com.taobao.taobao");
		String open_link = "https://item.taobao.com/item.htm?id=" + goodsId;
		if (installed){
			goLink(open_link);
		}else{
			Toast.makeText(this, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, QuanLinkActivity.class)
			.putExtra("goodsid", open_link)
			.putExtra("title", "商品详情")
			);
		}
	}
	
	protected void goLink(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// Pins the intent to one named activity inside the Taobao package instead of letting the
		// system choose a handler.
		intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
		startActivity(intent);
	}
	
	/**
	 * 验证指定包名的APP是否安装
	 * @param context
	 * @param packagename 包名
	 * @return 是否安装
	 */
	public static boolean checkPackage(Context context, String packagename) {
		// A null or empty package name returns false without querying. getPackageInfo throws
		// NameNotFoundException for a package that is not installed, which becomes false.
		if (packagename == null || "".equals(packagename))
			return false;
		try {
			context.getPackageManager().getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// page is advanced before the request, and rolled back when the request fails.
		page++;
		getDataFromService();
	}
}
