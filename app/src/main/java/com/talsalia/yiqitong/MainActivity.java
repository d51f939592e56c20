/*
 * Hosts the app's five-tab main screen and connects it to the Linphone SIP stack. onCreate builds
 * the tabs, copies saved credentials into Common, and starts the contact sync service and the SIP
 * service; a background thread waits for the SIP service, then logs in and registers this activity
 * for call events. Call state changes open the incoming-call or in-call screens, and an ending
 * call broadcasts SOCHANGE_ACTION, which MyBrocast turns into removing the core's call logs. A
 * static Handler runs a throttled account refresh started from onPostResume, and static helpers
 * check numbers and route outgoing calls by the configured dial mode.
 */
package com.talsalia.yiqitong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.talsalia.yiqitong.UI.activity.CallDialerLog;
import com.talsalia.yiqitong.UI.activity.dial.DialActivity;
import com.talsalia.yiqitong.UI.activity.dial.LoadPhone2;
import com.talsalia.yiqitong.UI.main.CallLogFragment;
import com.talsalia.yiqitong.UI.main.ContactFragment;
import com.talsalia.yiqitong.UI.main.DialFragment;
import com.talsalia.yiqitong.UI.main.FragmentTabHost;
import com.talsalia.yiqitong.UI.main.MoreFragment;
import com.talsalia.yiqitong.UI.view.XiaoXiDailog;
import com.talsalia.yiqitong.fenxiao.RecommendFragment;
import com.talsalia.yiqitong.fxnet.PreloadingHttp;
import com.talsalia.yiqitong.linpone.ConfigManager;
import com.talsalia.yiqitong.linpone.InCallActivity;
import com.talsalia.yiqitong.linpone.IncomingCallActivity;
import com.talsalia.yiqitong.linpone.LinphoneManager;
import com.talsalia.yiqitong.linpone.LinphoneService;
import com.talsalia.yiqitong.linpone.LinphoneSimpleListener;
import com.talsalia.yiqitong.linpone.Loginsip;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.service.ContacterSyncService;
import com.talsalia.yiqitong.skin.ColorImageView;
import com.talsalia.yiqitong.skin.ColorTextView;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.Misc;
import com.talsalia.yiqitong.tools.Preferences;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;
import com.talsalia.yiqitong.xiaoxi.AXiaoXi;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.OnlineStatus;

/**
 * Of the four listener interfaces, only the call-state callback does work; the registration,
 * message and echo-calibration callbacks are empty.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener,
		LinphoneSimpleListener.LinphoneOnCallStateChangedListener,
		LinphoneSimpleListener.LinphoneOnMessageReceivedListener,
		LinphoneManager.EcCalibrationListener{
	/**
	 * Handled by mHandler by setting isExit back to false.
	 */
	public static final int EXIT_INFO = 1010;
	/**
	 * Handled by mHandler by setting flash back to true, which allows the next account refresh.
	 */
	public static final int FLASH = 1008;
	public static final int FLASH_ACCOUNT_INFO = 1009;
	/**
	 * Sent by onCallStateChanged when a call ends, errors or is released, and received by
	 * MyBrocast.
	 */
	public static final String SOCHANGE_ACTION = "ACTION_SOCHANGE";
	
	/**
	 * Last bucketed angle from LocalOrientationEventListener; it starts at -1 so the first real
	 * reading is always applied.
	 */
	private int mAlwaysChangingPhoneAngle = -1;
	private OrientationEventListener mOrientationHelper;
	/**
	 * Holds the running ServiceWaitThread; the thread clears it when done, and onDestroy
	 * interrupts it if it is still waiting.
	 */
	private Thread mThread;
	public LinearLayout mTabbar;
	private FragmentTabHost mTabHost;

	/**
	 * Decides where the dial button goes next: true sends it to tab 2, false to tab 0; every other
	 * tab button sets it false.
	 */
	private boolean isshowhistory;

	// 定义数组来存放Fragment界面
	private Class fragmentArray[] = { DialFragment.class,
			ContactFragment.class, CallLogFragment.class,
			MoreFragment.class, RecommendFragment.class };

	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.ic_tab_dial_n,
			R.drawable.ic_tab_calllog_n, R.drawable.ic_tab_contact_n,
			R.drawable.ic_tab_more_n, R.drawable.ic_tab_more_n, };

	// Tab选项卡的文字
	private String mTextviewArray[] = { "拨号", "通话记录", "通讯录", "更多", "会员中心" };
	/**
	 * Index pairs drive the highlight: 1 is the dial button, 2 call log, 3 contacts, 4 more, 5
	 * member centre, matching the cases in onClick.
	 */
	ColorImageView	img1,img2,img3,img4,img5;
	ColorTextView	 txt1,txt2,txt3,txt4,txt5;
	/**
	 * Static so the wait thread and static callers reach it; each onCreate replaces it with a
	 * handler bound to the new instance.
	 */
	public static Handler mHandler;
	private SharedPreferences sp;
	public static boolean isExit = false;
	/**
	 * Gate for the account refresh: onPostResume clears it before sending FLASH_ACCOUNT_INFO, and
	 * the FLASH message sets it again.
	 */
	public static boolean flash = true;
	/**
	 * Set in onCreate and read through getInstance, isInstanciated and the network checks in
	 * callByDialMode.
	 */
	private static MainActivity mInstance;
	private MyBrocast myBrocast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		// Created before anything else in onCreate because startsip's wait thread and setCallsLogs
		// post to it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Preloads account data only when a network is present, but always schedules FLASH
				// 6000 ms later, so flash stays false for at least 6 s; a resume 2 s after the
				// refresh therefore starts none.
				case FLASH_ACCOUNT_INFO:
					if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
						new PreloadingHttp(getApplicationContext());
					}
					Message m = new Message();
					m.what = FLASH;
					mHandler.sendMessageDelayed(m, 6000);
					break;
				case EXIT_INFO:
					isExit = false;
					break;
				case FLASH:
					flash = true;
					break;
				// Sent by callByDialMode when no network is available; it shows a network-error
				// toast.
				case 100:
					Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					break;
				}
			}
		};
		// Assigned before initView and LoadPhone2, which is given this instance.
		mInstance = this;
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
		// Saved phone, password and auto-answer flag are copied into Common statics for other
		// screens to read.
		Preferences preferences = new Preferences(this);
		Common.myPhone = preferences.getPreferenceStringValue("my_phone");
		Common.myPassword = preferences.getPreferenceStringValue("my_password");
		Common.mIsAutoAnswer = preferences
				.getPreferenceBooleanValue("auto_ring");

		startService(new Intent(this, ContacterSyncService.class));//开启同步服务
		isshowhistory = true;
		startsip();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SOCHANGE_ACTION);
		myBrocast = new MyBrocast();
		registerReceiver(myBrocast, intentFilter);
		// A config failure is only logged, so the screen still opens without it.
		try {
			LinphoneManager.getInstance().initFromConf();
		} catch (Throwable e) {
			Log.e("error",
					"Error while initializing from config in first login activity");
		}
		try {
			new LoadPhone2(mInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registers the second receiver, for action_xiaoxi; onDestroy unregisters both.
		registerBoardCast();
	}

	@Override
	public void onEcCalibrationStatus(LinphoneCore.EcCalibratorStatus status, int delayMs) {

	}
	

	/**
	 * Posts to the main-thread handler so the log removal runs there; nothing happens unless
	 * LinphoneManager has been instantiated.
	 */
	private void setCallsLogs() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (LinphoneManager.isInstanciated()) {
					initLogsLists(Arrays.asList(LinphoneManager.getLc()
							.getCallLogs()));
				}
			}
		});
	}

	/**
	 * Each log in the list is removed from the core, so after a call ends the core's call history
	 * is left empty.
	 */
	protected void initLogsLists(List<LinphoneCallLog> logs) {
		for(LinphoneCallLog log :logs){
			LinphoneManager.getLc().removeCallLog(log);
		}
	}

	/***************
	 * 屏幕旋转
	 ******************/
	private class LocalOrientationEventListener extends OrientationEventListener {

		public LocalOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int o) {
			// ORIENTATION_UNKNOWN comes when the device lies flat; it is ignored rather than
			// bucketed.
			if (o == OrientationEventListener.ORIENTATION_UNKNOWN)
				return;

			// Buckets the angle to a right angle: 10 or 350 gives 0, 100 gives 90, 200 gives 180,
			// and 300 keeps 270.
			int degrees = 270;
			if (o < 45 || o > 315)
				degrees = 0;
			else if (o < 135)
				degrees = 90;
			else if (o < 225)
				degrees = 180;

			// Only a change of bucket reaches the core, so small wobbles cause no updates.
			if (mAlwaysChangingPhoneAngle == degrees)
				return;
			mAlwaysChangingPhoneAngle = degrees;

			// Turns the angle counter-clockwise: 90 becomes 270, 270 becomes 90, and 0 stays 0.
			int rotation = (360 - degrees) % 360;
			LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
			if (lc != null) {
				lc.setDeviceRotation(rotation);
				LinphoneCall currentCall = lc.getCurrentCall();
				// The call is re-sent only while the camera and video are on, so the peer receives
				// the new rotation.
				if (currentCall != null && currentCall.cameraEnabled()
						&& currentCall.getCurrentParamsCopy().getVideoEnabled()) {
					lc.updateCall(currentCall, null);
				}
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (flash) {
			flash = false;
			mHandler.sendMessage(mHandler.obtainMessage(FLASH_ACCOUNT_INFO,
					null));
		}
	}

	// 接收其它信息的广播
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Shows the notice dialog for the action_xiaoxi broadcast that registerBoardCast
				// subscribed to.
				if (intent.getAction().equals("action_xiaoxi")) {
					showXiaoXi();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if(myBrocast != null){
			unregisterReceiver(myBrocast);
		}
		// A turned screen's new instance takes the call events over; a closed main screen keeps them,
		// as it is what opens the incoming-call screen while the SIP service runs on.
		if (isChangingConfigurations()) {
			LinphoneManager.removeListener(this);
		}
		// Interrupting makes ServiceWaitThread return from its sleep without logging in.
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Removing before adding keeps the listener from being registered twice across
			// resumes; the user is then marked Online.
			LinphoneManager.removeListener(this);
			LinphoneManager.addListener(this);
			refreshStatus(OnlineStatus.Online);
		} catch (Exception ex) {
			Log.e("MainActivity", "Linphon管理出错： " + ex.getMessage());
		}
	}

	private void registerBoardCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_xiaoxi");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Reads the notice title and body from the default preferences; when both are empty no dialog
	 * appears.
	 */
	private void showXiaoXi() {
		String title = sp.getString("title", "");
		String msg = sp.getString("msg", "");

		if (title.equals("") && msg.equals("")) {// 判断是否等于空
			return;
		}
		String[] vals = { "查看", "关闭" };

		XiaoXiDailog.Builder builder = new XiaoXiDailog.Builder(
				MainActivity.this);
		builder.setMessage("" + msg);
		builder.setTitle("" + title);
		// The first button opens AXiaoXi and dismisses the dialog; the second only dismisses it.
		builder.setPositiveButton(vals[0],
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MainActivity.this,
								AXiaoXi.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(vals[1],
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	// 登录sip
	public void getUserInfo() {
		// All three values come from SPUtils with empty defaults, and the password is passed
		// through Misc.cryptDataByPwd before login.
		String uid = (String) SPUtils.get(this, "user_uid", "");
		String psw = (String) SPUtils.get(this, "user_psw", "");
		String phone = (String) SPUtils.get(this, "user_phone", "");
		Log.i("登录sip", phone + "" + uid);
		try {
			Loginsip ls = new Loginsip(this);
			// An empty or non-numeric uid makes Integer.parseInt throw; the exception is logged
			// and no login happens.
			ls.genericLogIn(phone, Misc.cryptDataByPwd(psw), "",
					Integer.parseInt(uid));
		} catch (Exception ex) {
			Log.e("登录sip错误", "loginsipchat出错" + ex.getMessage());
		}
	}

	public static MainActivity getInstance() {
		return mInstance;
	}

	private void initView() {
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments for the tabs are placed in the realtabcontent container through the support
		// fragment manager.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		// mImageViewArray and mTextviewArray are indexed by the same i, so they need at least as
		// many entries as fragmentArray.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost
					.newTabSpec(mTextviewArray[i])
					.setIndicator(mTextviewArray[i],
							getResources().getDrawable(mImageViewArray[i]));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		// The visible tab bar is these LinearLayout buttons, whose clicks go to onClick; tab 0 and
		// the first icon/text pair start highlighted.
		mTabbar = (LinearLayout) findViewById(R.id.tabbar);
		mtvDial = (LinearLayout) findViewById(R.id.tv_dial);
		mtvDial.setOnClickListener(this);
		mtvDial.setSelected(true);
		mtvContact = (LinearLayout) findViewById(R.id.tv_contact);
		mtvContact.setOnClickListener(this);
		mtvCalllog = (LinearLayout) findViewById(R.id.tv_calllog);
		mtvCalllog.setOnClickListener(this);
		mtvMore = (LinearLayout) findViewById(R.id.tv_more);
		mtvMore.setOnClickListener(this);
		tv_huiyuan = (LinearLayout) findViewById(R.id.tv_huiyuan);
		tv_huiyuan.setOnClickListener(this);
		mTabHost.setCurrentTab(0);
		mtvDial.setSelected(true);
		txt1 = (ColorTextView) findViewById(R.id.txt1);
		txt2 = (ColorTextView) findViewById(R.id.txt2);
		txt3 = (ColorTextView) findViewById(R.id.txt3);
		txt4 = (ColorTextView) findViewById(R.id.txt4);
		txt5 = (ColorTextView) findViewById(R.id.txt5);

		img1 = (ColorImageView) findViewById(R.id.img1);
		img2 = (ColorImageView) findViewById(R.id.img2);
		img3 = (ColorImageView) findViewById(R.id.img3);
		img4 = (ColorImageView) findViewById(R.id.img4);
		img5 = (ColorImageView) findViewById(R.id.img5);

		setColorImageViewEnabled(img1, true);
		setColorImageViewEnabled(img2, false);
		setColorImageViewEnabled(img3, false);
		setColorImageViewEnabled(img4, false);
		setColorImageViewEnabled(img5, false);

		setColorTextViewEnabled(txt1, true);
		setColorTextViewEnabled(txt2, false);
		setColorTextViewEnabled(txt3, false);
		setColorTextViewEnabled(txt4, false);
		setColorTextViewEnabled(txt5, false);
	}

	/**
	 * Polls every 30 ms until LinphoneService is ready, then schedules the launch setting and
	 * login on the main thread 1 s later.
	 */
	private class ServiceWaitThread extends Thread {
		public void run() {
			while (!LinphoneService.isReady()) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					return;
				}
			}
			mHandler.postDelayed(new Runnable() {
				public void run() {
					LinphoneService.instance()
							.setActivityToLaunchOnIncomingReceived(
									MainActivity.class);
					getUserInfo();
				}
			}, 1000);
			// The listener is added from this background thread, before the delayed login has run.
			startLiphoneMangerListen();
			mThread = null;
		}
	}
	/**
	 * Only the path through ServiceWaitThread logs in; when the service is already ready,
	 * onServiceReady just sets the activity to launch on incoming calls.
	 */
	public void startsip(){
		if (!LinphoneService.isReady()) {
			startService(new Intent(Intent.ACTION_MAIN).setClass(this,
					LinphoneService.class));
			mThread = new ServiceWaitThread();
			mThread.start();

		} else {
			onServiceReady();
		}
	}

	private void onServiceReady() {
		LinphoneService.instance().setActivityToLaunchOnIncomingReceived(MainActivity.class);
	}

	private void startLiphoneMangerListen() {
		try {
			LinphoneManager.removeListener(this);
			LinphoneManager.addListener(this);
			refreshStatus(OnlineStatus.Online);
		} catch (Exception ex) {
			Log.e("lindd", "Linphon管理出错： " + ex.getMessage());
		}
	}

	private void refreshStatus(OnlineStatus status) {
		if (LinphoneManager.isInstanciated()) {
			// Publishes presence with 0 and an empty string alongside the given status.
			LinphoneManager.getLcIfManagerNotDestroyedOrNull().setPresenceInfo(
					0, "", status);
		}
	}

	public void exit() {	
	}

	private LinearLayout mtvDial, mtvContact, mtvCalllog, mtvMore,
			tv_huiyuan;

	/**
	 * 清空所有按钮的选中状态
	 */
	private void clearIndicatorState() {
		mtvDial.setSelected(false);
		mtvContact.setSelected(false);
		mtvCalllog.setSelected(false);
		mtvMore.setSelected(false);
		tv_huiyuan.setSelected(false);
	}

	/**
	 * Switches only when the requested tab differs from the current one; choosing tab 0 while
	 * already on it toggles the dial pad in DialFragment.
	 */
	public void setCurrentFragment(int position) {

		if (mTabHost.getCurrentTab() != position) {
			mTabHost.setCurrentTab(position);
			clearIndicatorState();
			switch (position) {
			case 0:
				mtvDial.setSelected(true);
				break;
			case 1:
				mtvContact.setSelected(true);
				break;
			case 2:
				mtvDial.setSelected(true);
				break;
			case 3:
				mtvMore.setSelected(true);
				break;
			case 4:
				tv_huiyuan.setSelected(true);
				break;
			default:
				break;
			}
		} else if (mTabHost.getCurrentTab() == 0 && position == 0) {
			DialFragment.getInstance().showOrHideDial();
		}

	}

	/****************
	 * 事件绑定
	 ********************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact:
			setCurrentFragment(1);
			isshowhistory = false;
			setColorImageViewEnabled(img1, false);
			setColorImageViewEnabled(img2, false);
			setColorImageViewEnabled(img3, true);
			setColorImageViewEnabled(img4, false);
			setColorImageViewEnabled(img5, false);

			setColorTextViewEnabled(txt1, false);
			setColorTextViewEnabled(txt2, false);
			setColorTextViewEnabled(txt3, true);
			setColorTextViewEnabled(txt4, false);
			setColorTextViewEnabled(txt5, false);

			break;
		case R.id.tv_dial:
			// Starting from onCreate's true, the first dial press opens tab 2, the next opens tab
			// 0, and so on alternately.
			if (isshowhistory) {
				setCurrentFragment(2);
				isshowhistory = false;
			} else {
				setCurrentFragment(0);
				isshowhistory = true;
			}
				setColorImageViewEnabled(img1, true);
				setColorImageViewEnabled(img2, false);
				setColorImageViewEnabled(img3, false);
				setColorImageViewEnabled(img4, false);
				setColorImageViewEnabled(img5, false);

				setColorTextViewEnabled(txt1, true);
				setColorTextViewEnabled(txt2, false);
				setColorTextViewEnabled(txt3, false);
				setColorTextViewEnabled(txt4, false);
				setColorTextViewEnabled(txt5, false);
			break;
		case R.id.tv_more:
			setCurrentFragment(3);
			isshowhistory = false;
			setColorImageViewEnabled(img1, false);
			setColorImageViewEnabled(img2, false);
			setColorImageViewEnabled(img3, false);
			setColorImageViewEnabled(img4, true);
			setColorImageViewEnabled(img5, false);

			setColorTextViewEnabled(txt1, false);
			setColorTextViewEnabled(txt2, false);
			setColorTextViewEnabled(txt3, false);
			setColorTextViewEnabled(txt4, true);
			setColorTextViewEnabled(txt5, false);
			break;
		case R.id.tv_calllog:
			setCurrentFragment(2);
			isshowhistory = false;
			setColorImageViewEnabled(img1, false);
			setColorImageViewEnabled(img2, true);
			setColorImageViewEnabled(img3, false);
			setColorImageViewEnabled(img4, false);
			setColorImageViewEnabled(img5, false);

			setColorTextViewEnabled(txt1, false);
			setColorTextViewEnabled(txt2, true);
			setColorTextViewEnabled(txt3, false);
			setColorTextViewEnabled(txt4, false);
			setColorTextViewEnabled(txt5, false);
			break;
		case R.id.tv_huiyuan:
			setCurrentFragment(4);
			isshowhistory = false;
			setColorImageViewEnabled(img1, false);
			setColorImageViewEnabled(img2, false);
			setColorImageViewEnabled(img3, false);
			setColorImageViewEnabled(img4, false);
			setColorImageViewEnabled(img5, true);
			setColorTextViewEnabled(txt1, false);
			setColorTextViewEnabled(txt2, false);
			setColorTextViewEnabled(txt3, false);
			setColorTextViewEnabled(txt4, false);
			setColorTextViewEnabled(txt5, true);
			break;

		default:
			break;
		}
	}

	/**
	 * The selected state and the colour filter are always switched together, so the two cannot
	 * disagree.
	 */
	private void setColorImageViewEnabled(ColorImageView imageView,
			boolean isEnabled) {
		imageView.setSelected(isEnabled);
		imageView.setColorFilterEnabled(isEnabled);
	}

	private void setColorTextViewEnabled(ColorTextView textView,
			boolean isEnabled) {
		textView.setSelected(isEnabled);
		textView.setColorFilterEnabled(isEnabled, "0");
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the hint; another at 11500 ms (1500 ms later)
		// finishes; one at 12500 ms would show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			TUtlis.showToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		// Incoming calls always open IncomingCallActivity; outgoing calls open the in-call screen
		// only when video is off.
		if (state == LinphoneCall.State.IncomingReceived) {
			// 来电
			startActivity(new Intent(this, IncomingCallActivity.class));
		} else if (state == LinphoneCall.State.OutgoingInit) {
			if (!call.getCurrentParamsCopy().getVideoEnabled()) {
				startIncallActivity(call);
			}
		} else if (state == LinphoneCall.State.CallEnd
				|| state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased) {
			// Any of the three end states sends the broadcast, so one call can trigger several log
			// removals.
			Intent intent = new Intent(SOCHANGE_ACTION);
			sendBroadcast(intent);
			// None of these message branches does anything, so every ending message is handled the
			// same way.
			if (message != null && message.equals("Call declined.")) {

			} else if (message != null && message.equals("User not found.")) {

			} else if (message != null
					&& message.equals("Incompatible media parameters.")) {

			} else {
				
			}
		}
	}

	public void startIncallActivity(LinphoneCall currentCall) {
		// The in-call screen is always told video is off, and the orientation sensor is started
		// before it opens.
		Intent intent = new Intent(this, InCallActivity.class);
		intent.putExtra("VideoEnabled", false);
		startOrientationSensor();
		startActivity(intent);
	}

	@Override
	public void onRegistrationStateChanged(LinphoneCore.RegistrationState state) {

	}

	@Override
	public void onMessageReceived(LinphoneAddress from,
			LinphoneChatMessage message) {
	}

	public void onNewSubscriptionRequestReceived(LinphoneFriend lf, String url) {

	}

	public void onNotifyPresenceReceived(LinphoneFriend lf) {
	}

	public static final boolean isInstanciated() {
		return getInstance() != null;
	}

	public static final boolean noInstanciated() {
		return getInstance() == null;
	}
	/**
	 * Synchronized so that only one listener is created; repeat calls just enable it again.
	 */
	private synchronized void startOrientationSensor() {
		if (mOrientationHelper == null) {
			mOrientationHelper = new LocalOrientationEventListener(this);
		}
		mOrientationHelper.enable();
	}
	/**
	 * Returns false with a toast when the number is shorter than 6 characters, starts with
	 * anything other than 0, 1, + or 4, or no network is present; any exception, such as calling
	 * length on null, also gives false.
	 */
	public static Boolean checkPhone(Context ct, String num) {
		try {
			if (num.length() == 0 && !"".equals(num)
					|| num == null) {
				return false;
			}

			if (num.length()<6) {
				Toast.makeText(ct, "号码错误,输入的号码长度不够！",
				Toast.LENGTH_LONG).show();
				return false;
			}
			if (num.startsWith("0") || num.startsWith("1")||num.startsWith("+")||num.startsWith("4")) {
				
			} else {
				Toast.makeText(ct, "号码错误,固定电话需添加区号方可拨打,请重新输入!",
				Toast.LENGTH_LONG).show();
				return false;
			}
			if (!NetWorkUtils.isNetWorkAvailable(ct)) {
				Toast.makeText(ct, "手机网络不可用,请检查网络设置!!",
				Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Mode 4 calls over SIP on Wi-Fi and opens DialActivity on other networks; mode 2 always opens
	 * DialActivity; mode 1 calls over SIP; any other value asks the user to choose with
	 * CallDialerLog.
	 */
	public void callByDialMode(String phone){
				ConfigManager configManager = new ConfigManager(getApplicationContext());
				int state = configManager.getDialMode();
				if (state == 4) {
					if (NetWorkUtils.isWifiAvailable(mInstance)) {
						// In mode 4 on Wi-Fi, a null or empty number starts no call.
						if (phone != null && phone.length() > 0) {//wifi直接外呼
							LinphoneManager.getInstance().newOutgoingCall(phone);
						}
					} else if (NetWorkUtils.isNetWorkAvailable(mInstance)) {
						Intent intent = new Intent(this, DialActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("phone_number", phone);
						this.startActivity(intent);
					} else {
						// Without any network, each mode that needs one sends message 100 for the
						// toast instead of dialling.
						mHandler.sendEmptyMessage(100);
					}
				} else if (state == 2) {
					if (NetWorkUtils.isNetWorkAvailable(mInstance)) {
						Intent intent = new Intent(this, DialActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("phone_number", phone);
						this.startActivity(intent);
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} else if (state == 1) {
					if (NetWorkUtils.isNetWorkAvailable(mInstance)) {
						LinphoneManager.getInstance().newOutgoingCall(phone);
					} else {
						mHandler.sendEmptyMessage(100);
					}
				} else {// 未选择拨号方式：先选择
					CallDialerLog dialog = new CallDialerLog();
					dialog.number = phone;
					dialog.show(getSupportFragmentManager(), "CallDialerLog");
				}
			} 
		
	public static void outphone(Context ct, String num) {
		// An empty number starts no call.
		if (num.length() > 0) {
			LinphoneManager.getInstance().newOutgoingCall(num);
		}
	}
	
	/**
	 * On SOCHANGE_ACTION it calls setCallsLogs, which clears the core's call logs after a call
	 * ends.
	 */
	public class MyBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent.getAction()).equals(SOCHANGE_ACTION)) {
				setCallsLogs();
			}
		}
	}
}
