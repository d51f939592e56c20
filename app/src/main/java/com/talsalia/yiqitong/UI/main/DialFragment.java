/*
 * Drives the dial tab: a numeric keypad that edits a phone-number field, a contact list filtered
 * by that field, a call bar placed in the main activity's tab bar, an advertisement pager and a
 * scrolling message banner. Keypad and clipboard digits go through input(), which rebuilds the
 * text around the cursor; the text watcher then builds or filters the contacts adapter, and
 * dialing goes to MainActivity.callByDialMode. Advertisement images and links live in static
 * lists, so they outlive a fragment instance; they are fetched in onCreate only while empty and
 * are pushed into ADView by setListData2 on every resume. onCreate must build the call bar before
 * onActivityCreated runs initView, and onResume, onPause and onStop reset or pause what initView
 * set up.
 */
package com.talsalia.yiqitong.UI.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.ContactDetailsActivity;
import com.talsalia.yiqitong.UI.activity.balance.BalanceActivity;
import com.talsalia.yiqitong.UI.activity.dial.DialActivity;
import com.talsalia.yiqitong.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.yiqitong.UI.view.ADView;
import com.talsalia.yiqitong.UI.widget.AlwaysMarqueeTextView;
import com.talsalia.yiqitong.adapter.DialContactsAdapter;
import com.talsalia.yiqitong.base.BaseFragment;
import com.talsalia.yiqitong.bean.ContactInfo;
import com.talsalia.yiqitong.customView.ScrollBanner;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.mode.ContactMode;
import com.talsalia.yiqitong.presenter.PresenterDialAD;
import com.talsalia.yiqitong.service.UpdateManager;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.xiaoxi.AXiaoXi;
import com.talsalia.yiqitong.xiaoxi.XiaoXi;
import com.talsalia.yiqitong.xiaoxi.dbutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class DialFragment extends BaseFragment implements
		View.OnClickListener,DialContactsAdapter.OnClickLDetailsistener,IView {

	/**
	 * Inflated once and kept, so onCreateView can hand back the same view tree when the fragment's
	 * view is recreated.
	 */
	private View mView;
	private Context mContext;
	private RelativeLayout mDialCallBar;// 拨号按钮
	private ADView mAdView;
	private LinearLayout mDial;
	private EditText metCallNum;
	private ListView mCallLogListView;
	private LinearLayout mLlAbsParent;
	private LinearLayout mLyt_Meetrc;
	private ViewPager mDialAdsViewPager;
	private ArrayList<String> mAdvertisementBeans;
	private ArrayList<String> mAdvertisementBeans2;
	private AlwaysMarqueeTextView mTv_marquee;
	private TextView tx_make_phone_fee;
	private TextView tx_add_phone_fee;
	private ImageView mivAddContact;

	/**
	 * Set in onCreate and returned by getInstance; it holds the most recently created fragment and
	 * is null before any onCreate.
	 */
	private static DialFragment mInstance;

	/**
	 * Static, so a later fragment instance sees images already loaded and skips the server
	 * request; entries are only added, never duplicated.
	 */
	private static ArrayList<String> imgList = new ArrayList<String>();
	/**
	 * One link per entry of the server's pic1_url array, cleared and refilled on each successful
	 * response.
	 */
	private static ArrayList<String>  linkList = new ArrayList<String>();
	private ScrollBanner tv_banner;
	
	/**
	 * Used both as the extra key and as the last element of the list sent to
	 * ContactDetailsActivity.
	 */
	private static final String CONTACTSINFO = "ContactsInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registered for both normal and sticky events; onDestroy calls unregister once.
		EventBus.getDefault().register(this);
		EventBus.getDefault().registerSticky(this);
		
		// Inflated with no parent because initView later inserts it at the front of the main
		// activity's tab bar; it must exist before initView runs.
		mDialCallBar = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.include_dial_call, null);
		mDialCallBar.setTag("DialCallBar");
		mInstance = this;
		mContext=getActivity();
		// Because imgList is static, the request runs only while no instance has stored an image
		// yet.
		if (imgList==null||imgList.size()==0){
			getMyAdFromServer();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On recreation the cached view is removed from the view group returned by getRootView
		// before it is returned, since a view that still has a parent cannot be added to a new
		// container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.activity_tab_dial, null);
		} else {
			ViewGroup vp = (ViewGroup) mView.getRootView();
			vp.removeView(mView);
		}

		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// mCallLogListView is assigned inside initView, so null means setup has not run; otherwise
		// only the keypad state is restored: call bar shown when digits are typed, keypad marked
		// "up" and made visible.
		if (mCallLogListView == null) {
			initView();
		} else {

			if (metCallNum.getText().toString().length() > 0) {
				showDialCallBar(true);
			}

			mDial.setTag("up");
			mDial.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 从服务器获取轮播图
	 */
	public void getMyAdFromServer() {
		// The callback expects data to hold the arrays pic1, pic1_url and txt1; if any is missing,
		// getJSONArray throws, the exception is printed and the lists keep their old contents.
		// Only code 1 is handled.
		UserConfig instance = UserConfig.getInstance();
		AppActionImpl app = new AppActionImpl(mContext);
		app.getAD(instance.phone, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("code") == 1) {
							JSONObject ob=jsonObject.getJSONObject("data");
							JSONArray arr= ob.getJSONArray("pic1");
							JSONArray arrurl=ob.getJSONArray("pic1_url");
							JSONArray text=ob.getJSONArray("txt1");
							// Only the first hotline entry is kept, stored under "hotline".
							if(ob.has("hotline")) {
								JSONArray array = ob.getJSONArray("hotline");
								if (array != null && array.length() > 0) {
									String phone = array.getString(0);
									SPUtils.put(mContext, "hotline", phone);
								}
							}
						// The first text entry becomes the marquee text, saved under "marquee" for
						// initView and setScrolText to read.
						if (text!=null&&text.length()>0){
							textAd = text.getString(0);
							SPUtils.put(mContext,"marquee",textAd);
						}

						// Example: pic1 ["a","b"], pic1_url ["u1","u2"] and imgList already ["a"]
						// leave imgList ["a","b"] and linkList ["u1","u2"]. If pic1_url is shorter
						// than pic1, getString throws partway through and setListData2 below is
						// not reached.
						if (arr!=null&&arr.length()>0) {
							linkList.clear();
							for(int i=0;i<arr.length();i++){
								if (!imgList.contains(arr.getString(i))) {
									imgList.add(arr.getString(i));
								}
								linkList.add(arrurl.getString(i));
							}
						}
						// Hands both lists to the pager right away; the same lists are applied
						// again on every onResume.
						setListData2("", imgList,linkList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Failures are ignored, so the advertisement lists keep whatever they held before.
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
	}

	/**
	 * 获取当前实例
	 */
	public static DialFragment getInstance() {
		return mInstance;
	}

	@Override
	public void initView() {
		// This empty list is replaced by the shared ContactMode list at the end of initView.
		mContactInfoList = new ArrayList<ContactInfo>();
		mLlAbsParent = (LinearLayout) getActivity().findViewById(
				R.id.ll_abs_parent);
		mLyt_Meetrc = (LinearLayout) getActivity()
				.findViewById(R.id.lyt_meetrc);
		// The banner is looked up in the fragment's own view, while most other views are found
		// through the activity, so they must already be part of the activity's hierarchy when this
		// runs.
		tv_banner = (ScrollBanner) mView.findViewById(R.id.tv_banner);
		strList = new ArrayList<String>();

		initGb();
		tv_banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AXiaoXi.class));

			}
		});



		metCallNum = (EditText) getActivity().findViewById(R.id.et_call_num);
		metCallNum.setFocusable(true);

		getActivity().findViewById(R.id.iv_dial_0).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_1).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_2).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_3).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_4).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_5).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_6).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_7).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_8).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_9).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_dial_set).setOnClickListener(this);
		getActivity().findViewById(R.id.iv_add_contacts)
				.setOnClickListener(this);

		// 设置拨号按钮监听
		mDialCallBar.findViewById(R.id.bt_dial).setOnClickListener(this);
		// 设置删除数字按钮监听
		mDialCallBar.findViewById(R.id.bt_del_number).setOnClickListener(this);
		// 设置显示隐藏拨号键盘按钮监听
		mDialCallBar.findViewById(R.id.bt_dial_keyboard).setOnClickListener(
				this);

		getActivity().findViewById(R.id.layout).setOnClickListener(this);

		// The call bar goes in as the first child of the tab bar and is then hidden until the
		// first digit is typed.
		MainActivity.getInstance().mTabbar.addView(mDialCallBar, 0);
		showDialCallBar(false);

		mDial = (LinearLayout) getActivity().findViewById(R.id.dialpad);// 拨号键盘
		mCallLogListView = (ListView) getActivity()
				.findViewById(R.id.lv_calllog);

		mivAddContact = (ImageView) getActivity().findViewById(
				R.id.iv_title_right);
		mivAddContact.setOnClickListener(this);

		mDialAdsViewPager = (ViewPager) getActivity().findViewById(
				R.id.ads_dial_vp);

		tx_make_phone_fee = (TextView) getActivity().findViewById(
				R.id.tx_make_phone_fee);
		tx_make_phone_fee.setOnClickListener(this);

		// 充值
		tx_add_phone_fee = (TextView) getActivity().findViewById(
				R.id.tx_add_phone_fee);
		tx_add_phone_fee.setOnClickListener(this);

		// Must run before the first draw so the pre-draw listener can record the pager height.
		getADViewPagerHeight();

		marqueeText = (String) SPUtils.get(mContext, "marquee", "暂无广告");
		if (!TextUtils.isEmpty(marqueeText)) {
		}

		// initListener uses metCallNum and mCallLogListView, so it has to come after both are
		// assigned above.
		initListener(); // 设置拨号区域和列表监听

		// The adapter created on the first text change is filled from this list, so it shows the
		// contacts held in ContactMode at that time.
		mContactInfoList =  ContactMode.mContactsInfos;

	}

    private List<String> strList;
    /**
     * Fills strList with the titles returned by dbutil.find(); the banner gets the list here only
     * when titles exist. With no rows, xiaoxList becomes a one-element list holding an empty
     * string, so it is never empty when onResume passes it to the banner.
     */
    private void initGb() {
        strList.clear();
        dbutil db = new dbutil(getActivity());
        List<XiaoXi> list = db.find();
        if (!(list == null || list.size() <= 0)) {
            for (XiaoXi xx : list) {
                strList.add(xx.getTitle());
            }
            if (!(strList == null || strList.size() <= 0)) {
                xiaoxList = strList;
                tv_banner.setList(xiaoxList);
            } else {
                strList.add("");
                xiaoxList = strList;
            }
        } else {
            strList.add("");
            xiaoxList = strList;
        }
    }

    /**
     * First marquee text from the last successful advertisement response.
     */
    private String textAd = "";
    private List<String> xiaoxList = new ArrayList<>();

    @Override
	public void onPause() {
		super.onPause();

		// stopCycle is wrapped so that an exception from the pager does not stop the rest of
		// onPause.
		try {
			if (mAdView !=null) {
				mAdView.stopCycle();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// tv_banner is set in initView, which runs in onActivityCreated, before the fragment can
		// be paused.
		tv_banner.stopScroll();
		 
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each return to the tab starts from the idle layout: empty input, header and keypad
		// shown, contact list hidden.
		metCallNum.setText("");
		mLyt_Meetrc.setVisibility(View.VISIBLE);
		mDial.setVisibility(View.VISIBLE);
		mCallLogListView.setVisibility(View.INVISIBLE);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// When default preferences hold "1" under "shenji", an update check starts and the value
		// is cleared, so later resumes skip the check until it is set again.
		if (sp.getString("shenji","").equals("1")) {
			new UpdateCheckTask().execute();
			sp.edit().putString("shenji","").commit();
		}
 		// Reapplies the static advertisement lists, which the server response may have filled
 		// after the last resume.
 		setListData2("", imgList,linkList);

		// A new PresenterDialAD is built and run on every resume.
		initData();
		tv_banner.setList(xiaoxList);
		tv_banner.startScroll();
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

 

	private boolean isFirstShowAD = false;// 首次显示广告

	/**
	 * 记录广告栏的高度
	 */
	private void getADViewPagerHeight() {
		// The listener removes itself on the first pre-draw, so the measured pager height is saved
		// under "ads_height" once; returning true lets that draw go ahead.
		ViewTreeObserver vto = mDialAdsViewPager.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				try {
					mDialAdsViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int height = mDialAdsViewPager.getMeasuredHeight();

				SPUtils.put(mContext, "ads_height", height);
				return true;
			}
		});
	}

	/**
	 * 设置列表点击拨号和拨号输入框的监听
	 */
	private void initListener() {

		// Tapping a contact resets the input and call bar, shows the header, and dials that
		// contact's first phone number.
		mCallLogListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						ContactInfo info = (ContactInfo) parent.getAdapter()
								.getItem(position);

						metCallNum.setText("");
						showDialCallBar(false);
						mLyt_Meetrc.setVisibility(View.VISIBLE);
						
						MainActivity.getInstance().callByDialMode(info.getPhone1());

					}
				});

		// 监听拨号输入框的改变
		metCallNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
					// The first text change creates the adapter with the full list and applies no
					// filter; later changes filter by the whole current text. Example: typing "1"
					// shows every contact, then "13" filters by "13".
					if (mDialContactsAdapter == null) {
						mDialContactsAdapter = new DialContactsAdapter(
								getActivity());
						mDialContactsAdapter.assignment(mContactInfoList);
						mCallLogListView.setAdapter(mDialContactsAdapter);
						mCallLogListView.setTextFilterEnabled(true);
					} else {
						mDialContactsAdapter.getFilter().filter(s);
					}
					mDialContactsAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void initData() {
		PresenterDialAD presenterDialAD = new PresenterDialAD(this, mContext);
		presenterDialAD.onInit();
		presenterDialAD.requestEvent();
	}

	/**
	 * 显示或隐藏拨号键盘
	 */
	public void showOrHideDial() {
		// Does nothing while the input is empty. A null or "up" tag means the keypad is showing,
		// so it slides out; otherwise it slides in.
		String phone = metCallNum.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		String tag = (String) mDial.getTag();

		if (null == tag || tag.equals("up")) {
			Animation a = AnimationUtils.loadAnimation(getActivity(),
					R.anim.keypad_hidden);
			// Fill-after keeps the hidden frame until onAnimationEnd sets GONE and clears the
			// animation.
			a.setFillAfter(true);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mDial.setVisibility(View.GONE);
					mDial.clearAnimation();
				}
			});
			mDial.startAnimation(a);
			// The tag flips when the animation starts, not when it ends, so a second tap during
			// the slide already takes the show branch.
			mDial.setTag("down");
			if (metCallNum.getText().toString().length() > 0) {
				showDialCallBar(false);
			}
		} else {
			Animation a = AnimationUtils.loadAnimation(getActivity(),
					R.anim.keypad_show);
			a.setFillAfter(true);
			a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mDial.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			mDial.startAnimation(a);
			mDial.setTag("up");
			if (metCallNum.getText().toString().length() > 0) {
				showDialCallBar(true);
			}else {
				mDialAdsViewPager.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置拨号按钮显示状态
	 * 
	 * @param isShow
	 *            true为显示，false为隐藏
	 */
	private void showDialCallBar(boolean isShow) {

		if (isShow) {
			// Visibility is set right after the animation starts, so the view's state is final at
			// once and does not wait for the animation to end.
			Animation a = AnimationUtils.loadAnimation(getActivity(),
					R.anim.translucent_upin);

			mDialCallBar.startAnimation(a);
			mDialCallBar.setVisibility(View.VISIBLE);
		} else {
			Animation a = AnimationUtils.loadAnimation(getActivity(),
					R.anim.translucent_downout);

			mDialCallBar.startAnimation(a);
			mDialCallBar.setVisibility(View.GONE);
		}
	}

	// 本地通讯录的所有联系人信息实体对象集合
	private ArrayList<ContactInfo> mContactInfoList;
	// 查询到的所有联系人信息对象的集合
	private ArrayList<ContactInfo> mSearchContactInfoList = new ArrayList<ContactInfo>();
	// 拨号列表数据适配器
	private DialContactsAdapter mDialContactsAdapter;
	String marqueeText;

	/**
	 * 查询传入的字符串在通讯录中是否包含
	 * 
	 * @param input
	 *            需要查询的字符串
	 */
	private void queryContact(String input) {

		// The list is cleared first so results from an earlier query never remain. Only pinyin is
		// lowercased, so input must already be lower case to match it; a contact with a null name,
		// phone or pinyin throws here.
		Log.i("input", input);
		// 每次搜索之前都必须清空集合集
		mSearchContactInfoList.clear();

		for (int i = 0; i < mContactInfoList.size(); i++) {

			ContactInfo info = mContactInfoList.get(i);

			String name = info.getName();
			String phone = info.getPhone1();
			String pinYin = info.getPinYin().toLowerCase();

			if (name.contains(input) || phone.contains(input)
					|| pinYin.contains(input)) {

				mSearchContactInfoList.add(info);
				Log.i("input", mSearchContactInfoList.toString());
			}
		}
	}

	/**
	 * 是否显示拨号页广告区域
	 * 
	 * @param isVisible
	 */
	private void isShowDialAds(boolean isVisible) {

		if (isVisible) {

			mLlAbsParent.setVisibility(View.VISIBLE);

	 
		} else {

			mLlAbsParent.setVisibility(View.GONE);

		}

	}

	/**
	 * 跳转到拨号页面
	 */
	private void submitCall() {
		// Resets the input and call bar before opening DialActivity, so returning to this tab
		// shows the idle layout.
		metCallNum.setText("");
		showDialCallBar(false);
		mLyt_Meetrc.setVisibility(View.VISIBLE);
		toActivity(DialActivity.class, null, null);
		getActivity().overridePendingTransition(R.anim.fling_in_right2left,
				R.anim.fling_out_left2right);
	}

	/**
	 * 拨号输入字符
	 * 
	 * @param str
	 */
	private void input(String str) {
 		// Inserts str at the selection start. Example: text "1389" with the cursor at 2 and str
 		// "5" gives "13589" and moves the cursor to 3. Both halves are cut at the selection start,
 		// so selected text is kept rather than replaced.
 		int c = metCallNum.getSelectionStart();
		String p = metCallNum.getText().toString();

		String phone = p.substring(0, c) + str
				+ p.substring(metCallNum.getSelectionStart(), p.length());

		// Results longer than 12 characters are dropped without changing the field or layout.
		if (phone.length() <= 12) {

			mCallLogListView.setVisibility(View.VISIBLE);
			mLyt_Meetrc.setVisibility(View.GONE);
			// The call bar animates in only when the result is one character long, i.e. on the
			// first digit.
			if (phone.length() == 1) {
				showDialCallBar(true);
			}
			isShowDialAds(false);
			metCallNum.setText(phone);
			metCallNum.setSelection(c + 1, c + 1);
			// Registers this fragment, through a static setter, as the receiver for detail taps
			// from DialContactsAdapter.
			DialContactsAdapter.setOnClickLDetailsistener(this);

		}
	}

	/**
	 * 删除拨号输入字符
	 */
	private void delete() {
		// Removes the character before the cursor. Example: "13589" with the cursor at 3 becomes
		// "1389" with the cursor at 2. With the cursor at 0 nothing changes.
		int c = metCallNum.getSelectionStart();

		if (c > 0) {
			String p = metCallNum.getText().toString();

			String phone = p.substring(0, c - 1)
					+ p.substring(metCallNum.getSelectionStart(), p.length());
			metCallNum.setText(p.substring(0, c - 1)
					+ p.substring(metCallNum.getSelectionStart(), p.length()));
			metCallNum.setSelection(c - 1, c - 1);

			// Emptying the field restores the idle layout: header and ads shown, call bar hidden,
			// list hidden.
			if (phone.length() == 0) {

				mLyt_Meetrc.setVisibility(View.VISIBLE);
				showDialCallBar(false);
				isShowDialAds(true);

				mCallLogListView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Digit keys go through input(), so the 12-character cap and layout changes apply to every
		// key.
		switch (v.getId()) {
		// 拨号
		case R.id.bt_dial:
			MainActivity.getInstance().callByDialMode(
					metCallNum.getText().toString());
			break;

		case R.id.iv_dial_0:
			input("0");
			break;

		case R.id.iv_dial_1:
			input("1");
			break;

		case R.id.iv_dial_2:
			input("2");
			break;

		case R.id.iv_dial_3:
			input("3");
			break;

		case R.id.iv_dial_4:
			input("4");
			break;

		case R.id.iv_dial_5:
			input("5");
			break;

		case R.id.iv_dial_6:
			input("6");
			break;

		case R.id.iv_dial_7:
			input("7");
			break;

		case R.id.iv_dial_8:
			input("8");
			break;

		case R.id.iv_dial_9:
			input("9");
			break;

		case R.id.iv_dial_set:
			copy();
			break;

		case R.id.iv_title_right:
			String phone = metCallNum.getText().toString();
			Intent intent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
			getActivity().startActivity(intent);
			break;
		case R.id.layout:
			// Opens the address stored under "url1" as a view intent, only when some activity
			// resolves it; the empty default is not null, so it is parsed and resolveActivity
			// decides.
			String url= (String) SPUtils.get(mContext,"url1","");
			if (url!=null){
				try {
					Intent inten = new Intent();
					inten.setAction("android.intent.action.VIEW");
					Uri url2 = Uri.parse(url);
					inten.setData(url2);
					if (inten.resolveActivity(mContext.getPackageManager()) != null) {
						mContext.startActivity(inten);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		// 余额
		case R.id.tx_make_phone_fee:
			startActivity(new Intent(getActivity(), BalanceActivity.class));
			break;

		// 充值
		case R.id.tx_add_phone_fee:
			startActivity(new Intent(getActivity(), RechargeAcitivity.class));
			break;
		case R.id.iv_add_contacts:
			addContacts();
			break;

		// 拨号键盘
		case R.id.bt_dial_keyboard:
			showOrHideDial();
			break;

		// 拨号键盘删除
		case R.id.bt_del_number:
			delete();
			break;

		case R.id.bt_popo_free_call:
			submitCall();
			break;

		default:
			break;
		}
	}

	/**
	 * 粘贴剪贴板中的号码
	 */
	private void copy() {
		// The first loop checks every non-space character and aborts on the first one that
		// parseInt rejects, so nothing is inserted unless the whole text passes.
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// 如果没有数据直接返回
		if (!clipboard.hasPrimaryClip()) {
			Toast.makeText(getActivity(), "剪切板没有内容，请复制！", Toast.LENGTH_SHORT)
					.show();
		} else {

			String pastTest = clipboard.getText().toString();
			if (TextUtils.isEmpty(pastTest)) {
				Toast.makeText(getActivity(), "剪贴板中无数据", Toast.LENGTH_SHORT)
						.show();
			} else {
				for (int i = 0; i < pastTest.length(); i++) {
					char c = pastTest.charAt(i);
					if (!" ".equals(c + "")) {
						try {
							Integer.parseInt(c + "");
						} catch (Exception e) {
							Toast.makeText(getActivity(), "包含电话号码以外的东西，无法粘贴",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				// Example: "138 0013 8000" passes the check and feeds 11 digits one at a time
				// through input(), each subject to the 12-character cap.
				for (int i = 0; i < pastTest.length(); i++) {
					if (!" ".equals(pastTest.charAt(i) + ""))
						input(pastTest.charAt(i) + "");
				}
			}
		}
	}

	/**
	 * 新建联系人
	 */
	private void addContacts() {
		try {
			Intent addContactIntent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			addContactIntent
					.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			String phoneNumber = metCallNum.getText().toString();
			// The phone extra is always set, to the typed number or to an empty string.
			if (!TextUtils.isEmpty(phoneNumber)) {
				addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
			} else {
				addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, "");
			}

			getActivity().startActivity(addContactIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clickDetails(ContactInfo contactInfo) {

		Intent detailsIntent = new Intent(mContext,
				ContactDetailsActivity.class);
		// ContactDetailsActivity receives the values by position: name, first phone, id, then the
		// CONTACTSINFO key itself.
		ArrayList<String> contacts = new ArrayList<String>();
		contacts.add(contactInfo.getName());
		contacts.add(contactInfo.getPhone1());
		contacts.add(contactInfo.getId());
		contacts.add(CONTACTSINFO);
		detailsIntent.putExtra(CONTACTSINFO, contacts);
		startActivity(detailsIntent);
	}

	@Override
	public void onStop() {
		super.onStop();
		metCallNum.setText("");
		mLyt_Meetrc.setVisibility(View.VISIBLE);
		isShowDialAds(true);
		// The exit animation plays only when the call bar is currently shown.
		if (mDialCallBar.isShown()){
			showDialCallBar(false);
		}
		tv_banner.stopScroll();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

 	
 	@Override
	public void setData(String data) {
		
	}
 	
	@Override
	public void setListData(String msg, ArrayList list) {
	}
 	
	//加广告
	@Override
	public void setListData2(String msg, ArrayList<?> list,ArrayList<?>lis2t) {
 		// ADView is created once and kept; every call then replaces its data and rebuilds the
 		// indicator points and pager adapter from the given lists.
 		try {
			if (mAdView==null) {

				mAdView = new ADView(mContext);
			}
			mAdView.setADData(list,lis2t);
			if (mAdView !=null) {
				mAdView.initPoint(mView);
				mAdView.initADData();
				mAdView.setAdAdapter(mDialAdsViewPager);
			}

		setScrolText();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setScrolText() {
		marqueeText = (String) SPUtils.get(mContext, "marquee", "");
		if (!TextUtils.isEmpty(marqueeText) ) {
			if (marqueeText.contains("，")&&!TextUtils.isEmpty(marqueeText.split("，")[0])) {
			}
		}
	}
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
		if (mAdView!=null){
			mAdView.stopCycle();
		}
    }




	/**
	 * An inner task that uses the fragment's context. It builds a signed request from the app's
	 * version name (empty if the package lookup fails), the phone saved under "user_phone" and an
	 * agent id read from a raw resource.
	 */
	class UpdateCheckTask extends AsyncTask<String,String,String> {

		@Override
		protected String doInBackground(String... params) {
			PackageManager manager = mContext.getPackageManager();
			String version = "";
			try {
				PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),0);
				 version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			HttpUtils http = new HttpUtils();
			String phone = (String) SPUtils.get(mContext,"user_phone","");
			String agent_id = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall),mContext.getString(R.string.setting_reg_agent_id));
			// The sign is the MD5 of "updateApp", phone, a fixed key and agent_id joined in that
			// order; the keys and values arrays below pair up by index.
			String code =MD5.toMD5("updateApp"+phone+"YOUR_SIGN_KEY"+agent_id);
			String[]keys = {"phone","agent_id","sign","model","v"};
			String[]values = {phone,agent_id,code,"android",version};
			return http.getJson("https://api.example/api/More/updateApp", keys, values, 1);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("检测更新",result);
			try {
				JSONObject jo = new JSONObject(result);
				// Only code 1 is acted on: the path in data is handed to a new UpdateManager, and
				// constructing it is all this task does with that path.
				switch (jo.optInt("code")) {
					case 1:
						String path = jo.optJSONObject("data").optString("path");
						try {
							UpdateManager updateManager = new UpdateManager(getActivity(), path + "");
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}




}
