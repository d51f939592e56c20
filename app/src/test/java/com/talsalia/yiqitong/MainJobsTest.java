/*
 * Runs the main screen and its SIP calling under Robolectric against the Backend started in setUp,
 * with an account saved through SPUtils before each test. Most tests go through launchMain, which
 * builds MainActivity, creates the LinphoneService it asked Android to start and waits for the SIP
 * proxy config to register; tearDown destroys both. Calls are checked through the LinphoneCore
 * from lc(), opened screens through nextStarted, which drains the app's started-activity queue,
 * and background work through waitFor, which advances the main looper clock in 100 ms steps while
 * real time passes. The tests cover tabs, registration, outgoing and incoming calls, dial modes,
 * skins, news and bad numbers.
 */
package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.talsalia.yiqitong.UI.activity.CallDialerLog;
import com.talsalia.yiqitong.UI.activity.CallSetActivity;
import com.talsalia.yiqitong.UI.activity.SettingActivity;
import com.talsalia.yiqitong.UI.activity.dial.DialActivity;
import com.talsalia.yiqitong.UI.main.CallLogFragment;
import com.talsalia.yiqitong.UI.main.ContactFragment;
import com.talsalia.yiqitong.UI.main.DialFragment;
import com.talsalia.yiqitong.UI.main.MoreFragment;
import com.talsalia.yiqitong.customView.ScrollBanner;
import com.talsalia.yiqitong.fenxiao.AccountActivity;
import com.talsalia.yiqitong.fenxiao.RecommendFragment;
import com.talsalia.yiqitong.linpone.ConfigManager;
import com.talsalia.yiqitong.linpone.InCallActivity;
import com.talsalia.yiqitong.linpone.IncomingCallActivity;
import com.talsalia.yiqitong.linpone.LinphoneManager;
import com.talsalia.yiqitong.linpone.LinphoneService;
import com.talsalia.yiqitong.skin.ColorManager;
import com.talsalia.yiqitong.skin.ColorTextView;
import com.talsalia.yiqitong.skin.SinkActivity;
import com.talsalia.yiqitong.tools.AsynImageLoadFromService;

import org.junit.After;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.OnlineStatus;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import com.google.gson.JsonElement;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.xiaoxi.AXiaoXi;
import com.talsalia.yiqitong.xiaoxi.dbutil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The main screen and SIP calling: tabs, SIP login, calls, dial settings, theme, messages. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        // Only BindException is retried, once a second; on i == 180 it is rethrown, so after 181
        // attempts and about 180 s of sleep the test fails with it. Any other start error fails
        // the test at once.
        for (int i = 0; ; i++) { // another test JVM on this machine may hold the backend's ports a while
            try {
                Backend.start();
                break;
            } catch (java.net.BindException e) {
                if (i == 180) throw e;
                Thread.sleep(1000);
            }
        }
        app = RuntimeEnvironment.getApplication();
        if (LinphoneService.isReady()) { // left running by an earlier test: its app is gone, so is it
            LinphoneService.instance().onDestroy();
        }
        // savedAccountRegistersWithSipAndGoesOnline checks this phone in the SIP identity and this
        // uid in the auth info, so changing these values means changing those assertions.
        SPUtils.put(app, "user_phone", "13800138000");
        SPUtils.put(app, "user_psw", "secret1");
        SPUtils.put(app, "user_uid", "10001");
        UserConfig.getInstance().getUserConfig(app);
    }

    /**
     * Both are set by launchMain and stay null in tests that never call it, which is why tearDown
     * checks them.
     */
    private ActivityController<MainActivity> mainController;
    private ServiceController<LinphoneService> sipService;

    @After
    public void tearDown() {
        // The service is destroyed first; the main screen is then taken through pause, stop and
        // destroy so its lifecycle callbacks run in order.
        if (sipService != null) {
            sipService.destroy();
        }
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    /** Lets the main looper's clock run 100 ms a step until cond holds (helper threads, backend), at most ~8 s. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each round checks cond, then advances the looper clock 100 ms and sleeps 20 ms so other
        // threads can run; 80 rounds give 8 s of looper time and about 1.6 s of real sleep.
        for (int i = 0; i < 80 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more here, so one that became true during the last round
        // still passes.
        assertTrue("timed out", cond.getAsBoolean());
    }

    private static LinphoneCore lc() {
        // Null once the manager is destroyed; registered() tests for that, so waitFor can poll it
        // before the service exists.
        return LinphoneManager.getLcIfManagerNotDestroyedOrNull();
    }

    private static boolean registered() {
        LinphoneProxyConfig cfg = lc() == null ? null : lc().getDefaultProxyConfig();
        return cfg != null && cfg.isRegistered();
    }

    /** Starts MainActivity as the launcher does; Android then creates the SIP service it started. */
    private MainActivity launchMain() throws InterruptedException {
        return launchMain(Duration.ZERO);
    }

    /** The same, with the SIP service taking that long to come up. */
    private MainActivity launchMain(Duration serviceStart) throws InterruptedException {
        // Robolectric only records startService requests, so the SIP service does not exist until
        // the loop below builds it from the recorded intent.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        if (!serviceStart.isZero()) {
            // Advancing the clock before the service is created lets MainActivity's delayed work
            // run while the service is still missing.
            shadowOf(Looper.getMainLooper()).idleFor(serviceStart);
        }
        Intent started;
        // Every recorded start request is drained; only the one naming LinphoneService is built
        // and created, the rest are discarded.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LinphoneService.class.getName().equals(started.getComponent().getClassName())) {
                sipService = Robolectric.buildService(LinphoneService.class, started).create();
            }
        }
        // Fails with "timed out" if the default proxy config has not registered within waitFor's
        // rounds.
        waitFor(MainJobsTest::registered);
        return mainController.get();
    }

    /** The next activity started of that class (others started meanwhile are passed over), or null. */
    private static Intent nextStarted(Class<? extends Activity> type) {
        Intent i;
        // Each intent passed over is consumed, so later calls never see it;
        // assertNull(nextStarted(X)) therefore means no X was started since the previous drain.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected and available, of type wifi or mobile; smart
        // dial mode uses this to pick between a SIP call and DialActivity, as
        // directModeAndSmartModeOnWifiPlaceSipCalls shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Types a number on the dial tab and taps its call button. */
    private static void dial(MainActivity main, String number) {
        ((EditText) main.findViewById(R.id.et_call_num)).setText(number);
        main.findViewById(R.id.bt_dial).performClick();
        // Runs the click's queued work, such as adding the dial-mode dialog fragment, before the
        // caller looks for its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shownTab(MainActivity main) {
        // Runs queued work first so a pending fragment transaction from the last tab click is
        // committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static int textColor(MainActivity main, int id) {
        return ((ColorTextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsShowTheirFragmentColourTheirButtonAndBackTwiceLeaves() throws Exception {
        MainActivity main = launchMain();
        int skin = ColorManager.getInstance().getColor();
        assertTrue(shownTab(main) instanceof DialFragment);
        assertEquals(skin, textColor(main, R.id.txt1));
        int[] buttons = { R.id.tv_calllog, R.id.tv_contact, R.id.tv_more, R.id.tv_huiyuan };
        int[] texts = { R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5 };
        Class<?>[] tabs = { CallLogFragment.class, ContactFragment.class, MoreFragment.class, RecommendFragment.class };
        // For each tab button exactly one label must carry the skin colour: assertEquals(t ==
        // texts[i], ...) requires the colour on the matching label and forbids it on the other
        // four. For i = 1 (contacts), txt3 has the skin colour and txt1, txt2, txt4 and txt5 do
        // not.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(shownTab(main)));
            for (int t : new int[] { R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5 }) {
                assertEquals(t == texts[i], textColor(main, t) == skin);
            }
        }
        // 拨号 goes back to the dial pad; tapped again it shows the call history, and again the dial pad
        main.findViewById(R.id.tv_dial).performClick();
        assertTrue(shownTab(main) instanceof DialFragment);
        assertEquals(skin, textColor(main, R.id.txt1));
        main.findViewById(R.id.tv_dial).performClick();
        assertTrue(shownTab(main) instanceof CallLogFragment);
        main.findViewById(R.id.tv_dial).performClick();
        assertTrue(shownTab(main) instanceof DialFragment);

        // No looper time passes between the two presses; the first only shows the toast and keeps
        // the screen, the second finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void slowSipServiceAndATurnedScreenStillHandleCallsOnce() throws Exception {
        // The service comes up 1500 ms after the main screen; after recreate, one simulated
        // incoming call must open IncomingCallActivity exactly once, so the second nextStarted
        // returning null shows that the old and new screens did not both react.
        launchMain(Duration.ofMillis(1500)); // registers once the service is up
        mainController.recreate(); // the phone turned: a new main screen replaces the old one
        lc().simulateIncomingCall("13700001111");
        assertNotNull(nextStarted(IncomingCallActivity.class));
        assertNull(nextStarted(IncomingCallActivity.class));
    }

    @Test
    public void imageLoaderDestroyedWithAPictureOnItsWayDropsIt() throws Exception {
        AsynImageLoadFromService loader = new AsynImageLoadFromService();
        ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
        String url = "http://app.example/ad/more1.png";
        view.setTag(url);
        // The view's tag equals the url; loadBitmap is given that same view and url.
        loader.loadBitmap(view, url, null, 0);
        // Polls the LRU cache every 50 ms, at most 200 times (about 10 s), until the bitmap has
        // arrived.
        for (int i = 0; i < 200 && MyApplication.getLruCache().getBitmap(url) == null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200); // its display is posted to the main thread
        // The display step is queued on the main looper, which runs nothing until the idle below,
        // so destroy happens before it; the view must then still have no drawable.
        loader.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }

    @Test
    public void savedAccountRegistersWithSipAndGoesOnline() throws Exception {
        MainActivity main = launchMain();
        LinphoneProxyConfig cfg = lc().getDefaultProxyConfig();
        // Both values come from the account stored in setUp: the identity starts with the saved
        // phone and the first auth info carries the saved uid.
        assertTrue(cfg.getIdentity().startsWith("sip:13800138000@"));
        assertEquals("10001", lc().getAuthInfosList()[0].getUserId());
        // Running onResume again must leave the core's presence set to Online.
        mainController.pause().resume(); // back on the main screen
        assertEquals(OnlineStatus.Online, lc().getPresenceInfo());
    }

    /**
     * Dials a number that MainActivity places as a SIP call and opens InCallActivity from its intent before the
     * call connects (no looper time passes in between, as on a phone), talks 3 s and hangs up.
     */
    private void talkAndHangUp(MainActivity main, String number) throws Exception {
        ((EditText) main.findViewById(R.id.et_call_num)).setText(number);
        main.findViewById(R.id.bt_dial).performClick();
        // nextStarted runs right after the click with no idle, so InCallActivity is built before
        // the call reaches StreamsRunning, which waitFor then polls for.
        Intent incall = nextStarted(InCallActivity.class);
        assertNotNull("InCallActivity opens", incall);
        ActivityController<InCallActivity> c = Robolectric.buildActivity(InCallActivity.class, incall).setup();
        waitFor(() -> lc().getCurrentCall() != null && lc().getCurrentCall().getState() == LinphoneCall.State.StreamsRunning);
        // Three seconds of looper time let the call screen's timer advance, giving the 00:03
        // asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        InCallActivity screen = c.get();
        assertEquals(number, ((TextView) screen.findViewById(R.id.incall_number)).getText().toString());
        assertEquals("通话中", ((TextView) screen.findViewById(R.id.incall_state)).getText().toString());
        assertEquals("00:03", ((TextView) screen.findViewById(R.id.incall_duration)).getText().toString());
        screen.findViewById(R.id.incall_hangup).performClick();
        assertTrue(screen.isFinishing());
        // After the hang-up click, no call remains and no looper time is needed for that.
        assertEquals(0, lc().getCallsNb());
        assertEquals(1, lc().getCallLogs().length); // the SIP stack's log of the call ...
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lc().getCallLogs().length); // ... which the call-end broadcast clears
    }

    @Test
    public void directModeAndSmartModeOnWifiPlaceSipCalls() throws Exception {
        MainActivity main = launchMain();
        // Mode 1 places the call over SIP directly, so talkAndHangUp sees InCallActivity.
        new ConfigManager(app).setDialMode(1);
        talkAndHangUp(main, "13912345678");

        new ConfigManager(app).setDialMode(4); // CallSetActivity's third option
        // On wifi, mode 4 places a SIP call; after switching to mobile, the same number goes to
        // DialActivity with phone_number set and no SIP call is made.
        setWifi(true);
        talkAndHangUp(main, "02166668888");
        setWifi(false);
        dial(main, "02166668888");
        assertEquals("02166668888", nextStarted(DialActivity.class).getStringExtra("phone_number"));
        assertEquals(0, lc().getCallsNb());
    }

    @Test
    public void incomingSipCallCanBeAnsweredOrDeclined() throws Exception {
        launchMain();
        // The call is simulated on the SIP core itself; the ringing screen is built from the
        // intent it caused MainActivity to start.
        lc().simulateIncomingCall("13700001111");
        Intent incoming = nextStarted(IncomingCallActivity.class);
        assertNotNull(incoming);
        IncomingCallActivity ring = Robolectric.buildActivity(IncomingCallActivity.class, incoming).setup().get();
        assertEquals("13700001111", ((TextView) ring.findViewById(R.id.incoming_caller)).getText().toString());
        ring.findViewById(R.id.incoming_answer).performClick();
        // Answering reaches StreamsRunning without any looper time passing.
        assertEquals(LinphoneCall.State.StreamsRunning, lc().getCurrentCall().getState());
        assertTrue(ring.isFinishing());
        InCallActivity talk = Robolectric.buildActivity(InCallActivity.class, nextStarted(InCallActivity.class)).setup().get();
        talk.findViewById(R.id.incall_hangup).performClick();
        assertEquals(0, lc().getCallsNb());

        lc().simulateIncomingCall("13700002222");
        ring = Robolectric.buildActivity(IncomingCallActivity.class, nextStarted(IncomingCallActivity.class)).setup().get();
        // Declining must close the ringing screen, leave no call and start no InCallActivity.
        ring.findViewById(R.id.incoming_decline).performClick();
        assertTrue(ring.isFinishing());
        assertEquals(0, lc().getCallsNb());
        assertNull(nextStarted(InCallActivity.class));
    }

    @Test
    public void dialSettingsChangeHowTheNextNumberIsPlaced() throws Exception {
        MainActivity main = launchMain();
        // no mode chosen yet: the dial-mode dialog asks; 回拨 keeps callback and places this number by callback
        dial(main, "13912345678");
        // With no dial mode stored, the dial click adds this dialog fragment under the tag
        // CallDialerLog.
        CallDialerLog chooser = (CallDialerLog) main.getSupportFragmentManager().findFragmentByTag("CallDialerLog");
        assertNotNull(chooser);
        chooser.getView().findViewById(R.id.huibo).performClick();
        assertEquals("13912345678", nextStarted(DialActivity.class).getStringExtra("phone_number"));
        // The callback choice has been stored, so no dialog appears and the number goes straight
        // to DialActivity.
        dial(main, "13912345679"); // asks no more
        assertEquals("13912345679", nextStarted(DialActivity.class).getStringExtra("phone_number"));

        // Settings > 拨打设置 > 直拨
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_dial_setting).performClick();
        // CallSetActivity stays open across the calls below; each option click changes the mode
        // that the next dial on the main screen uses: checked_1 leads to a SIP call, checked_2
        // back to DialActivity.
        CallSetActivity set = Robolectric.buildActivity(CallSetActivity.class, nextStarted(CallSetActivity.class)).setup().get();
        set.findViewById(R.id.checked_1).performClick();
        talkAndHangUp(main, "13912345678");
        set.findViewById(R.id.checked_2).performClick();
        dial(main, "13912345670");
        assertEquals("13912345670", nextStarted(DialActivity.class).getStringExtra("phone_number"));
        assertEquals(0, lc().getCallsNb());
    }

    @Test
    public void chosenSkinRecoloursTheSkinViews() throws Exception {
        MainActivity main = launchMain();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ActivityController<SinkActivity> c = Robolectric.buildActivity(SinkActivity.class).setup();
        // ig1 marks the default skin; after tapping skin_02 the marker moves to ig2.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ig1).getVisibility());
        c.get().findViewById(R.id.skin_02).performClick();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ig2).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.ig1).getVisibility());
        // The second entry of getSkinColor is the colour the chosen skin is expected to apply.
        int orange = ColorManager.getInstance().getSkinColor(app)[1];
        // The main screen, built before the choice, is recoloured in place: the selected tab's
        // label takes the new colour, the unselected one does not.
        assertEquals(orange, textColor(main, R.id.txt1)); // the chosen tab
        assertTrue(textColor(main, R.id.txt2) != orange);
        assertEquals(orange, ((ColorDrawable) account.findViewById(R.id.v1).getBackground()).getColor()); // ColorTextViewBC
        // kept: the next start and the skin screen show it
        assertEquals(orange, ((ColorTextView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.txt1)).getCurrentTextColor());
        // A freshly built SinkActivity still marks skin 2, so the choice was stored, not just
        // applied to open screens.
        SinkActivity again = Robolectric.buildActivity(SinkActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ig2).getVisibility());
    }

    @Test
    public void dialBannerShowsNewsTitlesAndTheNewsBroadcastOpensTheCentre() throws Exception {
        AXiaoXi centre = Robolectric.buildActivity(AXiaoXi.class).setup().get();
        // Opening the centre fills the dbutil store; the test waits until it holds as many rows as
        // the backend seed has titles before launching the main screen.
        waitFor(() -> new dbutil(app).find().size() == seedNewsTitles().size());
        centre.finish();
        MainActivity main = launchMain();
        ScrollBanner banner = main.findViewById(R.id.tv_banner);
        // The banner must list the seed titles in the same order and show the first in tv_banner1.
        assertEquals(seedNewsTitles(), banner.getList());
        assertEquals(seedNewsTitles().get(0), ((TextView) banner.findViewById(R.id.tv_banner1)).getText().toString());

        // commit writes synchronously, so the title and msg are stored before the broadcast is
        // sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("title", "新消息")
                .putString("msg", "充值送话费").commit();
        app.sendBroadcast(new Intent("action_xiaoxi"));
        // The broadcast is delivered to the main screen only when the main looper runs, after
        // which its dialog is the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新消息", ((TextView) dialog.findViewById(R.id.xiaoxi_title)).getText().toString());
        assertEquals("充值送话费", ((TextView) dialog.findViewById(R.id.xiaoxi_message)).getText().toString());
        // The positive button must start AXiaoXi and dismiss the dialog.
        dialog.findViewById(R.id.xiaoxi_positive).performClick(); // 查看
        assertNotNull(nextStarted(AXiaoXi.class));
        assertFalse(dialog.isShowing());
    }

    private static List<String> seedNewsTitles() {
        List<String> titles = new ArrayList<>();
        // Titles keep the order of Backend's news array; the banner and list assertions compare
        // against that order.
        for (JsonElement e : Backend.table("main").getAsJsonArray("news")) {
            titles.add(e.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    @Test
    public void messageCentreListsTheBackendsNewsNewestFirst() throws Exception {
        AXiaoXi centre = Robolectric.buildActivity(AXiaoXi.class).setup().get();
        ListView list = centre.findViewById(R.id.xiaoxi_list);
        // The list fills from the backend asynchronously, so the adapter's count is polled until
        // it matches the seed.
        waitFor(() -> list.getAdapter().getCount() == seedNewsTitles().size());
        // getView with a null convertView builds a fresh first row.
        View first = list.getAdapter().getView(0, null, list);
        // seed news 3 is the newest
        assertEquals(seedNewsTitles().get(0), ((TextView) first.findViewById(R.id.xiaoxi_item_title)).getText().toString());
        assertEquals(View.GONE, centre.findViewById(R.id.xiaoxi_empty).getVisibility());
        // The local store holds as many items as the list, so the centre saves what it shows.
        assertEquals(seedNewsTitles().size(), new dbutil(app).find().size());
    }

    @Test
    public void badNumbersAndNoNetworkPlaceNoCall() throws Exception {
        MainActivity main = launchMain();
        // A five-digit number is too short, and an eight-digit number is rejected as a landline
        // without area code; each has its own toast.
        String[][] cases = { { "12345", "号码错误,输入的号码长度不够！" }, { "87654321", "号码错误,固定电话需添加区号方可拨打,请重新输入!" } };
        for (String[] c : cases) {
            // Mode 0 is reset on each round because the 直拨 tap below stores mode 1, which would
            // stop the dialog from appearing on the next round.
            new ConfigManager(app).setDialMode(0);
            dial(main, c[0]);
            ((CallDialerLog) main.getSupportFragmentManager().findFragmentByTag("CallDialerLog")).getView()
                    .findViewById(R.id.zhibo).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a mode 1 dial must show the network toast, place no SIP call and
        // open no InCallActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        dial(main, "13912345678"); // mode 1, kept from the dialog's 直拨
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lc().getCallsNb());
        assertNull(nextStarted(InCallActivity.class));
    }
}
