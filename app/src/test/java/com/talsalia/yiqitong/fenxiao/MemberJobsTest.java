/*
 * Each test starts the in-process backend, seeds one user and the saved login, loads the user
 * config and clears the shared AccountFxInfo. It then drives real screens and checks both their
 * views and the backend's JSON. refreshMember builds MainActivity, creates the SIP service it
 * requested, and waits until the member refresh has filled afi. Later screens are built one by one
 * from the Intent the previous one recorded, since Robolectric records starts rather than
 * performing them. Replies that arrive asynchronously are awaited with idleUntil. tearDown
 * destroys only what refreshMember built.
 */
package com.talsalia.yiqitong.fenxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.MyLauncherActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.WebActivity;
import com.talsalia.yiqitong.alipay.AlipayConstants;
import com.talsalia.yiqitong.linpone.LinphoneService;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.wxapi.WechatConstants;

import backend.Backend;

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

/**
 * The member centre's jobs: member refresh, hub, commission summary, withdrawal password,
 * withdrawal per commission kind, withdrawal account, records, nickname and QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    /**
     * Key of the seeded user in the backend's users table, member data and SMS code map.
     */
    private static final String PHONE = "13800138000";
    /**
     * The app-wide singleton the app code writes member data into; the tests read those values
     * back from it.
     */
    private AccountFxInfo afi;

    private ActivityController<MainActivity> mainController;
    private ServiceController<LinphoneService> sipService;

    @Before
    public void setUp() throws Exception {
        // Only BindException is retried, once a second: attempts 0 to 180, about three minutes of
        // waiting, before the last failure is rethrown. Any other exception ends setUp at once.
        for (int i = 0; ; i++) { // another test JVM on this machine may hold the backend's ports a while
            try {
                Backend.start();
                break;
            } catch (java.net.BindException e) {
                if (i == 180) throw e;
                Thread.sleep(1000);
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", "10001");
        user.addProperty("phone", PHONE);
        user.addProperty("balance", "12.5");
        user.addProperty("valid_date", "");
        Backend.table("users").add(PHONE, user);
        // The saved phone and uid must be in place before UserConfig loads them, so the config
        // describes the seeded user.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_phone", PHONE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_uid", "10001");
        UserConfig.getInstance().getUserConfig(RuntimeEnvironment.getApplication());
        afi = AccountFxInfo.instace();
        afi.clean(RuntimeEnvironment.getApplication());
        MainActivity.flash = true;
    }

    @After
    public void tearDown() {
        if (sipService != null) {
            sipService.destroy();
        }
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    /** Idles the main looper until cond holds, for at most about 10 s. */
    private static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // Each round advances looper time by 50 ms and also sleeps 25 ms of real time, giving
        // backend threads time to reply. 200 rounds allow 10 s of looper time and at least 5 s of
        // real time. If cond never holds, the method simply returns and the caller's next
        // assertion fails.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Runs whatever is already due once the condition holds or the rounds run out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject member(String phone) {
        return Backend.data.getAsJsonObject("member").getAsJsonObject("members").getAsJsonObject(phone);
    }

    /**
     * Also works for EditText ids, since EditText is a TextView; any other view type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String toast() {
        // Null until the first toast shown in the test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** MainActivity as the app opens it after login: its resume refreshes the member data. */
    private MainActivity refreshMember() throws InterruptedException {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Drains every recorded service start. Only LinphoneService is built, and only create() is
        // called on it; other starts are dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LinphoneService.class.getName().equals(started.getComponent().getClassName())) {
                sipService = Robolectric.buildService(LinphoneService.class, started).create();
            }
        }
        MainActivity main = mainController.get();
        // Each value checked here is one the backend's member data supplies, so the wait ends only
        // after the refresh has written afi.
        idleUntil(() -> afi.isagent && afi.ispartner && "150".equals(afi.tcf_cash) && "1".equals(afi.level)
                && afi.shen != null && "10".equals(afi.min_price) && !"0".equals(afi.wtx) && afi.level1 > 0);
        return main;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Runs the full lifecycle through resume; these activities are not kept for tearDown.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void memberRefreshFillsMemberDataAndPaymentConstants() throws Exception {
        refreshMember();
        assertEquals("张三", afi.nickname);
        assertEquals("金牌会员", afi.level_name);
        assertEquals("13800138001", afi.parent_phone);
        assertEquals(2, afi.level1);
        assertEquals(1, afi.level2);
        assertEquals(1, afi.level3);
        assertEquals("320", afi.wtx);
        assertEquals("370", afi.zyj);
        assertEquals("200", afi.tcf_allcash);
        assertEquals("400", afi.h_cash);
        assertEquals("省级合伙人", afi.shen);
        assertFalse(afi.islowerpwd);
        // The member refresh also sets these payment constants from the backend's reply.
        assertEquals("2088000000000001", AlipayConstants.PARTNER);
        assertEquals("wx0000000000000001", WechatConstants.APP_ID);
    }

    @Test
    public void withdrawalAccountRecordsNicknameAndQrCode() throws Exception {
        refreshMember();
        // With a withdrawal password already on the backend, the LOAD_BANK screen asks to verify
        // it rather than set one.
        member(PHONE).addProperty("paypwd", "123456");
        TestCodeActivity pwd = start(TestCodeActivity.class, new Intent().putExtra("load_type", TestCodeActivity.LOAD_BANK));
        idleUntil(() -> text(pwd, R.id.tv_title).equals("验证二级密码"));
        type(pwd, R.id.test_key, "123456");
        pwd.findViewById(R.id.test_commit).performClick();
        idleUntil(pwd::isFinishing);
        Intent toBank = next(pwd);
        assertEquals(BankManagerActivity.class.getName(), toBank.getComponent().getClassName());
        BankManagerActivity bank = start(BankManagerActivity.class, toBank);
        // The account the backend already holds is listed and also prefilled into the input field.
        idleUntil(() -> text(bank, R.id.tv_accounts).contains("zhangsan@mail.example"));
        assertEquals("zhangsan@mail.example", text(bank, R.id.et_account));
        bank.findViewById(R.id.rb_bank).performClick();
        assertEquals(View.VISIBLE, bank.findViewById(R.id.et_card_type).getVisibility());
        type(bank, R.id.et_name, "张三");
        type(bank, R.id.et_account, "6222000011112222");
        type(bank, R.id.et_card_type, "工商银行");
        bank.findViewById(R.id.btn_save).performClick();
        idleUntil(() -> text(bank, R.id.tv_accounts).contains("银行卡"));
        assertEquals("保存成功", toast());
        JsonArray accounts = member(PHONE).getAsJsonArray("accounts");
        // The seeded account plus the new one, which is appended last.
        assertEquals(2, accounts.size());
        assertEquals("工商银行", accounts.get(1).getAsJsonObject().get("card_type").getAsString());

        CashListActivity records = start(CashListActivity.class, new Intent());
        ListView list = records.findViewById(R.id.lv_account_record);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        // With a null convertView the adapter builds a fresh row for the first record.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("30元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        AccoutInfoActivity info = start(AccoutInfoActivity.class, new Intent());
        assertEquals("张三", text(info, R.id.et_nickname));
        type(info, R.id.et_nickname, "小张");
        info.findViewById(R.id.btn_save).performClick();
        idleUntil(info::isFinishing);
        // Saving finishes the screen with RESULT_OK and updates both the backend and the
        // singleton.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("小张", member(PHONE).get("nickname").getAsString());
        assertEquals("小张", afi.nickname);

        String url = "http://app.example/reg/index.php?pk=10001";
        MyQRCodeActivity qr = start(MyQRCodeActivity.class, new Intent().putExtra("url", url));
        // Assumes the QR image view holds a BitmapDrawable. The pixels are decoded back with ZXing
        // to prove the code holds the exact URL.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        // A stride equal to the width packs the pixels row after row, the layout
        // RGBLuminanceSource expects.
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void memberCentreHub() throws Exception {
        MainActivity main = refreshMember();
        main.findViewById(R.id.tv_huiyuan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idleUntil(() -> text(main, R.id.user_money).contains("12.5"));
        assertEquals("余额：12.5", text(main, R.id.user_money));
        assertEquals("账号：" + PHONE, text(main, R.id.user_phone));
        assertEquals("张三 | 金牌会员", text(main, R.id.user_nickname));
        assertEquals("4个", text(main, R.id.account_num));
        // The hub shows zyj (370) as the balance and wtx (320) as the commission.
        assertEquals("370", text(main, R.id.account_balance));
        assertEquals("320", text(main, R.id.account_commission));
        assertEquals("省级合伙人", text(main, R.id.daili_tx));
        assertEquals(View.GONE, main.findViewById(R.id.hehuoren).getVisibility());

        ListView more = main.findViewById(R.id.mylistview);
        idleUntil(() -> more.getAdapter() != null);
        assertEquals(4, more.getAdapter().getCount());
        // Position 1 of the four entries opens WebActivity on the FAQ address.
        more.performItemClick(null, 1, 1);
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/faq/", web.getStringExtra("web_url"));

        main.findViewById(R.id.rel_sign_in).performClick();
        idleUntil(() -> toast() != null);
        assertEquals("签到成功，获得10积分", toast());
        // A second sign-in on the same day is refused; the wait ends as soon as the toast differs
        // from the first one.
        main.findViewById(R.id.rel_sign_in).performClick();
        idleUntil(() -> !"签到成功，获得10积分".equals(toast()));
        assertEquals("今天已经签到过了", toast());

        main.findViewById(R.id.logout).performClick();
        AlertDialog out = (AlertDialog) ShadowDialog.getLatestDialog();
        out.getListView().performItemClick(null, 0, 0);
        // The default "x" is not returned, so the key still exists but has been set to "".
        assertEquals("", SPUtils.get(main, "user_phone", "x"));
        assertEquals(MyLauncherActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(afi.isagent);
        // After logout, afi.isagent is false, so the commission entry only shows a toast and
        // starts nothing.
        main.findViewById(R.id.user_commission).performClick();
        assertEquals("需要成为会员才能使用会员佣金", toast());
        assertNull(next(main));
    }

    @Test
    public void commissionSummaryAndItsTabs() throws Exception {
        refreshMember();
        AccountActivity a = start(AccountActivity.class, new Intent());
        assertEquals("320", text(a, R.id.account_balance));
        assertEquals("370", text(a, R.id.account_total));
        // The expected figures add up: balance 320 + pending 30 + withdrawn 20 = total 370. On the
        // second tab, 150 + 20 + 30 = 200.
        assertEquals("30", text(a, R.id.account_tixianz));
        assertEquals("20", text(a, R.id.account_tixian));
        assertEquals("300", text(a, R.id.account_huiyuanz));
        assertEquals("50", text(a, R.id.account_ka));
        assertEquals("200", text(a, R.id.account_tao));
        // Tab switches redraw at once, so no idling is needed before the assertions.
        a.findViewById(R.id.tv2).performClick();
        assertEquals("150", text(a, R.id.account_balance));
        assertEquals("200", text(a, R.id.account_total));
        assertEquals("20", text(a, R.id.account_tixianz));
        assertEquals("30", text(a, R.id.account_tixian));
        a.findViewById(R.id.tv3).performClick();
        assertEquals("150", text(a, R.id.account_balance));
        a.findViewById(R.id.tv1).performClick();
        assertEquals("320", text(a, R.id.account_balance));
        a.findViewById(R.id.tv2).performClick();
        a.findViewById(R.id.tv_account_cash).performClick();
        Intent pwd = next(a);
        assertEquals(TestCodeActivity.class.getName(), pwd.getComponent().getClassName());
        // Withdrawing from the second tab passes isAgent2 on to the password screen.
        assertEquals(TestCodeActivity.isAgent2, pwd.getIntExtra("is_agent", 0));
    }

    private String sms(Activity a, int button) throws InterruptedException {
        // Clears any earlier code so the wait sees only the one sent by this click. The caller
        // types the returned code into the code field.
        Backend.smsCodes.remove(PHONE);
        a.findViewById(button).performClick();
        idleUntil(() -> Backend.smsCodes.containsKey(PHONE));
        return Backend.smsCodes.get(PHONE);
    }

    @Test
    public void withdrawalPasswordSetVerifyAndReset() throws Exception {
        refreshMember();
        Intent toCash = new Intent().putExtra("is_agent", TestCodeActivity.isAgent1);
        TestCodeActivity set = start(TestCodeActivity.class, toCash);
        assertEquals("设置二级密码", text(set, R.id.tv_title));
        type(set, R.id.test_key, "123456");
        type(set, R.id.test_rekey, "123456");
        type(set, R.id.et_pwd_key, sms(set, R.id.tv_pwd_key));
        set.findViewById(R.id.test_commit).performClick();
        idleUntil(set::isFinishing);
        assertEquals("123456", member(PHONE).get("paypwd").getAsString());
        // After the password is set, the next screen gets the same is_agent value.
        assertEquals(TestCodeActivity.isAgent1, next(set).getIntExtra("is_agent", 0));

        TestCodeActivity verify = start(TestCodeActivity.class, toCash);
        idleUntil(() -> text(verify, R.id.tv_title).equals("验证二级密码"));
        // Once a password exists, the title switches to verification and the SMS code row is
        // hidden.
        assertEquals(View.GONE, verify.findViewById(R.id.yanz).getVisibility());
        type(verify, R.id.test_key, "654321");
        verify.findViewById(R.id.test_commit).performClick();
        idleUntil(() -> toast() != null);
        assertEquals("二级密码错误", toast());
        // A wrong password only shows a toast; the screen stays open.
        assertFalse(verify.isFinishing());
        type(verify, R.id.test_key, "123456");
        verify.findViewById(R.id.test_commit).performClick();
        idleUntil(verify::isFinishing);
        assertEquals(CashActivity.class.getName(), next(verify).getComponent().getClassName());

        TestCodeActivity forgot = start(TestCodeActivity.class, toCash);
        idleUntil(() -> forgot.findViewById(R.id.testcode_forget).getVisibility() == View.VISIBLE);
        forgot.findViewById(R.id.testcode_forget).performClick();
        Intent reset = next(forgot);
        ReTakeAPwdActivity re = start(ReTakeAPwdActivity.class, reset);
        type(re, R.id.et_new_pwd, "888888");
        type(re, R.id.et_re_pwd, "888888");
        type(re, R.id.et_code, sms(re, R.id.btn_code));
        re.findViewById(R.id.btn_commit).performClick();
        idleUntil(re::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(re).getResultCode());
        assertEquals("888888", member(PHONE).get("paypwd").getAsString());
        // Robolectric does not deliver results between activities, so the shadow hands the
        // RESULT_OK back; on it, the forgotten-password screen finishes.
        shadowOf(forgot).receiveResult(reset, Activity.RESULT_OK, null);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void mismatchedPasswordIsRefusedOnTheScreen() throws Exception {
        refreshMember();
        TestCodeActivity set = start(TestCodeActivity.class, new Intent().putExtra("is_agent", TestCodeActivity.isAgent1));
        type(set, R.id.test_key, "123456");
        type(set, R.id.test_rekey, "123465");
        // The mismatch is checked on the device before any request. Both the SMS button and commit
        // answer with a toast at once, and no code or password reaches the backend.
        set.findViewById(R.id.tv_pwd_key).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(set, R.id.et_pwd_key, "000000");
        set.findViewById(R.id.test_commit).performClick();
        assertEquals("两次输入的密码不一致", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(Backend.smsCodes.containsKey(PHONE));
        assertFalse(member(PHONE).has("paypwd"));
        assertFalse(set.isFinishing());
    }

    @Test
    public void withdrawalOfEachCommissionKindMovesTheAmountIntoTheRecords() throws Exception {
        refreshMember();
        // Each row holds the is_agent value, the balance shown on screen, and the member
        // sub-object whose cash changes (null means the member itself). The balances match
        // afi.wtx, tcf_cash and h_cash.
        String[][] kinds = {{"1", "320.0", null}, {"2", "150.0", "tcf"}, {"3", "400.0", "hehuoren"}};
        for (String[] kind : kinds) {
            CashActivity cash = start(CashActivity.class, new Intent().putExtra("is_agent", Integer.parseInt(kind[0])));
            assertEquals("当前用户余额：" + kind[1] + "元", text(cash, R.id.tv_cash_num));
            JsonObject account = kind[2] == null ? member(PHONE) : member(PHONE).getAsJsonObject(kind[2]);
            String before = account.get("cash").getAsString();
            // 5 is below the minimum of 10, the min_price refreshMember waits for, so the request
            // is refused and cash stays unchanged.
            type(cash, R.id.et_cash_num, "5");
            cash.findViewById(R.id.cb_alipay).performClick();
            cash.findViewById(R.id.tv_cash_commit).performClick();
            idleUntil(() -> toast() != null && toast().startsWith("最低"));
            assertEquals("最低提现金额为10元", toast());
            assertEquals(before, account.get("cash").getAsString());
            type(cash, R.id.et_cash_num, "50");
            cash.findViewById(R.id.tv_cash_commit).performClick();
            idleUntil(() -> !toast().startsWith("最低"));
            // 50 passes the minimum, but the empty code is refused.
            assertEquals("验证码错误", toast()); // no SMS code typed
            assertEquals(before, account.get("cash").getAsString());
            type(cash, R.id.et_cash_key, sms(cash, R.id.tv_cash_key));
            cash.findViewById(R.id.tv_cash_commit).performClick();
            idleUntil(cash::isFinishing);
            assertEquals("提现申请已提交", toast());
            // Cash must be an integer string for parseInt. The new record is appended last, with
            // the is_agent value as its kind.
            assertEquals(Integer.parseInt(before) - 50, account.get("cash").getAsInt());
            JsonArray records = member(PHONE).getAsJsonArray("records");
            JsonObject last = records.get(records.size() - 1).getAsJsonObject();
            assertEquals("50", last.get("money").getAsString());
            assertEquals(kind[0], last.get("kind").getAsString());
            assertEquals("2", last.get("status").getAsString());
        }
        // Each commission kind lost 50: 320→270, 150→100, 400→350, once the app has refreshed afi.
        idleUntil(() -> "270".equals(afi.wtx) && "100".equals(afi.tcf_cash) && "350".equals(afi.h_cash));
        assertEquals("270", afi.wtx);
        assertEquals("100", afi.tcf_cash);
        assertEquals("350", afi.h_cash);
    }
}
