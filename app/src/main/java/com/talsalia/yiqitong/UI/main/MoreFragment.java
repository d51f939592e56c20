/*
 * Builds a shop home page in a fragment: a rotating ad pager with page dots, a marquee line, a
 * paged grid of shop categories, an auto-scrolling strip of recommended goods, and a sortable
 * product grid that loads more rows at the bottom of the scroll. With a network, initData sends
 * Volley requests through AppActionImpl and each response callback fills its own section. Without
 * one, it builds the ads, categories and strip from image folders on external storage. The isnet
 * flag picks which source the category and strip adapters read. The page, order, isLoad and
 * isRefresh fields coordinate sorting, paging and pull-to-refresh, while a Timer and a background
 * thread hand their UI work back through the handler.
 */
package com.talsalia.yiqitong.UI.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.CommodyDitalActivity;
import com.talsalia.yiqitong.UI.activity.CommodyMoreListActivity;
import com.talsalia.yiqitong.UI.activity.SearchActivity;
import com.talsalia.yiqitong.UI.activity.Search_My_OrderActivity;
import com.talsalia.yiqitong.UI.activity.WebActivity;
import com.talsalia.yiqitong.UI.widget.AlwaysMarqueeTextView;
import com.talsalia.yiqitong.adapter.GAdapter;
import com.talsalia.yiqitong.adapter.GridAdapter;
import com.talsalia.yiqitong.adapter.GridviewAdapter;
import com.talsalia.yiqitong.adapter.MyViewPageAdapter;
import com.talsalia.yiqitong.adapter.ViewPage_Meua_Adapter;
import com.talsalia.yiqitong.base.BaseFragment;
import com.talsalia.yiqitong.bean.AdBean;
import com.talsalia.yiqitong.bean.CommodyList;
import com.talsalia.yiqitong.bean.CommodyListTj;
import com.talsalia.yiqitong.bean.TBbean;
import com.talsalia.yiqitong.customView.MyGridview;
import com.talsalia.yiqitong.customView.MyScrollView;
import com.talsalia.yiqitong.customView.ViewpagerView;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.tools.AsynImageLoadFromService;
import com.talsalia.yiqitong.tools.FileUtils;
import com.talsalia.yiqitong.tools.ImageLruCache;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener,AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener {
	private LayoutInflater inflater;
	private ViewPager viewpage;
	private List<ImageView> viewList;
	
	private LinearLayout lin_list;
	private TextView text_search;
	
	private ImageView img;//图标
	private TextView tx_title;//文本
	private MyGridview gridview;//商品列表
	private ViewpagerView viewpagemeua;//每日精选/根据有多少标题进行数量处理
	private GridView gridview_meua;//绘制界面
	
	private LinearLayout lin_hor_1;//第一个滚动  横向
	private LinearLayout lin_hor_2;//第二个滚动  横向
	private HorizontalScrollView hori_sctoll;
	
	private LinearLayout ll_tag;//标签布局
	private GridAdapter adapter;// 商品信息适配器
	private GridMeuaAdapter gridMeuaAdapter;//每日精选
	/**
	 * Sort key sent with every product request. It is empty by default and after a
	 * pull-to-refresh, and otherwise is popular, newest, sales, price1 or price2 as set in
	 * onClick.
	 */
	private String order="";//排序
	/**
	 * Flipped on each press of the price tab, so presses alternate between price1 and price2,
	 * starting with price1.
	 */
	private boolean isCheap=true;//价格升序还是降序
	private ImageView img_price,img_price_up,img1_price,img2_price_up;
	private MyScrollView scroll_view;
	
	private RelativeLayout rel_price_sel,rel_price_sel1;
	private TextView tx_top,tx_newest,tx_pople;//标签
	private TextView tx_top1,tx_newest1,tx_pople1;//第二部分标签
	private TextView tx_price,tx_price1;//第二部分标签
	
	private TextView back_btn;
	private ImageView img_net;
	private RelativeLayout rel_img_net;
	
	
	private AsynImageLoadFromService loadImage;//图片加载
	private ImageLruCache lruCache;//缓存
	private GridviewAdapter gridScrolladapter;
	
	/**
	 * setAd and setAdFrom reset this to 0, and the pager adapter is set when the count reaches the
	 * size of the list being built.
	 */
	private int num = 0;//已加入的广告图数量
	/**
	 * Shared by MyThread, which reads it and adds one every 3 s, and onPageSelected, which
	 * overwrites it on the main thread when the user swipes.
	 */
	private int pos = 0;//初始化的页数
	/**
	 * Keeps the MyThread loop running. Only getImageView sets it true, once all network ads are
	 * built; setAd, setAdFrom, onRefresh and onDestroy clear it.
	 */
	private boolean isStart = false;//是否开始滚动
	private PopupWindow popupWindow;
	/**
	 * Every sort tab and every refresh resets this to 1. Each bottom-of-scroll load raises it by
	 * one, and a failed load lowers it again. initGridview replaces the grid only on page 1.
	 */
	private int page = 1;//当前页(初始为1)
	private int page_size = 14;//一页加载14条数据
	private ImageView[] tags;// 标签集
	private List<Integer> list = new ArrayList<Integer>();
	private Context mContext;
	private GridView grid;
	
	//服务器返回的实体类
	private CommodyListTj commodyListTj;
	
	
	
	private Gson gson;
	private int lastVisibleItem;//滑动到最后的条目下标
	private int totalItems;//总的条目数
	private AppActionImpl app;
	private SwipeRefreshLayout swipeLayout;
	private ArrayList<TBbean> listTb;//商城分类数据
	private List<String> listString;//大标题 图片图
	private List<String> listStringTj;//大标题 图片图
	private FileUtils fileUtils;//文件操作类
	private List<AdBean> listAdbean;//广告
	private int lastY = -1;
	
	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that builds
	 * the fragment. MyThread and the strip's timer post here to reach the views. Message 1 moves
	 * the ad pager to the page in obj; 0, 2 and 3 show the no-data, network-error and network-data
	 * toasts.
	 */
	public Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int page = (Integer) msg.obj;
				viewpage.setCurrentItem(page);
				break;
			case 0:
				Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
				
				break;
			case 2:
				 Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), R.string.net_data_, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	private MyThread thread;
	private Timer scrollTimer = null;
	/**
	 * Holds all eight sort labels, both rows, in the order initData adds them. setView and
	 * setBackView recolour the labels by walking this list.
	 */
	private List<TextView> tx_list = new ArrayList<TextView>();
	private MyViewPageAdapter viewPageAdapter;
	private TimerTask scrollerSchedule;
	/**
	 * Target x offset of the recommended strip. flag keeps the previous target so that
	 * moveScrollView can tell when the strip has stopped moving.
	 */
	private int scrollPos = 0;
	private int flag = 0;
	/**
	 * Mirrors the product grid's rows in order, so a click position maps to the clicked product's
	 * ID.
	 */
	private List<CommodyList.Data> datalist = new ArrayList<CommodyList.Data>();
	private View view;
	private AlwaysMarqueeTextView main_title;//滚动文字
	private List<TBbean> sublist = new ArrayList<TBbean>();//每页的数据
	private List<String> sublistring = new ArrayList<String>();//每页的数据
	private boolean isLoading = false;
	/**
	 * Set while a sort or refresh request is in flight. onRefresh ignores swipes while it is true.
	 */
	private boolean isRefresh = false;
	/**
	 * Chooses server data over files on external storage in setMeuaData, setGridView and the
	 * category adapter. It also gates bottom-of-scroll paging.
	 */
	private boolean isnet = true;
	/**
	 * Set before each product request. The bottom-of-scroll check starts no new load while it is
	 * true.
	 */
	private boolean isLoad;
	
	
	/**
	 * View holder for a category cell, stored in the cell's tag so a recycled cell skips the
	 * findViewById calls.
	 */
	public class Holder
	{
		public ImageView img;
		public TextView tx_title;
	}
	

	/**
	 * Picks up the app-wide bitmap cache and async image loader, which the ad pages and category
	 * adapter share. This runs before onCreateView calls initData.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lruCache = MyApplication.getLruCache();// 缓存
		loadImage = MyApplication.getImageLoad();
		mContext = getActivity();
		fileUtils=new FileUtils();
	}


	/**
	 * The layout is inflated and initialised only once per fragment instance. On later calls the
	 * kept view is first detached from its old parent, because Android refuses to attach a view
	 * that already has one.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		if (view == null) 
		{
			view = inflater.inflate(R.layout.more_tb_frag, container, false);
			initData();
		} else {
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
		}
		return view;
	}


	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}


	public void onDestroy() {
		super.onDestroy();
		// The recommended strip's timer and the ads' rotation thread end with the fragment.
		cancelAutoScroll();
		isStart = false;
	}


	public void initView() {
		
	}

	/**
	 * Handles every click the fragment registers. The category, search and order buttons open
	 * other screens. Each sort tab resets paging to page 1, sets isRefresh and isLoad, and reloads
	 * the grid with its order key. The offline banner repeats four of the data requests once a
	 * network is back.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.lin_list:
			if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
			{
				handler.sendEmptyMessage(2);
			}else{
			showPopuWindow();
			}
			break;
		case  R.id.text_search:
			startActivity(new Intent(getActivity(),SearchActivity.class).putParcelableArrayListExtra("listTb", listTb).putExtra("commodyTj", commodyListTj));
			break;
			//隐藏
		case  R.id.tx_hidepopuwindow:
			popupWindow.dismiss();
			break;
			//切换到订单（进入到选择我的订单）
		case  R.id.back_btn:
			startActivity(new Intent(getActivity(),Search_My_OrderActivity.class));
			break;
			//第一个按钮，人气
		case  R.id.tx_pople:
			case  R.id.tx_pople1:
			setView(tx_pople,tx_pople1);
			page = 1;
			order="popular";
			isRefresh = true;
			isLoad = true;
			getGoodsFromService(order);
			break;
			//第二个，最新排列
		case  R.id.tx_newest:
			case  R.id.tx_newest1:
				order="newest";
				page = 1;
				setView(tx_newest,tx_newest1);
				isRefresh = true;
				isLoad = true;
				getGoodsFromService(order);
			break;
			//第三个，销量
		case  R.id.tx_top:
			case  R.id.tx_top1:
				order="sales";
				page = 1;
				setView(tx_top,tx_top1);
				isRefresh = true;
				isLoad = true;
				getGoodsFromService(order);
			break;
			//第四个，价格
		case  R.id.rel_price_sel:
			case  R.id.rel_price_sel1:
				page = 1;
				setView(tx_price,tx_price1);
			isRefresh = true;
			isLoad = true;
			if (isCheap) {//是否是升序 
				order="price1";//升序
				getGoodsFromService(order);
				isCheap=!isCheap;
			} else {
				order="price2";
				getGoodsFromService(order);
				isCheap=!isCheap;
			}	
			break;
			//加载网络
		case R.id.rel_img_net:
			if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
			{
				handler.sendEmptyMessage(2);
			}else{
				rel_img_net.setVisibility(View.GONE);
				isnet = true;
				getAdFromService();
				getDataFromService();
				getRecommendFromService();
				getGoodsFromService(order);
			}
			break;
		}
	}
	/**
	 * Walks tx_list, painting the chosen pair red and every other label black. The arrow icons are
	 * redrawn on each pass, so the last label in tx_list, tx_price1, decides them. When price is
	 * chosen, the arrows follow isCheap; otherwise they fall back to j_1 and j_2. For example,
	 * choosing newest ends on tx_price1 in the black branch, which resets both price arrows.
	 */
	private void setView(TextView tx, TextView tx1) {
		 if(null!=this.tx_list&&0!=this.tx_list.size())
		  {
		   for(TextView tx_view:tx_list)
		   {
		    if(tx==tx_view||tx1==tx_view)
		    {
		     tx.setTextColor(Color.RED);
		     tx1.setTextColor(Color.RED);
		     
		     if(isCheap){
					img_price.setImageResource(R.drawable.j_1);
					img_price_up.setImageResource(R.drawable.j_2_1);
					img1_price.setImageResource(R.drawable.j_1);
					img2_price_up.setImageResource(R.drawable.j_2_1);
				}else{
					img_price.setImageResource(R.drawable.j_1_1);
					img_price_up.setImageResource(R.drawable.j_2);
					img1_price.setImageResource(R.drawable.j_1_1);
					img2_price_up.setImageResource(R.drawable.j_2);
				}
		    }else
		    if(tx_view!=tx||tx_view!=tx1)
		    {
		     tx_view.setTextColor(Color.BLACK);
		     img_price.setImageResource(R.drawable.j_1);
		 	 img_price_up.setImageResource(R.drawable.j_2);
		 	 img1_price.setImageResource(R.drawable.j_1);
			 img2_price_up.setImageResource(R.drawable.j_2);
		    }
		   }
		  }
		
	}


	/**
	 * popupwindow
	 */
	private void showPopuWindow() {
		// A fresh popup is built whenever none is on screen, with its grid filled from listTb.
		// Tapping a category opens its product list, with the category list and recommendations
		// attached, then closes the popup. The popup drops down below lin_list.
		if(popupWindow == null||!popupWindow.isShowing())
		{
			LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.meualist, null);
			GridView gridview_meua=(GridView) layout.findViewById(R.id.gridview_meua);
			GAdapter adapter = new GAdapter(getActivity(), listTb);
			gridview_meua.setAdapter(adapter);
			gridview_meua.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
				{
					if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
					{
						handler.sendEmptyMessage(2);
					}else{
					String goodsid=listTb.get(position).id;
					String name = listTb.get(position).cate_name;
					startActivity(new Intent(getActivity(),CommodyMoreListActivity.class).putExtra("id", goodsid).putExtra("name", name).putParcelableArrayListExtra("listTb", listTb).putExtra("commodyTj", commodyListTj));
					popupWindow.dismiss();
					}
				}
			});
					//影藏的文本
			TextView tx_hidepopuwindow=(TextView) layout.findViewById(R.id.tx_hidepopuwindow);
			tx_hidepopuwindow.setOnClickListener(MoreFragment.this);
			// Full width and content height. Focusable, so it takes key and touch focus while it
			// is shown.
			popupWindow=new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			//显示的状态处理
			int[] location = new int[2];
			lin_list.getLocationOnScreen(location);
			popupWindow.showAsDropDown(lin_list);
		}
		
	}


	/**
	 * Runs once, from onCreateView. Binds the views and listeners first. Without a network it
	 * rebuilds the sections from the image1, image2 and image3 folders on external storage, and a
	 * missing folder leaves its section empty. With a network it requests each section from the
	 * server.
	 */
	public void initData() {
		viewpage = (ViewPager)view.findViewById(R.id.viewpage);
        ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
        grid = (GridView) view.findViewById(R.id.grid);
        gridview = (MyGridview) view.findViewById(R.id.gridview);
        gridview.setFocusable(false);
        
        lin_list = (LinearLayout)view.findViewById(R.id.lin_list);
        text_search = (TextView) view.findViewById(R.id.text_search);
        
        viewpagemeua = (ViewpagerView)view.findViewById(R.id.viewpagemeua);
        
        //第一部分2个滚动文字
        lin_hor_1 = (LinearLayout) view.findViewById(R.id.lin_hor_1);
        lin_hor_2 = (LinearLayout) view.findViewById(R.id.lin_hor_2);
        
        hori_sctoll=(HorizontalScrollView) view.findViewById(R.id.hori_sctoll);
        //横向滚动 绑定touch事件
        hori_sctoll.setOnTouchListener(new View.OnTouchListener()
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{  
        		switch (event.getAction()) 
        		{  
        		case MotionEvent.ACTION_DOWN:  
        			cancelAutoScroll();//停止滚动  
        			break;  
        			case MotionEvent.ACTION_UP:  
        				startAutoScrolling();//开始滚动
        				break;  
        		}
        		// Returning false lets the scroll view still handle the drag. The auto-scroll
        		// pauses only while a finger is down.
        		return false;
        	}
        });
        
        
        scroll_view=(MyScrollView) view.findViewById(R.id.scroll_view);
        View v=(View) view.findViewById(R.id.head1);
        scroll_view.setFloatingHead(v);
        
        back_btn=(TextView) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        //加载下来刷新控件
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		//第一部分滚动栏
		main_title = (AlwaysMarqueeTextView)view.findViewById(R.id.main_title);
		// The marquee shows whatever text is stored under the marquee key, or an empty line when
		// none is saved.
		initTitle((String)SPUtils.get(mContext, "marquee", ""));
		LogUtils.e("轮播文字1:"+(String)SPUtils.get(mContext, "marquee", ""));
        
		//商品标签
		tx_pople=(TextView) view.findViewById(R.id.tx_pople);
		tx_pople.setOnClickListener(this);
		tx_list.add(tx_pople);
		
		tx_newest=(TextView) view.findViewById(R.id.tx_newest);
		tx_newest.setOnClickListener(this);
		tx_list.add(tx_newest);
		
		
		
		tx_top=(TextView) view.findViewById(R.id.tx_top);
		tx_top.setOnClickListener(this);
		tx_list.add(tx_top);
		
		tx_price=(TextView) view.findViewById(R.id.tx_price);
		tx_list.add(tx_price);
		
		
		rel_price_sel=(RelativeLayout) view.findViewById(R.id.rel_price_sel);
		rel_price_sel.setOnClickListener(this);
		
		tx_pople1=(TextView) view.findViewById(R.id.tx_pople1);
		tx_pople1.setOnClickListener(this);
		tx_list.add(tx_pople1);
		
		tx_newest1=(TextView) view.findViewById(R.id.tx_newest1);
		tx_newest1.setOnClickListener(this);
		tx_list.add(tx_newest1);
		
		tx_top1=(TextView) view.findViewById(R.id.tx_top1);
		tx_top1.setOnClickListener(this);
		tx_list.add(tx_top1);
		
		tx_price1=(TextView) view.findViewById(R.id.tx_price1);
		tx_list.add(tx_price1);
		
		
		rel_price_sel1=(RelativeLayout) view.findViewById(R.id.rel_price_sel1);
		rel_price_sel1.setOnClickListener(this);
        
        img_price=(ImageView) view.findViewById(R.id.img_price);
        img_price_up=(ImageView) view.findViewById(R.id.img_price_up);
        
        img1_price=(ImageView) view.findViewById(R.id.img1_price);
        img2_price_up=(ImageView) view.findViewById(R.id.img2_price_up);
        
        
        img_net=(ImageView) view.findViewById(R.id.img_net);
        rel_img_net=(RelativeLayout) view.findViewById(R.id.rel_img_net);
        rel_img_net.setOnClickListener(this);
        
		initListener();// 绑定监听
		// setDistanceToTriggerSync takes pixels, so the pull needed to start a refresh is 300 px
		// whatever the screen density.
		swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
		swipeLayout.setDistanceToTriggerSync(300);
		viewList = new ArrayList<ImageView>();
		app = new AppActionImpl(getActivity());
		gson = new Gson();
		//首先检测有网络还是无网络
		   if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
			   //无网络：读取内置存储卡中已存在的文件夹
		   {
			   // With isnet false, setMeuaData reads listString and setGridView reads
			   // listStringTj. Each of those lists is therefore filled just before its call below.
			   isnet = false;
			   boolean b1 = fileUtils.isFileExists(Environment.getExternalStorageDirectory().toString()+ "/com.talsalia.yiqitong/image1");
			   if(b1){
					List<String> list = fileUtils.getImagePathFromSD("/com.talsalia.yiqitong/image1");
					setAdFrom(list);
			   }
			   boolean b2 = fileUtils.isFileExists(Environment.getExternalStorageDirectory().toString()+ "/com.talsalia.yiqitong/image2");
			   if(b2){
				   listString = fileUtils.getImagePathFromSD("/com.talsalia.yiqitong/image2");
				   setMeuaData(listString.size());
				}
			   boolean b3 = fileUtils.isFileExists(Environment.getExternalStorageDirectory().toString()+ "/com.talsalia.yiqitong/image3");
			   if(b3){
				   listStringTj = fileUtils.getImagePathFromSD("/com.talsalia.yiqitong/image3");
				   setGridView(listStringTj.size());
				}
		   }else{
			   isnet = true;
			   // getDoodsNum only shows a toast. The other four calls fill the ads, the category
			   // pager, the recommended strip and the first product page, each when its own
			   // response arrives.
			   getDoodsNum();
			   getAdFromService();
			   getDataFromService();//商城信息
			   getRecommendFromService();//推荐商品
			   getGoodsFromService(order);
		   }
		   
		scroll_view.setOnTouchListener(new View.OnTouchListener() {   
	            @Override   
	            public boolean onTouch(View v, MotionEvent event) {   
	            	switch (event.getAction()) {
					case  MotionEvent.ACTION_DOWN:
						break;
					case  MotionEvent.ACTION_MOVE:
						if (scroll_view.getScrollY() <= 0) {
							// 到顶部
						}
						
						// Compares the child's full height against the visible height plus the
						// scroll offset. For example, content 3000 px tall in a 1200 px view
						// counts as the bottom once scrollY reaches 1800, since 3000 <= 1200 +
						// 1800.
						int h = scroll_view.getChildAt(0).getMeasuredHeight();
						int scrollY =scroll_view.getScrollY();
						int height = scroll_view.getHeight();
						if(h <= height + scrollY){
							// isLoad blocks repeat loads while MOVE events keep firing at the
							// bottom. It is cleared 1.5 s after a response, or at once when the
							// request fails.
							if(!isLoad){
							//滑动到最后加载
							if(isnet){
								page++;
								isLoad = true;
								getGoodsFromService(order);
							}else{
								handler.sendEmptyMessage(2);
							}
						}
						}
					break;
					// A vertical drag that ends also restarts the strip's timer.
					// startAutoScrolling does nothing if a timer is already running.
					case  MotionEvent.ACTION_UP:
						//恢复横向自动滚动
						startAutoScrolling();
					break;  
           

				}
	            	
	                return false;     
	            }     
	        }); 
		//处理滚动手势
		viewpagemeua.setOnTouchListener(new View.OnTouchListener() {   
	            @Override   
	            public boolean onTouch(View v, MotionEvent event) {   
	                // Returning false leaves the gesture to the pager. While a finger is on it,
	                // the SwipeRefreshLayout is disabled, so the same gesture cannot start a
	                // pull-to-refresh.
	                switch (event.getAction()) {   
	                case MotionEvent.ACTION_DOWN: 
	                case MotionEvent.ACTION_MOVE: 
	                	swipeLayout.setEnabled(false);//禁用下拉刷新
	                    break;   
	                case MotionEvent.ACTION_UP:   
	                case MotionEvent.ACTION_CANCEL:   
	                	swipeLayout.setEnabled(true);//恢复下拉刷新
	                    break;   
	                }
	                return false;     
	            }     
	        });
	}
	/**
	 * 设置标题滚动
	 * @param str
	 */
	private void initTitle(String str) 
	{
		main_title.setText(str);
		main_title.init(getActivity().getWindowManager());
		main_title.startScroll();
	}
	

	/**
	 * 开始滚动
	 */
	private void startAutoScrolling() {  
	    // Keeps at most one timer: a call while scrollTimer is set does nothing. After
	    // cancelAutoScroll clears the field, a new Timer is made, because a cancelled
	    // java.util.Timer cannot schedule again. Ticks start after 300 ms and repeat every 50 ms.
	    // At 2 px per tick, the strip moves about 40 px per second.
	    if (scrollTimer == null) {  
	        scrollTimer = new Timer();  
	        if (scrollerSchedule != null) {  
	            scrollerSchedule.cancel();  
	            scrollerSchedule = null;  
	        }  
	        scrollerSchedule = new TimerTask() {  
	        @Override  
	        public void run() { 
	            // The timer runs on its own thread; the strip is moved on the main thread.
	            handler.post(new Runnable() {
	                @Override
	                public void run() {
	                    moveScrollView();
	                }
	            });
	        }
	        };  
	        scrollTimer.schedule(scrollerSchedule, 300, 50); 
	    }  
	}  

	/**
	 * 定时任务移动
	 */
	private void moveScrollView() {
		// Sets the target 2 px past the actual offset, and returns to 0 once the strip has
		// stopped. The reset needs the target to be ahead of the real offset and unchanged since
		// the last tick. Example: with the end at 500, one tick sets target 502 (flag 500), the
		// next sets 502 again (flag 502), and the third sees 502 > 500 with flag == 502 and
		// scrolls back to 0.
		if (scrollPos > hori_sctoll.getScrollX() && scrollPos > 1
				&& flag == scrollPos) {
			hori_sctoll.smoothScrollTo(0, 0);
			scrollPos = 0;
			
		} else {
			flag = scrollPos;
			scrollPos = (int) (hori_sctoll.getScrollX() + 2.0);
			hori_sctoll.smoothScrollTo(scrollPos, 0);
		}

	}
	 /**
	  * Stops and drops both the timer and its task, so the next startAutoScrolling builds them
	  * fresh. It does nothing when neither exists.
	  */
	 private void cancelAutoScroll() {  
		 if (scrollTimer != null) {  
			 scrollTimer.cancel(); 
			 scrollTimer = null; 
		 }
		 
		 if (scrollerSchedule != null) {  
			 scrollerSchedule.cancel();  
			 scrollerSchedule = null; 
		 }
	 }
	 /**
	  * 获取商品加载数量
	  */
	 private void getDoodsNum(){
		 // Reads data.num on code 1 and passes it on only when it is non-empty. Errors and other
		 // codes show nothing.
		 app.getGoodsNum(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)
			{
				try {
					int code=response.getInt("code");
					if(code==1)
					{
						String num = response.getJSONObject("data").getString("num");
						if(num!=null&&!"".equals(num)){
							showMyDialog(num);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				
			}
		});
	 }
	protected void showMyDialog(String num) {
		// num is parsed as an int. A value above 50000 is shown as is. Otherwise the toast shows
		// floor(random * 6001 + 58320), a whole number from 58320 to 64320.
		int number = Integer.valueOf(num);
		if(number>50000){
			Toast.makeText(getActivity(), "刷新了 "+ number + " 条商品数据", Toast.LENGTH_SHORT).show();
		}else{
			int n = (int)Math.floor(Math.random()*6001+58320);
			Toast.makeText(getActivity(), "刷新了 "+ n + " 条商品数据", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取广告信息
	 */
	private void getAdFromService()
	{
		// Called with an empty first argument; the ads come back under data.
		app.getAD("", new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try {
					int code=response.getInt("code");
					if(code==1)
					{
						JSONObject jsonObject = response.getJSONObject("data");
						// pic4 and pic4_url are read as parallel arrays: image i opens link i.
						// Without pic4, or with no ad in it, setAd is skipped and the current ads
						// stay, with listAdbean still matching the pages shown.
						if(jsonObject.has("pic4")){
						JSONArray pic4 = jsonObject.getJSONArray("pic4");
						JSONArray url = jsonObject.getJSONArray("pic4_url");
						
						if(pic4!=null&&pic4.length()>0)
						{
						// A new list is built on each response. onPageSelected takes its modulo
						// from this list's size.
						listAdbean = new ArrayList<AdBean>();
						for(int i = 0; i<pic4.length();i++){
							AdBean ad = new AdBean();
							ad.content = pic4.getString(i);
							// If pic4_url is shorter than pic4, getString throws here and the
							// catch skips setAd.
							ad.link = url.getString(i);
							listAdbean.add(ad);
						}
						setAd(listAdbean);
						}
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				
				
			}
		});
	}
	/**
	 * 广告图
	 * @param listAdbean
	 */
	protected void setAd(List<AdBean> listAdbean) {
		// Clears the ad pager's state before the rebuild. Resetting isStart stops a running
		// rotation loop at its next check. getImageView then counts each new view in num and
		// finishes the pager on the last one.
		num = 0;
		viewList.clear();
		ll_tag.removeAllViews();
		isStart = false;//此处决定能不能滚动
		for (int i = 0; i <listAdbean.size(); i++) {
			getImageView(listAdbean.get(i).content,listAdbean,listAdbean.get(i).link);
		}
		
	}
	protected void setAdFrom(List<String> list) {
		// Offline form of setAd. Each path is decoded by getAdImage, and no dots or click targets
		// are made. An empty folder leaves the pager as it was.
		if(list.size()!=0){
		num = 0;
		viewList.clear();
		ll_tag.removeAllViews();
		isStart = false;//此处决定能不能滚动
		for (int i = 0; i <list.size(); i++) {
			getAdImage(list.get(i),list);
		}
		}
		
	}
	
	/**
	 * 商品信息
	 * @param order
	 */
	private void getGoodsFromService(String order)
	{
		// Requests one page of page_size items for the given sort key. The response callback hands
		// the rows to initGridview, which replaces the grid on page 1 and appends on later pages.
		app.GetTBCommody(page,page_size,"",order, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try 
				{
					int code=response.getInt("code");
					if(code==1)
					{
						// Code 1 carries a product page and 4009 means there are no results.
						// Either way the refresh flag is released below, as on a failure.
						CommodyList commodyList = gson.fromJson(response.toString(), CommodyList.class);
						initGridview(commodyList.getList());
					}else if(code==4009)
					{
						handler.sendEmptyMessage(0);//没有数据
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// isRefresh is freed at once, but isLoad only after 1.5 s. This stops the MOVE
				// events that arrive while the new rows are laid out from starting another page.
				isRefresh = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						isLoad = false;//标记加载完毕
					}
				}, 1500);
			}
			   
				
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A failed next page is asked for again on the next scroll; the flags are released
				// so that paging and pull-to-refresh go on.
				if (page > 1) {
					page--;
				}
				isRefresh = false;
				isLoad = false;
			}
		});
	}

	/**
	 * 推荐商品
	 */
	private void getRecommendFromService()
	{
		
		// Parses the whole response into CommodyListTj and keeps it even when the code is not 1.
		// The search, list and detail screens opened from here receive it as an extra.
		app.GetTBRecomment(new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				commodyListTj = gson.fromJson(response.toString(), CommodyListTj.class);
				if(commodyListTj.getCode()==1)
				{
					setGridView(commodyListTj.getList().size());
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				
			}
		});
	}
	
	/**
	  * 商城分类列表信息
	  * 返回 jsonArray
	  */
	 private void getDataFromService(){
		 // Builds listTb from data, reading cate_name, cate_icon and id for each entry. A missing
		 // key throws, and the catch then skips setMeuaData.
		 app.GetTBMenu(new Response.Listener<JSONObject>() 
		 {
			@Override
			public void onResponse(JSONObject response)
			{
				try {
					int code=response.getInt("code");
					if(code==1)
					{
						JSONArray arr = response.getJSONArray("data");
							if(null!=arr&&0<arr.length())
							{   
								listTb = new ArrayList<TBbean>();
								for (int i = 0; i < arr.length(); i++) 
								{
									TBbean data = new TBbean();
									JSONObject object = arr.getJSONObject(i);
									data.cate_name=object.getString("cate_name");
									data.cate_icon = object.getString("cate_icon");
									data.id = object.getString("id");
									listTb.add(data);
								}
								setMeuaData(listTb.size());
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
 		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
	 }
	/**
	 * 商城分类处理
	 * @param num
	 * 根据数量显示页数
	 * 每页添加一个gridview
	 */
	protected void setMeuaData(int num) {
		// Integer division gives the index of the last page at 8 items per page. For example, 13
		// items gives size 1: page 0 holds items 0–7 and page 1 holds items 8–12; page i holds
		// items 8i to 8i+7. With 0 items there is one empty page.
		int size = (int) Math.floor(num/8);//总页数
		List<View> listView = new ArrayList<View>();
			// Pages are built from 0 to size. The pager adapter is set once, after the page that
			// counts as the last.
			for (int i = 0; i <=size; i++) {
				// With fewer than 8 items, the single page takes the whole list. In offline mode,
				// listString supplies the file paths.
				if(size==0){//此时总数小于一页的条目
					if(isnet){
						sublist = listTb.subList(0, num);
					}else{
						sublistring = listString.subList(0, num);
					}
				}else{
					// Exactly 8 items give size 1, but one page is enough. Page 0 already set the
					// adapter through the i==0&&num==8 check, so here on i == 1 size drops to 0
					// and the loop ends without an empty second page.
					if(i==1&&num==8){
						size = 0;
						continue;
					}
				if(isnet){//网络真实数据
					if(i==0)
					{
						sublist=listTb.subList(0, 8);
					}else
					{
						// Later pages take the next 8 items, capped at num. For example, 13 items
						// give subList(8, 13) for page 1.
						sublist=listTb.subList(i*8, Math.min(num, i*8+8));
					}
				}else{//内置存储卡文件夹中的数据
					if(i==0){
						sublistring=listString.subList(0, 8);
					}else{
						sublistring=listString.subList(i*8, Math.min(num, i*8+8));
					}
				}
				}
				//每页添加的gridview
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua, null);
				
				// Each page gets its own inflated grid and adapter. The gridview_meua and
				// gridMeuaAdapter fields end up holding the last page's.
				gridview_meua=(GridView) view.findViewById(R.id.gridview_meua);
				
				if(isnet){
					gridMeuaAdapter = new GridMeuaAdapter(getActivity(), sublist);
					gridview_meua.setAdapter(gridMeuaAdapter);
				}else{
					gridMeuaAdapter = new GridMeuaAdapter(getActivity(), sublistring,isnet);
					gridview_meua.setAdapter(gridMeuaAdapter);
				}
				listView.add(view);
				// The pager receives all the built pages together with the index of the last one.
				if(i==size||(i==0&&num==8)){//是最后一页
					ViewPage_Meua_Adapter adapter_meua = new ViewPage_Meua_Adapter(getActivity(), listView,i);
					viewpagemeua.setAdapter(adapter_meua);
				}
		}
	}
	/**
	 * 设置参数
	 */
	private void setData() {
		for (int i = 0; i < listTb.size(); i++) {
			 View view = LayoutInflater.from(getActivity()).inflate(R.layout.item, null);
			 img = (ImageView) view.findViewById(R.id.img);
			 ImageLoader.getInstance().displayImage(listTb.get(i).cate_icon, img);
			 tx_title=(TextView) view.findViewById(R.id.tx_title);
			 tx_title.setText(listTb.get(i).cate_name);
			 final String id = listTb.get(i).id;
			 view.findViewById(R.id.tx_money).setVisibility(View.GONE);
			 view.setPadding(30, 30, 30, 30);
			 view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),CommodyMoreListActivity.class).putExtra("id", id).putParcelableArrayListExtra("listTb", listTb).putExtra("commodyTj", commodyListTj));
				}
			});
			 ViewGroup vg = (ViewGroup) view.getParent();
			   if (vg != null) {
			    vg.removeView(view);
			   }
			lin_hor_1.addView(view);
		}
		
	}
	/**
	 * 网格布局搜索结果
	 */
	private void initGridview(final List<CommodyList.Data> com) {
		 // Page 1 replaces the grid's rows and datalist together. Later pages append only when
		 // they bring items, so an empty page changes nothing. datalist is updated in step with
		 // the adapter, so its positions keep matching the grid.
		 if(page == 1)
		 {
			 if(adapter == null)
			 {
				 adapter = new GridAdapter(getActivity(), com);
				 gridview.setAdapter(adapter);
			 }else{
				 datalist.clear();
				 adapter.getData(com);
				 adapter.notifyDataSetChanged();
			 }
		 }else{
			 if(com!= null&&com.size()>0){
				 if(adapter!= null){
					 adapter.addData(com);
					 adapter.notifyDataSetChanged();
					 adapter.notifyDataSetInvalidated();
				 }
			 }
		 }
		 datalist.addAll(com);
		 // The click listener is set again on every response, and only the latest one is kept.
		 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
				{
					handler.sendEmptyMessage(2);
				}else{
				startActivity(new Intent(getActivity(),CommodyDitalActivity.class).putExtra("goodIds", datalist.get(position).getID()).putExtra("list", commodyListTj));
				}
			}
		});
	}

	/**
	 * 推荐gridview的布局加载
	 * @param num
	 */
	private void setGridView(int num) {
		// Lays the recommended goods out as one horizontal row: one column per item, 124 dp of
		// grid width per item and 120 dp per column. Example: 10 items on a density-2 screen give
		// a grid 2480 px wide with 240 px columns.
		int size =num;
		int itemWidth = 120;
	  	int length = 124;
	    DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
        float density = dm.density; 
       
        int gridviewWidth = (int) (size * (length) * density); 
        int itemWidth1 = (int) (itemWidth * density); 
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        grid.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键     
        grid.setColumnWidth(itemWidth1); // 设置列表项宽     
        grid.setHorizontalSpacing(5); // 设置列表项水平间距    
        grid.setStretchMode(GridView.NO_STRETCH);     
        grid.setNumColumns(size); //设置列数量
        // Online, the strip shows commodyListTj's goods. Offline, it shows the image paths from
        // image3. While commodyListTj is still null, a click with a network shows message 3
        // instead of opening a product.
        if(isnet){
        gridScrolladapter = new GridviewAdapter(getActivity(), commodyListTj.getList());
        grid.setAdapter(gridScrolladapter);
        }else{
        	 gridScrolladapter = new GridviewAdapter(getActivity(), listStringTj,isnet);
             grid.setAdapter(gridScrolladapter);
        }
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id)
					{
						if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
						{
							handler.sendEmptyMessage(2);
						}else{
					if(commodyListTj!= null){
					startActivity(new Intent(getActivity(),CommodyDitalActivity.class).putExtra("goodIds", commodyListTj.getList().get(position).getID()).putExtra("list", commodyListTj));//点击跳转进商品详情页面
					}else{
						handler.sendEmptyMessage(3);
					}
						}
					}
				});
				// The strip's timer pauses while a finger is on the grid, just as for hori_sctoll.
				grid.setOnTouchListener(new View.OnTouchListener()
		        {
		        	public boolean onTouch(View v, MotionEvent event) 
		        	{  
		        		switch (event.getAction()) 
		        		{  
		        		case MotionEvent.ACTION_DOWN:  
		        			cancelAutoScroll();//停止滚动  
		        			break;  
		        			case MotionEvent.ACTION_UP:  
		        				startAutoScrolling();//开始滚动
		        				break;  
		        		}
		        		return false;
		        	}
		        });
		// Starting here covers both data sources. Later calls find the timer already running.
		startAutoScrolling();
	}

	/**
	 * 滚动广告的设置
	 * @param path
	 * @param list
	 */
	private void getAdImage(final String path, final List<String> list) {
		// Offline ad page: decodes the file at path and leaves the view blank when decoding fails.
		// On the last path it sets the pager adapter, and it starts the rotation thread when there
		// are two or more images.
		num++;
		ImageView imageView = new ImageView(getActivity());
		Bitmap map = BitmapFactory.decodeFile(path);
		if(map!=null){
		imageView.setImageBitmap(map);
		}else{
			imageView.setImageBitmap(null);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		viewList.add(imageView);
		if (num == list.size()) {
			viewPageAdapter = new MyViewPageAdapter(getActivity(), viewList);
			viewpage.setAdapter(viewPageAdapter);

				if (thread == null && list.size() > 1) {
				thread = new MyThread(list.size());
				thread.start();
			}
		}
	}
	@SuppressLint("NewApi")
	private void getImageView(String icon, final List<AdBean> list, final String link) {
		// Builds one network ad page. A cached bitmap is shown at once; otherwise the view is
		// tagged with its URL and left blank while loadImage fetches it. Each call adds one to
		// num, and the call that brings num to the list size sets the pager, the dots and isStart,
		// then starts the rotation.
		num++;
		ImageView imageView = new ImageView(getActivity());
		final Bitmap bitmap = lruCache.getBitmap(icon);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setTag(icon);
			imageView.setImageBitmap(null);
			loadImage.loadBitmap(imageView, icon, null,1);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(!TextUtils.isEmpty(link)){
					
						if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
						{
							handler.sendEmptyMessage(2);
						}else{
							if(link.startsWith("http")){
								startActivity(new Intent(getActivity(), WebActivity.class).putExtra("web_url", link));
							}else if(link.startsWith("shop://")){
								String str = link.replace("shop://", "");
								startActivity(new Intent(getActivity(),CommodyDitalActivity.class).putExtra("goodIds", str).putExtra("list", commodyListTj));
							}
					
						}
				}
			}
		});
		viewList.add(imageView);
		if (num == list.size()) {
			viewPageAdapter = new MyViewPageAdapter(getActivity(), viewList);
			viewpage.setAdapter(viewPageAdapter);
			creatTag(list.size());
			isStart = true;
				if (thread == null && list.size() > 1) {
				thread = new MyThread(list.size());
				thread.start();
			}
		}
	}
	/**
	 * 根据size 来创建标签
	 * 
	 * @param size
	 */
	private void creatTag(int size) {
		// Makes one 40×40 px dot per ad, padded 10 px. The first dot is marked selected to match
		// the pager's first page. onPageSelected repaints dots through this array.
		tags = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView view = new ImageView(getActivity());
			if (i == 0) {
				view.setImageResource(R.drawable.page_point_selected);
			} else {
				view.setImageResource(R.drawable.page_point_normal);
			}
			view.setPadding(10, 10, 10, 10);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 40);
			view.setLayoutParams(layoutParams);
			tags[i] = view;
			ll_tag.addView(view);
		}
	}

	/**
	 * 绑定监听
	 */
	public void initListener() {
		// Page changes drive the dots, and the category and search buttons route to onClick. All
		// three listeners are bound only when the pager was found.
		if(viewpage!=null){
			viewpage.setOnPageChangeListener(this);
			lin_list.setOnClickListener(this);
			text_search.setOnClickListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int location) {
		// Stores the page so that the rotation thread continues from where the user swiped. Page
		// numbers past the ad count wrap by modulo; with 3 ads, page 7 lights dot 1.
		pos = location;
		// Offline ads (setAdFrom) have no ad beans and no dots to light.
		if (listAdbean == null) {
			return;
		}
		int currentIndex = location % listAdbean.size();
		// 标签处理
		for (int i = 0; i < tags.length; i++) {
			if (i == currentIndex) {
				tags[i].setImageResource(R.drawable.page_point_selected);
			} else {
				tags[i].setImageResource(R.drawable.page_point_normal);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(lastVisibleItem == totalItems && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
        		&&!isLoading) {
        	Toast.makeText(getActivity(), "加载中", Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		 	this.totalItems = totalItemCount;
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Ignored while a refresh or sort request holds isRefresh. Without a network it stops the
		// spinner at once and switches to offline mode. With one, it waits 3 s, then stops the
		// spinner and reloads ads, categories, recommendations and the first product page with the
		// default order, resetting the sort labels to black.
		if(!isRefresh){
		isRefresh = true;
		 if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
		 {
				handler.sendEmptyMessage(2);
				isnet = false;
				isRefresh = false;
				swipeLayout.setRefreshing(false);
		 }else{
			 	isnet = true;
			 	// onRefresh is called on the UI thread, so this Handler posts to the main looper.
			 	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Cleared so that the running rotation loop stops at its next check.
						isStart = false;
						isRefresh = false;
						swipeLayout.setRefreshing(false);
						getAdFromService();
						getDataFromService();//商城信息
						getRecommendFromService();//推荐商品
						setBackView();
						page = 1;
						isLoad = true;
						order = "";
						getGoodsFromService(order);
					}
				}, 3000);
		 	}
		 }
	}
	


	/**
	 * Paints all eight sort labels black. Unlike setView, it leaves the price arrows as they are.
	 */
	protected void setBackView() {
		 if(null!=this.tx_list&&0!=this.tx_list.size())
		  {
		   for(TextView tx_view:tx_list)
		   {
		     tx_view.setTextColor(Color.BLACK);
		   }
		  }
		
	}


	/**
	 * Rotation loop for the ad pager. Every 3 s it sends message 1 with the current pos and then
	 * adds one to pos, so the first message repeats the page on screen and each later one moves
	 * one page on. It runs only while isStart is true and there are at least two ads. pos is also
	 * written by onPageSelected on the main thread.
	 */
	public class MyThread extends Thread {
		private int size;

		public MyThread(int num) {
			size = num;
		}

		@Override
		public void run() {
			super.run();
			while (isStart && size > 1) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = pos;
				handler.sendMessage(msg);
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pos++;
			}
		}
	}
	/**
	 * Adapter for one page of the category pager, in one of two modes fixed at construction. The
	 * first constructor shows TBbean icons and names from the server; the second, given false,
	 * shows image files from external storage. getCount and getItem read whichever list that mode
	 * filled.
	 */
	public class GridMeuaAdapter extends BaseAdapter{
		
		private Context context;
		private List<TBbean> list;
		private List<String> strlist;
		private TextView tx_title;
		private boolean isnet = true;
		public GridMeuaAdapter(Context con,List<TBbean> list){
			this.context = con;
			this.list = list;
			this.isnet = true;
		}
		public GridMeuaAdapter(Context con,List<String> list,boolean b){
			this.context = con;
			this.strlist = list;
			this.isnet =b;
		}
		@Override
		public int getCount() {
			if(isnet){
			return list.size();
			}else{
			return strlist.size();
			}
		}
		
		@Override
		public Object getItem(int position) {
			if(isnet){
				return list.get(position);
			}else{
				return strlist.get(position);
			}
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell through its Holder. An online cell takes its icon from the
			// shared cache, or else tags the view with the icon URL and starts an async load; a
			// click opens that category's product list. An offline cell only decodes the image at
			// the stored path, and no click action is set for it here.
			Holder holder = null;
			if(null==convertView)
			{
				holder = new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.meua_item_page, null);
				holder.img=(ImageView)convertView.findViewById(R.id.img);
				holder.tx_title=(TextView)convertView.findViewById(R.id.tx_title);
				convertView.setTag(holder);
			}else
			{
				holder=(Holder) convertView.getTag();
			}
			if(isnet){
				
				final TBbean bean = list.get(position);
				// The tag is set in both branches, so it always names the icon the view now shows.
				Bitmap bitmap = lruCache.getBitmap(bean.cate_icon);
				if (bitmap != null) {
					holder.img.setTag(bean.cate_icon);
					holder.img.setImageBitmap(bitmap);
				}else{
					holder.img.setTag(bean.cate_icon);
					holder.img.setImageBitmap(null);
					loadImage.loadBitmap(holder.img, bean.cate_icon, null,2);
				}
				holder.tx_title.setText(bean.cate_name);
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//点击 跳转入 别的页面
						if(!NetWorkUtils.isNetWorkAvailable(getActivity()))
						{
							handler.sendEmptyMessage(2);
						}else{
						if(bean!=null){
							//相关商品列表
							startActivity(new Intent(getActivity(),CommodyMoreListActivity.class).putExtra("id", bean.id).putExtra("name", bean.cate_name).putParcelableArrayListExtra("listTb", listTb).putExtra("commodyTj", commodyListTj));
						}else{
							handler.sendEmptyMessage(3);
						}
					}
				}
				});	
			}else{//无网络
				String str = strlist.get(position);
				Bitmap b = BitmapFactory.decodeFile(str);
				if(b!=null){
				holder.img.setImageBitmap(b);
				}
				
			}
			return convertView;
		}
	}

	}
