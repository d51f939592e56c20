/*
 * Shows one product's detail screen: on start it reads a product id and an optional recommendation
 * list from the launching intent, fetches the product through AppActionImpl and fills the views
 * from the parsed Commody_dital. Tapping a recommended item reloads the same screen in place with
 * another id and resets the lazily loaded web detail panel. The coupon button requests a coupon
 * link either at once or, in phone-credit mode, after a confirmation dialog. Links open in the
 * Taobao app when it is installed and otherwise in QuanLinkActivity, while coupon replies that
 * carry no link reach the screen through the handler as toasts.
 */
package com.talsalia.yiqitong.UI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.view.XiaoXiDailog;
import com.talsalia.yiqitong.adapter.GridAdapterTj;
import com.talsalia.yiqitong.bean.CommodyListTj;
import com.talsalia.yiqitong.bean.Commody_dital;
import com.talsalia.yiqitong.customView.MyGridview;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.AsynImageLoadFromService;
import com.talsalia.yiqitong.tools.ImageLruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商品详情页
 * 
 */
public class CommodyDitalActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView tx_more_picture;
	private ScrollView scrollview;
	private RelativeLayout rel_rool;
	private LinearLayout lin_listview;
	private WebView webView;
	private MyGridview myGridview;
	/**
	 * isShow tracks whether the detail panel is open and flips on each tap of tx_more_picture.
	 */
	private boolean isShow = false;
	/**
	 * Stays true until the web detail of the current product has been requested, and is set back
	 * to true when another product is picked from the grid.
	 */
	private boolean isFrist = true;
	private ImageView img_back;
	private TextView tx_pay_money;// 原价
	private TextView tx_msg_about;// 介绍
	private TextView tx_money;// 优惠
	private TextView tx_pople_pay;
	private TextView tx_tikey;
	private TextView tx_goTb;
	private ImageView img_big_icon;
	private ImageView img_small_icon;
	private TextView tx_tm;// 天猫
	private TextView tx_title;
	private TextView tx_quan_num;
	private ImageLruCache lruCache;
	private ProgressBar progressBar;
	private AsynImageLoadFromService imageLoader;
	private String goodIds;
	private AppActionImpl app;
	private Gson gson;
	/**
	 * Set only after a response with code 1, so goTb sees null until a product has loaded.
	 */
	private Commody_dital commody_dital;
	private CommodyListTj commodyListTj;
	/**
	 * Detail page URL of the last loaded product, loaded into the WebView only the first time the
	 * panel opens.
	 */
	private String detailList;
	private String price;// 可抵扣
	/**
	 * Taken from getYedh(): 0 means coupon discount, 1 means phone-credit exchange that needs
	 * confirmation, and any other value hides tx_quan_num and makes the coupon button do nothing.
	 */
	private int order; // 是否可兑换话费
	private List<Integer> list = new ArrayList<Integer>();
	private Dialog dialog;
	private CommodyDitalActivity instance;
	private UserConfig config;
	private int height;
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.commodital);
		initViews();
	}
	
	
	@Override
	public View onCreateView( View parent,  String name,
			 Context context,  AttributeSet attrs) {
		
		return super.onCreateView(parent, name, context, attrs);
	}
	public void initViews() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		rel_rool = (RelativeLayout) findViewById(R.id.rel_rool);
		tx_more_picture = (TextView) findViewById(R.id.tx_more_picture);
		tx_more_picture.setOnClickListener(this);
		lin_listview = (LinearLayout) findViewById(R.id.lin_listview);
		webView = (WebView) findViewById(R.id.web);
		myGridview = (MyGridview) findViewById(R.id.myGridview);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		img_big_icon = (ImageView) findViewById(R.id.img_big_icon);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_pay_money = (TextView) findViewById(R.id.tx_pay_money);
		tx_tm = (TextView) findViewById(R.id.tx_tm);
		tx_msg_about = (TextView) findViewById(R.id.tx_msg_about);
		tx_tikey = (TextView) findViewById(R.id.tx_tikey);
		tx_tikey.setOnClickListener(this);
		tx_goTb = (TextView) findViewById(R.id.tx_goTb);
		tx_goTb.setOnClickListener(this);
		tx_money = (TextView) findViewById(R.id.tx_money);
		tx_quan_num = (TextView) findViewById(R.id.tx_quan_num);
		tx_pople_pay = (TextView) findViewById(R.id.tx_pople_pay);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		img_small_icon = (ImageView) findViewById(R.id.img_small_icon);
		RelativeLayout rel_tikey=(RelativeLayout) findViewById(R.id.rel_tikey);
		rel_tikey.setOnClickListener(this);
		// The cache is only read in setDatatoView, keyed by the picture URL.
		lruCache = MyApplication.getLruCache();
		imageLoader = MyApplication.getImageLoad();

		app = new AppActionImpl(instance);
		gson = new Gson();
		Intent intent = getIntent();
		goodIds = intent.getStringExtra("goodIds");
		commodyListTj = (CommodyListTj) intent.getSerializableExtra("list");
		// Without an id no request is made and the product views keep their layout defaults.
		if (goodIds != null) {
			getDataFromService(goodIds);
		}
		// The grid is filled only when the passed list has code 1, independently of the product
		// request.
		if (commodyListTj != null) {
			if (commodyListTj.getCode() == 1) {
				initGridview(commodyListTj);
			}
		}

	}

	/**
	 * Volley delivers the callbacks on the main thread, so views are updated directly; a code
	 * other than 1, a JSON error or a network error leaves the screen as it was.
	 */
	private void getDataFromService(String id) {
		app.GetTBCommodyDital(id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					int code = response.getInt("code");
					if (code == 1) {
						commody_dital = gson.fromJson(response.toString(),
								Commody_dital.class);
						setDatatoView(commody_dital);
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

	@SuppressLint("NewApi")
	protected void setDatatoView(Commody_dital commody_dital) {
		// A response without data changes nothing on screen.
		Commody_dital.Data data = commody_dital.getData();
		if (data != null) {
			final Bitmap bitmap2 = lruCache.getBitmap(data
					.getPic());
			if (bitmap2 != null) {
				progressBar.setVisibility(View.GONE);
				img_big_icon.setImageBitmap(bitmap2);
			} else {
				progressBar.setVisibility(View.GONE);
				String url = data.getPic();
				if (!url.startsWith("http")) {
					url = "https:"+url;
				}
				// onDestroy recycles this bitmap, so it must not stay in Picasso's memory cache
				Picasso.with(instance).load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).fit()
						.config(Bitmap.Config.RGB_565).into(img_big_icon);
			}
			tx_title.setText(data.getTitle());
			tx_pay_money.setText(data.getPrice() + " ");
			// The coupon label is hidden when the coupon price is null or empty.
			if (data.getQuan_price() == null || "".equals(data.getQuan_price())) {
				tx_money.setVisibility(View.GONE);
			} else {
				// shown again after a product without coupon hid it
				tx_money.setVisibility(View.VISIBLE);
				tx_money.setText("可抵扣 ¥" + data.getQuan_price());
			}
			// The id from the response replaces the one from the intent, so coupon requests use
			// the server's id.
			goodIds = data.getID();
			price = data.getYedh_price(); // 可抵扣多少钱
			order = data.getYedh(); // 0 是折扣 1是话费兑换 2是其他
			// Made visible first so a previous product's hidden state does not carry over; the
			// last branch hides it again.
			tx_quan_num.setVisibility(View.VISIBLE);
			if (order == 0) {
				tx_quan_num.setText("可抵扣 ¥" + data.getQuan_price());
			} else if (order == 1) {
				tx_quan_num.setText("¥" + price
						+" 话费兑换 ");
			} else {
				tx_quan_num.setVisibility(View.GONE);
			}
			tx_pople_pay.setText(data.getSales_num() + " 人已购买");
			// Only the string "1" selects the Tmall icon and label; every other value gets the
			// Taobao ones.
			if (data.getIsTmall().equals("1")) {
				img_small_icon.setImageResource(R.drawable.tm);
				tx_goTb.setText(R.string.go_Tm);
			} else {
				img_small_icon.setImageResource(R.drawable.tb);
				tx_goTb.setText(R.string.go_Tb);
			}
			tx_msg_about.setText(data.getIntroduce());
			detailList = data.getDetail();
			// Resets the scroll so a product picked from the grid further down is shown from its
			// top.
			scrollview.scrollTo(0, 0); 

		}
	}

	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_more_picture:

			// Only the first opening per product loads the WebView; later taps just show or hide
			// the panel.
			isShow = !isShow;
			if (isShow) {
				lin_listview.setVisibility(View.VISIBLE);
				if (isFrist) {
					initListView();
				}
			} else {
				lin_listview.setVisibility(View.GONE);
			}

			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.tx_tikey:
			// Mode 0 requests the link at once, mode 1 asks for confirmation first, and other
			// modes do nothing.
			if (order == 0) {
				getLinkFromService(goodIds);
			} else if (order == 1) {
				showMyDialog();
			}

			break;
		case R.id.tx_goTb:
			goTb();
			break;
		default:
			break;
		}
	}

	private void goTb() {
		// Needs a loaded product with a goods id, otherwise only a toast is shown.
		if (commody_dital != null
				&& commody_dital.getData().getGoodsID() != null) {
			startToGoods(commody_dital.getData().getGoodsID());
		} else {
			Toast.makeText(this, "链接为空", Toast.LENGTH_SHORT).show();
		}

	}

	private void startToGoods(String goodsId) {
		Log.i("String1", goodsId);
		// A null or empty id does nothing at all.
		if (goodsId != null && goodsId != "" && !TextUtils.isEmpty(goodsId)) {
			// The item page URL is built by appending the id, e.g. id 123 gives a URL ending in
			// "?id=123".
			boolean taobao = checkPackage(this, "com.taobao.taobao");
			String all = "https://item.taobao.com/item.htm?id=" + goodsId;
			if (taobao) {
				goLink(all);
			} else {
				Toast.makeText(this, R.string.open_link_onWeb,
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, QuanLinkActivity.class)
						.putExtra("goodsid", all).putExtra("title", "商品详情"));
			}
		}

	}

	private void goLink(String link) {
		Log.i("String2", link);
		// The class name is set explicitly, so the Taobao detail activity is chosen directly
		// instead of through intent resolution.
		Intent intent = new Intent();
		intent.setAction("Android.intent.action.VIEW");
		Uri uri = Uri.parse(link);
		intent.setData(uri);
		intent.setClassName("com.taobao.taobao",
				"com.taobao.tao.detail.activity.DetailActivity");
		startActivity(intent);
	}

	private void showMyDialog() {
		XiaoXiDailog.Builder builder = new XiaoXiDailog.Builder(this);
		// The deductible price is inserted into the text_about format string.
		builder.setMessage(String.format(getString(R.string.text_about), price));
		builder.setTitle(R.string.title);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialop, int which) {
				getLinkFromService(goodIds);
				dialop.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void getLinkFromService(String goodIds2) {
		app.GetTBCoupon(goodIds2, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					// Code 1 with a non-empty url opens it, code 1 with an empty url posts message
					// 1, and any other code posts message 2 carrying the server's msg; a missing
					// key throws JSONException, which is only printed.
					if (code == 1) {
						JSONObject data = response.getJSONObject("data");
						String url = data.getString("url");
						if (url != null && !"".equals(url)) {
							loadDataFromService(url);
						} else {
							handler.sendEmptyMessage(1);
						}

					} else {
						Message message = new Message();
						message.what = 2;
						message.obj = response.getString("msg");
						handler.sendMessage(message);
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

	/**
	 * Returns true only when the package manager finds the package; a null or empty name returns
	 * false without a lookup.
	 */
	public static boolean checkPackage(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void loadDataFromService(String url) {
		Log.i("String3", url);
		// The link is kept whole after its scheme; a link without one (//host/...) is kept as it is.
		boolean taobao = CommodyDitalActivity.checkPackage(this,
				"com.taobao.taobao");
		if (taobao) {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				String[] split = url.split(":", 2);
				String url1 = "taobao" + ":" + split[split.length - 1];
				Uri uri = Uri.parse(url1);
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, R.string.open_link_erro,
						Toast.LENGTH_SHORT).show();
				String[] split = url.split(":", 2);
				String strUrl = "https" + ":" + split[split.length - 1];
				startActivity(new Intent(this, QuanLinkActivity.class)
						.putExtra("goodsid", strUrl));
			}

		} else {
			Toast.makeText(this, R.string.open_link_onWeb, Toast.LENGTH_SHORT)
					.show();
			String[] split = url.split(":", 2);
			String strUrl = "https" + ":" + split[split.length - 1];
			startActivity(new Intent(this, QuanLinkActivity.class).putExtra(
					"goodsid", strUrl));
		}
	}

	private void initListView() {
		if (detailList != null) {
			// Returning false from shouldOverrideUrlLoading keeps every navigation inside this
			// WebView instead of handing it to a browser.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			webView.loadUrl(detailList);
		}
		// Cleared even when detailList is null, so no retry happens until another product is
		// chosen.
		isFrist = false;
	}

	private void initGridview(final CommodyListTj commodyListTj2) {
		GridAdapterTj adapter = new GridAdapterTj(this,
				commodyListTj2.getList());
		myGridview.setAdapter(adapter);
		myGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener reads from the same list given to the adapter, so the clicked
				// position indexes the right item.
				CommodyListTj.Data commodyListData = (CommodyListTj.Data) commodyListTj2.getList().get(position);
				String goodsId = commodyListData.getID();
				if (goodsId != null) {
					// Resetting the flag and hiding the panel make the next opening load the new
					// product's detail page.
					isFrist=true;
					lin_listview.setVisibility(View.GONE);
					getDataFromService(goodsId);
				}
			}

		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only direct ImageView children of rel_rool are released; nested views are left alone.
		int childCount = rel_rool.getChildCount();
		for (int i=0;i<childCount;i++) {
			View childAt = rel_rool.getChildAt(i);
			if (childAt instanceof ImageView) {
				releaceImage((ImageView) childAt);
			}
		}
		System.gc();
	}
	


	/**
	 * A bitmap that is already recycled is skipped, so calling this twice on one view is harmless.
	 */
	private void releaceImage(ImageView imageView) {
		// a picture that has not loaded leaves no bitmap to recycle
		if (imageView!=null && imageView.getDrawable() instanceof BitmapDrawable) {
			Drawable drawable = imageView.getDrawable();
			BitmapDrawable bd=(BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			if (bitmap!=null && bitmap.isRecycled()==false) {
				bitmap.recycle();
			}
			
			
		}
	}

	/**
	 * Created during construction on the main thread, so messages sent from the response callbacks
	 * show toasts there: 1 means no link, 2 shows the string in obj.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(CommodyDitalActivity.this,
						R.string.no_link,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(CommodyDitalActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};
}
