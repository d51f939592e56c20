/*
 * Drives the member-centre screens under Robolectric against the local Backend, whose JSON in
 * Backend.data the tests read and edit so that later answers gain rows or fail. Before every test,
 * setUp starts the backend, makes MEMBER the logged-in phone, switches test payment off and clears
 * the shared AccountFxInfo, so member data must be loaded again through preload or MainActivity's
 * resume. Answers arrive off the main thread, so waitFor and settle alternate idling the main
 * looper with real sleeps. Rows are compared as the '|'-joined visible texts that row builds. A
 * LinphoneService created in the last test is kept in sip and destroyed in tearDown.
 */
package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.fenxiao.AccountListActivity;
import com.talsalia.yiqitong.fenxiao.CashActivity;
import com.talsalia.yiqitong.fenxiao.CashListActivity;
import com.talsalia.yiqitong.fenxiao.AddPartnerActivity;
import com.talsalia.yiqitong.fenxiao.AgentActivity;
import com.talsalia.yiqitong.fenxiao.ChargeChooseActivity;
import com.talsalia.yiqitong.fenxiao.KaMiActivity;
import com.talsalia.yiqitong.fenxiao.LowerListActivity;
import com.talsalia.yiqitong.fenxiao.MemberPackageActivity;
import com.talsalia.yiqitong.fenxiao.ZhuCeActivity;
import com.talsalia.yiqitong.fenxiao.YongJinActivity;
import com.talsalia.yiqitong.fenxiao.TixianActivity;
import com.talsalia.yiqitong.fenxiao.PartnerActivity;
import com.talsalia.yiqitong.fenxiao.TestCodeActivity;
import com.talsalia.yiqitong.fxnet.PreloadingHttp;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.linpone.LinphoneService;
import com.talsalia.yiqitong.tools.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import billing.Payment;

/** The member centre's lists: account flow, team, card keys, packages, membership, partner levels and centre. */
@RunWith(RobolectricTestRunner.class)
public class MemberListJobsTest {
    /**
     * Used as the logged-in phone and as the key under which memberRows and the member lookups
     * find this member's rows.
     */
    static final String MEMBER = "13800138000"; // a partner, 金牌会员, in the backend's seed
    /**
     * Set only when MainActivity starts LinphoneService in partnerCentreAndItsRecords; it stays
     * null in every other test, which tearDown checks for.
     */
    private ServiceController<LinphoneService> sip;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that every screen's request has a server to answer it.
        Backend.start();
        UserConfig.getInstance().phone = MEMBER;
        // With paying off, each charge screen below ends in 支付未完成 and the stored orders stay
        // unpaid, which the package and level tests assert.
        Payment.setPaidForTest(false);
        // AccountFxInfo is a shared instance, so clearing it means screens see no member data
        // until preload or MainActivity refreshes it, and preload's wait cannot pass on values
        // left by an earlier test.
        AccountFxInfo.instace().clean(RuntimeEnvironment.getApplication());
    }

    /** The member data refreshed as MainActivity does on resume. */
    static AccountFxInfo preload() throws InterruptedException {
        // The object is only constructed and nothing else is called on it; the wait below watches
        // the shared AccountFxInfo fill in.
        new PreloadingHttp(RuntimeEnvironment.getApplication());
        AccountFxInfo afi = AccountFxInfo.instace();
        // An h_allcash of "0" counts as not yet loaded, alongside a zero level1 and a null
        // xian_xq; all three must hold before the screens that read them are started.
        waitFor("member data", () -> afi.level1 > 0 && afi.xian_xq != null && !"0".equals(afi.h_allcash));
        return afi;
    }

    /** Idles the main looper until cond holds, at most ~10 s. */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // At most 200 rounds of idle plus a 50 ms sleep, about 10 s in all; the sleep gives
        // network threads time to post, and the idle runs on the main looper what they posted.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs callbacks posted after the last check, and the message what tells
        // which wait timed out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, cond.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible, as a launch would.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if id names a view that is not a TextView, and
        // NullPointerException if no such view is found.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts of row i of a list, as the user sees them. */
    static String row(ListView lv, int i) {
        StringBuilder sb = new StringBuilder();
        // A null convertView makes the adapter inflate a fresh row, so the text does not depend on
        // which rows the ListView has laid out; i is an adapter position and must be below
        // getCount.
        texts(lv.getAdapter().getView(i, null, lv), sb);
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        // Each visible, non-empty TextView, Buttons and EditTexts included, adds its text and a
        // '|'; for a row holding "A", an empty label and a hidden "B", the result is "A|".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static int count(ListView lv) {
        // Returns -1 until a screen sets its adapter, so waits such as count(lv) > 0 stay false
        // until the first answer has built one.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    /** A finger pulls the view down by 400 px and lets go. */
    static void pullDown(View v) {
        // All four events share down time t and are stamped 0, 50, 100 and 150 ms after it, with y
        // going 10, 200, 410, 410 at x 50: a 400 px drag downward, ending in a release.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 410, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 410, 0));
    }

    /** The pull layout's header: how the last pull went. */
    static String header(Activity a) {
        // Assumes child 0 of the refresh layout is the header TextView whose text reports the
        // outcome, 刷新成功 or 刷新失败 in the tests below.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.shop_refresh_view)).getChildAt(0)).getText().toString();
    }

    /** Pulls a down once its last pull has closed; the list hears at once that the refresh emptied it. */
    static void refresh(Activity a, ListView lv) throws InterruptedException {
        // One second of looper time passes first, so the header of an earlier pull has closed
        // before this pull begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullDown(a.findViewById(R.id.shop_refresh_view));
        // 200 ms of real time pass without idling; ListView.getCount returns the count the view
        // was last told of, so equality with the adapter's count shows the adapter told the list
        // at once.
        Thread.sleep(200);
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
    }

    /** Idles the main looper for about a second while the backend's answers arrive. */
    static void settle() throws InterruptedException {
        // 20 rounds of idle and a 50 ms sleep, about 1 s, used where nothing visible marks the end
        // of the answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static JsonArray memberRows(String key) {
        // Gson returns the stored arrays themselves, so adding to the result changes what the
        // backend answers next; a missing memberList or key fails with NullPointerException, and a
        // missing MEMBER entry yields null.
        return Backend.data.getAsJsonObject("memberList").getAsJsonObject(key).getAsJsonArray(MEMBER);
    }

    static JsonObject lastOrder() {
        JsonArray orders = Backend.data.getAsJsonObject("memberList").getAsJsonArray("orders");
        // Reads the last stored order, which the tests take as the one the preceding pay click
        // created; an empty orders array throws IndexOutOfBoundsException.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void accountFlowTabsAndPullDownRefresh() throws Exception {
        // With a null intent the screen opens on the rebate list, which holds the two rows seeded
        // for MEMBER.
        AccountListActivity a = start(AccountListActivity.class, null);
        ListView rebates = a.findViewById(R.id.lv_account_record);
        waitFor("rebates", () -> count(rebates) == 2);
        assertTrue(row(rebates, 0), row(rebates, 0).contains("一级会员购买套餐返佣|2026-12-01 10:20|+ 12.00|"));
        settle(); // the other three tabs' first pages, asked for together, arrive too

        // Each tab button swaps which list is visible; the other tabs' lists stay in the layout
        // but hidden, as the GONE check on rebates shows.
        a.findViewById(R.id.a2).performClick();
        ListView packages = a.findViewById(R.id.lv_account_record2);
        waitFor("packages", () -> count(packages) == 2);
        assertEquals(View.VISIBLE, packages.getVisibility());
        assertEquals(View.GONE, rebates.getVisibility());
        assertTrue(row(packages, 1), row(packages, 1).contains("孙七|账户：13800138004|购买:季度套餐|"));
        assertTrue(row(packages, 1).contains("2级收益|+ 8.00|"));
        a.findViewById(R.id.a3).performClick();
        ListView cards = a.findViewById(R.id.lv_account_record3);
        waitFor("cards", () -> count(cards) == 1);
        assertTrue(row(cards, 0), row(cards, 0).contains("购买:50元充值卡|"));
        a.findViewById(R.id.a4).performClick();
        ListView taobao = a.findViewById(R.id.lv_account_recor4);
        waitFor("taobao", () -> count(taobao) == 1);
        assertTrue(row(taobao, 0), row(taobao, 0).contains("保温杯 500ml|2026-12-05 20:15|售价 39.90|+ 2.40|"));

        // a new rebate reaches the backend; pulling the first tab down shows it
        JsonObject r = new JsonObject();
        r.addProperty("nickname", "小赵");
        r.addProperty("phone", "13800000301");
        r.addProperty("remark", "一级会员购买会员等级返佣");
        r.addProperty("money", "9.90");
        r.addProperty("ctime", "2026-12-09 08:00");
        // Appended in place to MEMBER's rebate array, so the next rebate request returns three
        // rows with this one last.
        memberRows("rebates").add(r);
        // The rebate tab is selected again before pulling, so that the pull reloads that tab's
        // list.
        a.findViewById(R.id.a1).performClick();
        pullDown(a.findViewById(R.id.shop_refresh_view));
        // The 2 seeded rows plus the new one make 3, and the new row sits at position 2.
        waitFor("refreshed", () -> count(rebates) == 3);
        assertTrue(row(rebates, 2), row(rebates, 2).contains("小赵|"));
    }

    @Test
    public void pullDownRefreshEndsAsARefreshAlsoWhenTheServerFails() throws Exception {
        // Four screens, each with a pull-down list: TixianActivity on its failed-withdrawals type,
        // the commission list, the withdrawal log and the account flow; lists holds each screen's
        // list id at the same index.
        Activity[] screens = {start(TixianActivity.class, new Intent().putExtra("tixian_type", TixianActivity.CASH_FAILED)),
                start(YongJinActivity.class, null), start(CashListActivity.class, null), start(AccountListActivity.class, null)};
        int[] lists = {R.id.agent_tixian, R.id.agent_yongjin, R.id.lv_account_record, R.id.lv_account_record};
        for (int i = 0; i < screens.length; i++) {
            Activity a = screens[i];
            ListView lv = a.findViewById(lists[i]);
            waitFor("loaded " + i, () -> count(lv) > 0);
            // refresh also asserts that emptying the list reached the ListView at once; after that
            // each screen must end in 刷新成功 with rows again.
            refresh(a, lv);
            waitFor("refreshed " + i, () -> "刷新成功".equals(header(a)) && count(lv) > 0);
        }
        JsonObject me = Backend.data.getAsJsonObject("member").getAsJsonObject("members").getAsJsonObject(MEMBER);
        me.remove("records"); // no withdrawals: an error code
        Activity cash = screens[2];
        // screens[2], the withdrawal log, must report 刷新失败 both for the error code here and for
        // the HTTP 500 below.
        refresh(cash, cash.findViewById(R.id.lv_account_record));
        waitFor("no records", () -> "刷新失败".equals(header(cash)));
        me.addProperty("records", ""); // a broken record: HTTP 500
        refresh(cash, cash.findViewById(R.id.lv_account_record));
        waitFor("cash log failed", () -> "刷新失败".equals(header(cash)));

        // The account flow's tabs are broken one at a time, and each tab has to be selected and
        // loaded before its pull.
        AccountListActivity flow = (AccountListActivity) screens[3];
        Backend.data.getAsJsonObject("memberList").addProperty("rebates", ""); // HTTP 500
        refresh(flow, flow.findViewById(R.id.lv_account_record));
        waitFor("rebates failed", () -> "刷新失败".equals(header(flow)));
        flow.findViewById(R.id.a2).performClick();
        // The second tab loads on its first click, and its pull is tested only after its two rows
        // have arrived.
        waitFor("packages", () -> count(flow.findViewById(R.id.lv_account_record2)) == 2);
        memberRows("packageCommission").add("?"); // a row the app can't read
        refresh(flow, flow.findViewById(R.id.lv_account_record2));
        waitFor("package log unreadable", () -> "刷新失败".equals(header(flow)));
        flow.findViewById(R.id.a4).performClick();
        waitFor("taobao", () -> count(flow.findViewById(R.id.lv_account_recor4)) == 1);
        // fxLog feeds the fourth tab, as the failure expected below shows; replacing its array
        // with a string breaks that answer.
        Backend.data.getAsJsonObject("memberList").addProperty("fxLog", "");
        refresh(flow, flow.findViewById(R.id.lv_account_recor4));
        waitFor("taobao log failed", () -> "刷新失败".equals(header(flow)));
    }

    @Test
    public void teamByLevel() throws Exception {
        // Member data is loaded before the screen opens, so the header texts checked below have
        // data to show.
        preload();
        LowerListActivity a = start(LowerListActivity.class, null);
        ListView team = a.findViewById(R.id.lv_account_list);
        waitFor("level 1", () -> count(team) == 2);
        // The total of 4 is the sum of the three level lists below: 2 in 一级, 1 in 二级 and 1 in 三级.
        assertEquals("我的团队(4)", text(a, R.id.user_info));
        assertEquals("创建日期：2026-01-05", text(a, R.id.user_date));
        assertEquals("一级(2)", text(a, R.id.account_lower1));
        // An exact row match: nickname, account, join time and level, in the row layout's order.
        assertEquals("昵称:王五|账号:13800138002|2026-02-01 08:00|银牌会员|", row(team, 0));
        assertTrue(row(team, 1), row(team, 1).startsWith("昵称:赵六|"));
        // Each level button reloads the same ListView with that level's rows, which is why the
        // list is looked up again inside each wait.
        a.findViewById(R.id.account_lower2).performClick();
        waitFor("level 2", () -> count(a.<ListView>findViewById(R.id.lv_account_list)) == 1);
        assertTrue(row(a.findViewById(R.id.lv_account_list), 0).startsWith("昵称:孙七|"));
        a.findViewById(R.id.account_lower3).performClick();
        waitFor("level 3", () -> count(a.<ListView>findViewById(R.id.lv_account_list)) == 1);
        assertTrue(row(a.findViewById(R.id.lv_account_list), 0).startsWith("昵称:周八|"));
    }

    @Test
    public void teamAnswerStaysWithItsLevelAndRefreshEnds() throws Exception {
        preload();
        LowerListActivity a;
        synchronized (Backend.class) { // the backend answers 一级 only after the switch to 二级
            a = start(LowerListActivity.class, null);
            a.findViewById(R.id.account_lower2).performClick();
        }
        // Both answers now arrive, 一级's last; it must not replace the 二级 list, which holds one row
        // where 一级 has two.
        settle();
        ListView team = a.findViewById(R.id.lv_account_list);
        assertEquals(1, count(team));
        assertTrue(row(team, 0), row(team, 0).startsWith("昵称:孙七|"));
        // A pull on 二级 must end with 刷新成功 and still show only 二级's single row.
        pullDown(a.findViewById(R.id.shop_refresh_view));
        waitFor("refreshed", () -> "刷新成功".equals(header(a)));
        assertEquals(1, count(a.findViewById(R.id.lv_account_list)));
    }

    @Test
    public void cardKeysTabsSearchAndTopUpMoveACard() throws Exception {
        JsonObject friend = new JsonObject(); // a registered user to top up
        friend.addProperty("uid", "10001");
        friend.addProperty("phone", "13800138002");
        friend.addProperty("balance", 5);
        friend.addProperty("valid_date", "2026-12-31");
        // Filed under its phone in the backend's users table; the top-up below is accepted only
        // for this phone, and it raises balance from 5 to 55.
        Backend.table("users").add("13800138002", friend);

        KaMiActivity a = start(KaMiActivity.class, null);
        ListView list = a.findViewById(R.id.kami_list);
        waitFor("all cards", () -> count(list) == 3);
        // The tab labels carry counts: all 3 cards split into 1 topped up and 2 not.
        assertEquals("全部(3)", text(a, R.id.yishiy));
        assertEquals("已充值(1)", text(a, R.id.wei));
        assertEquals("未充值(2)", text(a, R.id.guoq2));
        // A topped-up card's last column reads 已充值, while unused cards read 充值 and open the top-up
        // dialog.
        assertEquals("86000003|559203|30元|已充值|", row(list, 2));

        EditText search = a.findViewById(R.id.et_seach);
        search.setText("0002");
        // IME_ACTION_SEARCH acts as the keyboard's search key; "0002" matches only card 86000002.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search", () -> count(a.<ListView>findViewById(R.id.kami_list)) == 1);
        assertEquals("86000002|284615|100元|充值|", row(a.findViewById(R.id.kami_list), 0));
        // iv_title_right4 clears the search, which brings back all 3 rows.
        a.findViewById(R.id.iv_title_right4).performClick();
        waitFor("search cleared", () -> count(a.<ListView>findViewById(R.id.kami_list)) == 3);

        a.findViewById(R.id.a3).performClick();
        waitFor("not topped up", () -> count(a.<ListView>findViewById(R.id.kami_list)) == 2);
        ListView unused = a.findViewById(R.id.kami_list);
        // A fresh row from the adapter; clicking its kami_state opens the top-up dialog for unused
        // row 0.
        View first = unused.getAdapter().getView(0, null, unused);
        first.findViewById(R.id.kami_state).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.haoma)).setText("13900000000"); // no such user: the card stays unused
        dialog.findViewById(R.id.chongzhi_bt).performClick();
        // An unknown phone is refused with a toast, while the dialog stays open and both unused
        // cards stay listed.
        waitFor("refused", () -> "充值手机号错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(2, count(a.<ListView>findViewById(R.id.kami_list)));
        ((EditText) dialog.findViewById(R.id.haoma)).setText("13800138002");
        dialog.findViewById(R.id.chongzhi_bt).performClick();
        // A registered phone succeeds: the dialog closes and the 未充值 list drops from 2 to 1.
        waitFor("topped up", () -> !dialog.isShowing() && count(a.<ListView>findViewById(R.id.kami_list)) == 1);
        assertEquals("86000002|284615|100元|充值|", row(a.findViewById(R.id.kami_list), 0));
        // The tab counts follow, 已充值 going from 1 to 2 and 未充值 from 2 to 1.
        assertEquals("已充值(2)", text(a, R.id.wei));
        assertEquals("未充值(1)", text(a, R.id.guoq2));
        // The card's value reached the user record added above, taking balance from 5 to 55.
        assertEquals(55.0, friend.get("balance").getAsDouble(), 0.001);

        a.findViewById(R.id.a2).performClick();
        waitFor("topped up tab", () -> count(a.<ListView>findViewById(R.id.kami_list)) == 2);
        // The two rows are joined because the test does not fix their order; the moved card shows
        // the phone it topped up.
        String moved = row(a.findViewById(R.id.kami_list), 0) + row(a.findViewById(R.id.kami_list), 1);
        assertTrue(moved, moved.contains("86000001|13800138002|"));
    }

    @Test
    public void cardKeysAnswerStaysWithItsTabAndRefreshSaysHowItEnded() throws Exception {
        KaMiActivity a;
        synchronized (Backend.class) { // the backend answers 全部 only after the switch to 未充值
            a = start(KaMiActivity.class, null);
            a.findViewById(R.id.a3).performClick();
        }
        settle();
        // 2 rows, the 未充值 count, rather than the 3 that the late 全部 answer holds.
        assertEquals(2, count(a.findViewById(R.id.kami_list)));
        View refresh = a.findViewById(R.id.shop_refresh_view);
        pullDown(refresh);
        // Waits until the header reports success; the list must still hold the 2 unused cards.
        waitFor("refreshed", () -> "刷新成功".equals(header(a)));
        assertEquals(2, count(a.findViewById(R.id.kami_list)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header bar closes
        memberRows("cards").add(new JsonObject()); // a broken row: the backend answers HTTP 500
        pullDown(refresh);
        // The pull after the broken row must end with 刷新失败 in the header.
        waitFor("refresh failed", () -> "刷新失败".equals(header(a)));
    }

    @Test
    public void registrationsRefreshTellsTheListAtOnceAndEnds() throws Exception {
        ZhuCeActivity a = start(ZhuCeActivity.class, null);
        ListView list = a.findViewById(R.id.agent_zhuc);
        waitFor("registrations", () -> count(list) == 2);
        // Nothing is idled between the pull and the next assertion, so that assertion checks what
        // happened synchronously inside the touch handling.
        pullDown(a.findViewById(R.id.shop_refresh_view));
        assertEquals(0, list.getCount()); // the rows were dropped on the main thread and the ListView told
        // The answer then restores both rows.
        waitFor("refreshed", () -> "刷新成功".equals(header(a)));
        assertEquals(2, count(list));
    }

    @Test
    public void packagesGoThroughChargeChooseToAnUnpaidOrder() throws Exception {
        MemberPackageActivity a = start(MemberPackageActivity.class, null);
        ListView cardSets = a.findViewById(R.id.member_package);
        ListView packages = a.findViewById(R.id.member_package2);
        // Card sets and packages load into two lists on one screen, and the wait needs both.
        waitFor("both lists", () -> count(cardSets) == 2 && count(packages) == 2);
        assertEquals(MEMBER, text(a, R.id.tv_agent_phone));
        assertEquals("50元充值卡（10张）|￥400|", row(cardSets, 0));
        assertEquals("包月畅聊  每月1000分钟国内通话|￥30|", row(packages, 0));

        packages.performItemClick(null, 0, 0);
        // Robolectric only records the intent, so the charge screen is built from it to go on.
        ChargeChooseActivity c = start(ChargeChooseActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("每月1000分钟国内通话", text(c, R.id.charge_title));
        assertEquals("￥30", text(c, R.id.charge_price));
        // WeChat is chosen before paying; the stored order's paytype of "2" is checked below.
        c.findViewById(R.id.charge_wechat).performClick();
        c.findViewById(R.id.charge_pay).performClick();
        // Paying is off, so the result reads 支付未完成 and names the order number, and the pay button
        // remains enabled.
        waitFor("paid?", () -> text(c, R.id.charge_result).startsWith("支付未完成"));
        JsonObject order = lastOrder();
        assertEquals("package", order.get("kind").getAsString());
        assertEquals("1", order.get("gid").getAsString());
        assertEquals("2", order.get("paytype").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertTrue(text(c, R.id.charge_result).contains(order.get("order_no").getAsString()));
        assertTrue(c.findViewById(R.id.charge_pay).isEnabled());

        // The card set at position 1, paid without choosing a method.
        cardSets.performItemClick(null, 1, 1);
        ChargeChooseActivity c2 = start(ChargeChooseActivity.class, shadowOf(a).getNextStartedActivity());
        c2.findViewById(R.id.charge_pay).performClick();
        waitFor("card set order", () -> text(c2, R.id.charge_result).startsWith("支付未完成"));
        assertEquals("cards", lastOrder().get("kind").getAsString());
        assertEquals("750", lastOrder().get("price").getAsString());
        // Payment.requests records each payment request as a string, and this one must read
        // "1:<order_no>:750" for the new order.
        assertTrue(Payment.requests.contains("1:" + lastOrder().get("order_no").getAsString() + ":750"));
    }

    @Test
    public void becomingAMemberAndPartnerLevels() throws Exception {
        AgentActivity a = start(AgentActivity.class, null);
        ListView levels = a.findViewById(R.id.agent_levels);
        waitFor("levels", () -> count(levels) == 3);
        // Checked before any preload: with the member data cleared in setUp, the screen offers the
        // levels.
        assertEquals("您还不是会员，请选择会员等级", text(a, R.id.agent_level));
        assertEquals("金牌会员  一级返佣15%，二级8%，三级3%|￥299|", row(levels, 1));
        // Row 1, 金牌会员 at ￥299, leads to an unpaid order of kind level with gid 22.
        levels.performItemClick(null, 1, 1);
        ChargeChooseActivity c = start(ChargeChooseActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("金牌会员", text(c, R.id.charge_title));
        c.findViewById(R.id.charge_pay).performClick();
        waitFor("level order", () -> text(c, R.id.charge_result).startsWith("支付未完成"));
        assertEquals("level", lastOrder().get("kind").getAsString());
        assertEquals("22", lastOrder().get("gid").getAsString());
        assertEquals("unpaid", lastOrder().get("status").getAsString());

        // Member data is loaded now, so the partner screen's titles and descriptions have values.
        preload();
        AddPartnerActivity p = start(AddPartnerActivity.class, null);
        assertEquals("省级合伙人", text(p, R.id.partner_shen));
        assertEquals("享省内会员消费分成", text(p, R.id.partner_shen_xq));
        assertEquals("市级合伙人", text(p, R.id.partner_shi));
        assertEquals("享县内会员消费分成", text(p, R.id.partner_xian_xq));
    }

    @Test
    public void partnerCentreAndItsRecords() throws Exception {
        JsonObject me = Backend.data.getAsJsonObject("member").getAsJsonObject("members").getAsJsonObject(MEMBER);
        me.addProperty("paypwd", "135790"); // the partner's withdrawal password, set earlier
        // Saved to preferences under user_phone before MainActivity is built.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_phone", MEMBER);
        // the member centre is a tab of MainActivity, whose resume refreshes the member data
        MainActivity.flash = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Drains every service start the application recorded; only LinphoneService is created,
        // and only created, with its controller kept in sip so that tearDown destroys it.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LinphoneService.class.getName().equals(started.getComponent().getClassName())) {
                sip = Robolectric.buildService(LinphoneService.class, started).create();
            }
        }
        AccountFxInfo afi = AccountFxInfo.instace();
        // Waits for islowerpwd and the money fields as MainActivity's refresh writes them.
        waitFor("member data", () -> afi.islowerpwd && "500".equals(afi.h_allcash) && "10".equals(afi.min_price));
        PartnerActivity a = start(PartnerActivity.class, null);
        // The figures as the member data holds them: 500 in total, of which 400 can be withdrawn.
        assertEquals("累计佣金：500", text(a, R.id.partner_allcash));
        assertEquals("可提现：400", text(a, R.id.partner_cash));
        assertEquals("今日销售额\n1280", text(a, R.id.partner_sale));
        assertEquals("今日新增会员\n3", text(a, R.id.partner_member));

        a.findViewById(R.id.partner_tixian3).performClick();
        // partner_tixian3 opens TixianActivity on failed withdrawals, titled 提现失败, built from the
        // recorded intent.
        TixianActivity failed = start(TixianActivity.class, shadowOf(a).getNextStartedActivity());
        ListView failedList = failed.findViewById(R.id.agent_tixian);
        waitFor("failed withdrawals", () -> count(failedList) == 1);
        assertEquals("提现失败", text(failed, R.id.tv_title));
        assertEquals("账户信息有误|提现到：银行卡 6222****1234|2026-11-28 15:30|提现失败|- 80.00|", row(failedList, 0));

        a.findViewById(R.id.partner_yongjin).performClick();
        YongJinActivity yongjin = start(YongJinActivity.class, shadowOf(a).getNextStartedActivity());
        ListView yongjinList = yongjin.findViewById(R.id.agent_yongjin);
        waitFor("package commission", () -> count(yongjinList) == 2);
        // mei_yongjin is hidden once commission rows exist.
        assertEquals(View.GONE, yongjin.findViewById(R.id.mei_yongjin).getVisibility());
        assertTrue(row(yongjinList, 0), row(yongjinList, 0).contains("王五|账户：13800138002|购买:包月畅聊套餐|"));

        a.findViewById(R.id.partner_zhuce).performClick();
        ZhuCeActivity zhuce = start(ZhuCeActivity.class, shadowOf(a).getNextStartedActivity());
        ListView zhuceList = zhuce.findViewById(R.id.agent_zhuc);
        waitFor("registrations", () -> count(zhuceList) == 2);
        assertEquals("昵称:未设置|账号:13800000302|2026-12-08 18:40|新注册|", row(zhuceList, 1));

        // partner withdrawal: the password, then 100 to the Alipay account; it shows among 提现中
        a.findViewById(R.id.partner_withdraw).performClick();
        // The withdrawal first asks for the password set at the top of this test.
        TestCodeActivity code = start(TestCodeActivity.class, shadowOf(a).getNextStartedActivity());
        ((EditText) code.findViewById(R.id.test_key)).setText("135790");
        code.findViewById(R.id.test_commit).performClick();
        // The right password finishes the screen and starts CashActivity with is_agent set to
        // isAgent3.
        waitFor("password checked", code::isFinishing);
        Intent cashIntent = shadowOf(code).getNextStartedActivity();
        assertEquals(TestCodeActivity.isAgent3, cashIntent.getIntExtra("is_agent", 0));
        CashActivity cash = start(CashActivity.class, cashIntent);
        ((EditText) cash.findViewById(R.id.et_cash_num)).setText("100");
        cash.findViewById(R.id.cb_alipay).performClick();
        cash.findViewById(R.id.tv_cash_key).performClick(); // the SMS code the withdrawal needs
        // Backend.smsCodes holds the code sent to each phone, and the test types it in as the user
        // would.
        waitFor("code sent", () -> Backend.smsCodes.containsKey(MEMBER));
        ((EditText) cash.findViewById(R.id.et_cash_key)).setText(Backend.smsCodes.get(MEMBER));
        cash.findViewById(R.id.tv_cash_commit).performClick();
        // The screen finishing is the sign that the withdrawal went through.
        waitFor("withdrawn", cash::isFinishing);
        a.findViewById(R.id.partner_tixian2).performClick();
        TixianActivity pending = start(TixianActivity.class, shadowOf(a).getNextStartedActivity());
        ListView pendingList = pending.findViewById(R.id.agent_tixian);
        // partner_tixian2 opens the pending list, which now holds exactly this withdrawal of 100
        // to the Alipay account.
        waitFor("pending withdrawals", () -> count(pendingList) == 1);
        assertTrue(row(pendingList, 0), row(pendingList, 0).contains("提现到：zhangsan@mail.example|"));
        assertTrue(row(pendingList, 0).endsWith("提现中|- 100|"));
        // MainActivity is taken down within the test, and the SIP service is left to tearDown.
        main.pause().stop().destroy();
    }

    @After
    public void tearDown() {
        // sip is set only where MainActivity ran; the other tests leave it null.
        if (sip != null) {
            sip.destroy();
        }
    }
}
