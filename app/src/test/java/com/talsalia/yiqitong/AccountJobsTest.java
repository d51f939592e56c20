/*
 * Robolectric tests that drive account, top-up and settings screens end to end. Each test starts
 * Backend and seeds its tables, often through loggedIn. It then builds an activity, fills fields
 * by view id and clicks, and idles the main looper until a toast, dialog or backend change shows
 * the outcome. Results are checked in the backend tables, in SPUtils' share_data file and in the
 * intents the screen started. All tests share the PHONE number and uid 10077.
 */
package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talsalia.yiqitong.UI.activity.CallSetActivity;
import com.talsalia.yiqitong.UI.activity.SettingActivity;
import com.talsalia.yiqitong.UI.activity.aboutus.AboutUsActivity;
import com.talsalia.yiqitong.UI.activity.aboutus.HeipActivity;
import com.talsalia.yiqitong.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.yiqitong.UI.activity.chogzhi.ZhiFeiiActivity;
import com.talsalia.yiqitong.UI.activity.chogzhi.chongAcitivity;
import com.talsalia.yiqitong.UI.activity.chogzhi.chongzjActivity;
import com.talsalia.yiqitong.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.yiqitong.UI.activity.login.LoginActivity;
import com.talsalia.yiqitong.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.yiqitong.UI.activity.recharge.RechargeMode;
import com.talsalia.yiqitong.UI.activity.register.RegisterActivity;
import com.talsalia.yiqitong.UI.activity.setpsw.SetPswActivity;
import com.talsalia.yiqitong.UI.activity.yijianfankui.YiJianActivity;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.mode.MoreIconMode;
import com.talsalia.yiqitong.skin.SinkActivity;
import com.talsalia.yiqitong.tools.Misc;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.xiaoxi.AXiaoXi;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** The account, top-up and settings jobs, driven through their screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The number the seeded account lives under; it passes Utils.isPhone (a 1, then 3, eleven
     * digits).
     */
    private static final String PHONE = "13800138000";
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works on freshly started backend data.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Clears recorded toasts, so a toast left by an earlier test cannot satisfy waitForToast.
        ShadowToast.reset();
    }

    // ---- helpers ----

    /** Idles the main looper until the condition holds (the backend's answer arrived), at most ~10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle plus a 20 ms sleep, about 10 s. The sleep lets background
        // requests finish, and idle runs the callbacks they post to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle, then fails with "no answer in time" if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts, so the wait ends once the expected text is the most recent
        // one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets text directly on the view with that id; the view must be a TextView, as an EditText is.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static JsonObject user(String phone) {
        // Gives null when no account exists under that number, so assertNull(user(x)) checks that
        // no account was created or that one was moved away.
        return Backend.table("users").has(phone) ? Backend.table("users").getAsJsonObject(phone) : null;
    }

    /** A registered account, and the app logged in with it as LoginActivity leaves it. */
    private void loggedIn(String pwd) {
        // The seeded balance is 5, which is why the top-up tests expect 55, 105 and 35 after cards
        // worth 50, 100 and 30.
        JsonObject u = new JsonObject();
        u.addProperty("uid", "10077");
        u.addProperty("phone", PHONE);
        u.addProperty("pwd", pwd);
        u.addProperty("balance", 5);
        u.addProperty("valid_date", "2030-01-01");
        Backend.table("users").add(PHONE, u);
        SPUtils.put(app, "user_phone", PHONE);
        // The password is saved through Misc.cryptDataByPwd, the same form the app stores, so
        // tests can decode it by applying the method again.
        SPUtils.put(app, "user_psw", Misc.cryptDataByPwd(pwd));
        SPUtils.put(app, "user_uid", "10077");
        // Fills the in-memory user config directly, as LoginActivity leaves it.
        UserConfig.getInstance().phone = PHONE;
        UserConfig.getInstance().pwd = pwd;
        UserConfig.getInstance().uid = "10077";
    }

    private static Class<?> next(Activity a) {
        // Takes the next recorded started intent; each call consumes one, so calls must follow the
        // order the screens were opened.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Null means nothing was started, or an intent with no component.
        return i == null || i.getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component naming an unknown class fails the test.
            throw new AssertionError(e);
        }
    }

    // ---- jobs ----

    @Test
    public void loginOpensMainAndSavesItWrongPasswordShowsBackendMessage() throws Exception {
        loggedIn("secret1");
        // The account exists on the backend, but the saved phone is blanked before the login
        // screen is built.
        SPUtils.put(app, "user_phone", "");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_user_phone, PHONE);
        type(a, R.id.et_user_psw, "wrong12");
        click(a, R.id.btn_login);
        // A wrong password shows the backend's message and must start nothing.
        waitForToast("密码错误");
        assertNull(next(a));

        type(a, R.id.et_user_psw, "secret1");
        click(a, R.id.btn_login);
        waitForToast("登录成功");
        // A correct login opens MainActivity and stores phone, encrypted password and uid.
        assertEquals(MainActivity.class, next(a));
        assertEquals(PHONE, SPUtils.get(app, "user_phone", ""));
        // Applying cryptDataByPwd again to the stored value must give the plain password.
        assertEquals("secret1", Misc.cryptDataByPwd((String) SPUtils.get(app, "user_psw", "")));
        assertEquals("10077", SPUtils.get(app, "user_uid", ""));
        assertTrue(a.isFinishing());
        // no plaintext copy beside the encrypted one; the user config reads the encrypted one
        assertFalse(app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).contains("pwd"));
        // Reloading the config from storage must give the plain password back.
        UserConfig.getInstance().getUserConfig(app);
        assertEquals("secret1", UserConfig.getInstance().pwd);
    }

    @Test
    public void registerWithSmsCodeCreatesAccountAndOpensMain() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_user_phone, PHONE);
        click(a, R.id.btn_varcode);
        // The code is read back from Backend.smsCodes at the next steps instead of arriving by
        // SMS.
        waitFor(() -> Backend.smsCodes.containsKey(PHONE));
        // Checked right after the request, while the countdown keeps the button disabled.
        assertFalse("the code button counts down", a.findViewById(R.id.btn_varcode).isEnabled());
        type(a, R.id.et_user_psw, "abc12345");
        type(a, R.id.et_user_confirm_psw, "abc12345");
        type(a, R.id.et_user_vercode, Backend.smsCodes.get(PHONE));
        click(a, R.id.btn_register);
        // Waits for both the new account and the screen closing.
        waitFor(() -> user(PHONE) != null && a.isFinishing());
        assertEquals("abc12345", user(PHONE).get("pwd").getAsString());
        assertEquals(MainActivity.class, next(a));
        // The uid saved on the device must equal the one the backend assigned.
        assertEquals(user(PHONE).get("uid").getAsString(), SPUtils.get(app, "user_uid", ""));
        assertFalse(app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).contains("pwd"));
    }

    @Test
    public void registerChecksItsFieldsBeforeAsking() throws Exception {
        // Local checks must refuse before any request: "abc" is shorter than 6 characters, and
        // "12345" is not a mobile number.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_user_phone, PHONE);
        type(a, R.id.et_user_psw, "abc");
        type(a, R.id.et_user_confirm_psw, "abc");
        type(a, R.id.et_user_vercode, "123456");
        click(a, R.id.btn_register);
        assertEquals("请输入6-15位密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_user_phone, "12345");
        click(a, R.id.btn_varcode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Gives any request sent by mistake time to arrive before checking that no code or account
        // exists.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Backend.smsCodes.isEmpty());
        assertNull(user(PHONE));
        // a wrong SMS code is refused by the backend, which shows its message
        type(a, R.id.et_user_phone, PHONE);
        type(a, R.id.et_user_psw, "abc12345");
        type(a, R.id.et_user_confirm_psw, "abc12345");
        // A well-formed but wrong code gets past the local checks, so the refusal must come from
        // the backend.
        type(a, R.id.et_user_vercode, "000000");
        click(a, R.id.btn_register);
        waitForToast("验证码错误");
        assertNull(user(PHONE));
    }

    @Test
    public void forgottenPasswordIsShownAfterTheSmsCode() throws Exception {
        // Seeds the password the recovery dialog must reveal.
        loggedIn("lost9999");
        SetPswActivity a = Robolectric.buildActivity(SetPswActivity.class).setup().get();
        type(a, R.id.et_user_phone, PHONE);
        click(a, R.id.btn_varcode);
        waitFor(() -> Backend.smsCodes.containsKey(PHONE));
        type(a, R.id.et_user_vercode, Backend.smsCodes.get(PHONE));
        click(a, R.id.btn_commit);
        // The dialog appears only after the backend accepts the code, so the test waits for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码找回成功,您的密码为:lost9999", shadowOf(d).getMessage().toString());
    }

    @Test
    public void changePasswordChangesTheAccount() throws Exception {
        // A successful change must update both the backend record and the encrypted copy on the
        // device, then close the screen.
        loggedIn("old12345");
        ChangePswActivity a = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        type(a, R.id.et_old_psw, "old12345");
        type(a, R.id.et_new_psw, "new12345");
        type(a, R.id.et_confirm_psw, "new12345");
        click(a, R.id.btn_commit);
        waitForToast("密码修改成功");
        assertEquals("new12345", user(PHONE).get("pwd").getAsString());
        assertEquals("new12345", Misc.cryptDataByPwd((String) SPUtils.get(app, "user_psw", "")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordNeedsTheOldOneAndAnswersOffline() throws Exception {
        loggedIn("old12345");
        ChangePswActivity a = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        // A wrong old password is refused by the backend, and neither copy of the password may
        // change.
        type(a, R.id.et_old_psw, "guess999");
        type(a, R.id.et_new_psw, "new12345");
        type(a, R.id.et_confirm_psw, "new12345");
        click(a, R.id.btn_commit);
        waitForToast("用户信息错误!");
        assertEquals("old12345", user(PHONE).get("pwd").getAsString());
        assertEquals("old12345", Misc.cryptDataByPwd((String) SPUtils.get(app, "user_psw", "")));

        // With no active network, a new screen must show the offline toast without asking the
        // backend. Its last dialog must be closed again, and the commit button left enabled for a
        // retry.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChangePswActivity off = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        type(off, R.id.et_old_psw, "old12345");
        type(off, R.id.et_new_psw, "new12345");
        type(off, R.id.et_confirm_psw, "new12345");
        click(off, R.id.btn_commit);
        waitForToast("网络未连接,请检查您的网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(off.findViewById(R.id.btn_commit).isEnabled());
    }

    @Test
    public void changePhoneNeedsTheTypedPassword() throws Exception {
        // A wrong typed password must leave the account under its old number.
        loggedIn("pass1234");
        HuanHaoActivity a = Robolectric.buildActivity(HuanHaoActivity.class).setup().get();
        type(a, R.id.et_new_phone, "13900139000");
        type(a, R.id.et_confirm_psw, "guess999");
        click(a, R.id.btn_commit);
        waitForToast("用户信息错误!");
        assertNull(user("13900139000"));
        assertEquals(PHONE, SPUtils.get(app, "user_phone", ""));
    }

    @Test
    public void changePhoneMovesTheAccount() throws Exception {
        loggedIn("pass1234");
        HuanHaoActivity a = Robolectric.buildActivity(HuanHaoActivity.class).setup().get();
        // The old-number field starts filled with the saved phone.
        assertEquals(PHONE, ((TextView) a.findViewById(R.id.et_old_phone)).getText().toString());
        type(a, R.id.et_new_phone, "13900139000");
        type(a, R.id.et_confirm_psw, "pass1234");
        click(a, R.id.btn_commit);
        waitForToast("切换成功!");
        // The account must move: the old key is gone, the new key keeps uid 10077, and the saved
        // phone follows it.
        assertNull(user(PHONE));
        assertEquals("10077", user("13900139000").get("uid").getAsString());
        assertEquals("13900139000", SPUtils.get(app, "user_phone", ""));
    }

    @Test
    public void cardTopUpFromDialTabAddsValueAndSharesBackendText() throws Exception {
        loggedIn("pass1234");
        // Cleared so the later wait sees only the share started by this test.
        OnekeyShare.lastShown = null;
        RechargeAcitivity a = Robolectric.buildActivity(RechargeAcitivity.class).setup().get();
        type(a, R.id.et_recharge_card, "80010001");
        type(a, R.id.et_recharge_psw, "123456");
        click(a, R.id.btn_recharge);
        waitForToast("充值成功");
        // 5 + 50 from card 80010001.
        assertEquals(55, user(PHONE).get("balance").getAsInt());
        // the share offer: 去分享 hands the backend's share text to ShareSDK
        Dialog share = ShadowDialog.getLatestDialog();
        // The latest dialog is the share offer; its positive button must pass the backend's share
        // abstract and title to the share call.
        assertEquals(a.getString(R.string.text_shrae), ((TextView) share.findViewById(R.id.xiaoxi_message)).getText().toString());
        share.findViewById(R.id.xiaoxi_positive).performClick();
        waitFor(() -> OnekeyShare.lastShown != null);
        JsonObject seed = Backend.table("account").getAsJsonObject("share");
        assertEquals(seed.get("abstract").getAsString(), OnekeyShare.lastShown.params.get("text"));
        assertEquals(seed.get("title").getAsString(), OnekeyShare.lastShown.params.get("title"));
    }

    @Test
    public void cardTopUpRefusesUsedCardAndWrongPasswordAndListsRecords() throws Exception {
        loggedIn("pass1234");
        RechargeAcitivity a = Robolectric.buildActivity(RechargeAcitivity.class).setup().get();
        // Order matters: a wrong card password, then the right one, then the same card again,
        // which is now used.
        type(a, R.id.et_recharge_card, "80010002");
        type(a, R.id.et_recharge_psw, "000000");
        click(a, R.id.btn_recharge);
        waitForToast("充值卡密码错误");
        type(a, R.id.et_recharge_psw, "234567");
        click(a, R.id.btn_recharge);
        waitForToast("充值成功");
        click(a, R.id.btn_recharge);
        waitForToast("充值卡已被使用");
        // 5 + 100 from the single accepted attempt; the refused attempts add nothing.
        assertEquals(105, user(PHONE).get("balance").getAsInt());

        click(a, R.id.iv_title_right2);
        // Robolectric only records the started intent, so the records screen is built separately
        // at the next step.
        assertEquals(chongzjActivity.class, next(a));
        chongzjActivity records = Robolectric.buildActivity(chongzjActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Excluding header and footer rows leaves exactly the one successful top-up.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Builds the first data row, which comes right after the headers.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(PHONE, ((TextView) row.findViewById(R.id.tv_cz_phone)).getText().toString());
    }

    @Test
    public void rechargeModeSendsTheCardOverHttps() throws Exception {
        loggedIn("pass1234");
        RechargeAcitivity a = Robolectric.buildActivity(RechargeAcitivity.class).setup().get();
        List<String> schemes = new ArrayList<>();
        // Replaces OkHttpUtils' private static client with one whose interceptor records the
        // scheme of every request.
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(c -> {
            schemes.add(c.request().url().scheme());
            return c.proceed(c.request());
        }).build());
        try {
            String[] got = new String[1];
            // The list holds the card number, card password and phone; the callback stores the
            // result so the wait can end.
            new RechargeMode(a, new ArrayList<>(Arrays.asList("80010001", "123456", PHONE))).getData(r -> got[0] = r);
            waitFor(() -> got[0] != null);
            assertEquals(55, user(PHONE).get("balance").getAsInt());
            // Exactly one request was sent, and it used https.
            assertEquals(Arrays.asList("https"), schemes);
        } finally {
            // Resets the field, so the recording client does not carry over into other tests.
            client.set(null, null);
        }
    }

    @Test
    public void topUpRecordsThatFailToParseEndTheLoading() throws Exception {
        loggedIn("pass1234");
        // A pay-log entry with only phone and payer fields; the screen must still close its
        // loading dialog.
        JsonObject bad = new JsonObject();
        bad.addProperty("phone", PHONE);
        bad.addProperty("payer", PHONE);
        JsonArray log = new JsonArray();
        log.add(bad);
        Backend.table("account").add("payLog", log);
        Robolectric.buildActivity(chongzjActivity.class).setup();
        // Taken right after setup, this is the loading dialog the wait watches.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void moreIconModeHandsOnFailures() throws Exception {
        loggedIn("pass1234");
        Object[] got = new Object[2];
        // A plain string where the icon data belongs must give the parse-error message and a null
        // list.
        Backend.table("member").add("moreIco", new JsonPrimitive("none"));
        new MoreIconMode(app).getListData((msg, list) -> { got[0] = msg; got[1] = list; });
        waitFor(() -> got[0] != null);
        assertEquals("数据解析错误", got[0]);
        assertNull(got[1]);
        // Reset so the next wait waits for the second callback, not the first.
        got[0] = null;
        Backend.data.add("member", new JsonPrimitive(0)); // the endpoint fails: HTTP 500
        new MoreIconMode(app).getListData((msg, list) -> got[0] = msg);
        waitFor(() -> got[0] != null);
        assertEquals("网络异常,请稍后再试", got[0]);
    }

    @Test
    public void topUpFromSettingsAndTariffHelp() throws Exception {
        loggedIn("pass1234");
        chongAcitivity a = Robolectric.buildActivity(chongAcitivity.class).setup().get();
        // The phone field starts filled with the saved phone.
        assertEquals(PHONE, ((TextView) a.findViewById(R.id.et_recharge_ph)).getText().toString());
        type(a, R.id.et_recharge_card, "80010003");
        type(a, R.id.et_recharge_psw, "345678");
        click(a, R.id.btn_recharge);
        waitForToast("充值成功，到账30元");
        // 5 + 30 from card 80010003; the toast also states the amount.
        assertEquals(35, user(PHONE).get("balance").getAsInt());

        click(a, R.id.iv_title_right2);
        assertEquals(ZhiFeiiActivity.class, next(a));
        ZhiFeiiActivity help = Robolectric.buildActivity(ZhiFeiiActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.help_center);
        JsonArray seed = Backend.table("account").getAsJsonArray("tariffHelp");
        // The tariff help must list one group per seeded entry, with the first entry's content as
        // its first child.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == seed.size());
        assertEquals(seed.get(0).getAsJsonObject().get("content").getAsString(),
                list.getExpandableListAdapter().getChild(0, 0));
    }

    @Test
    public void settingsRowsRecommendHotlineAndLogout() throws Exception {
        loggedIn("pass1234");
        // The hotline is read from share_data, so the dialog must show this number.
        SPUtils.put(app, "hotline", "4006001234");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows[i] must open screens[i]; the two arrays must stay the same length and in the same
        // order.
        int[] rows = {R.id.tv_chongz, R.id.tv_change_psw, R.id.tv_switch_account, R.id.tv_help, R.id.tv_yijian,
                R.id.tv_about_us, R.id.tv_dial_setting, R.id.tv_xiaoxi, R.id.iv_title_right2};
        Class<?>[] screens = {chongAcitivity.class, ChangePswActivity.class, HuanHaoActivity.class, HeipActivity.class,
                YiJianActivity.class, AboutUsActivity.class, CallSetActivity.class, AXiaoXi.class, SinkActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(screens[i], next(a));
        }

        click(a, R.id.tv_recommend_friend);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The recommendation goes out as an SMS intent whose body starts with the recommendation
        // string.
        assertTrue(sms.getStringExtra("sms_body").startsWith(a.getString(R.string.recharge_recommand_msg)));

        click(a, R.id.tv_service_phone);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hot = ShadowDialog.getLatestDialog();
        assertEquals("4006001234", ((TextView) hot.findViewById(R.id.tv_hotline)).getText().toString());
        hot.findViewById(R.id.btn_hotline_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Calling from the hotline dialog opens the dialer with a tel: URI, not a direct call.
        assertEquals("tel:4006001234", dial.getDataString());

        click(a, R.id.btn_logout);
        // The default "x" tells a blanked value apart from a missing key; logout must leave "",
        // then open MyLauncherActivity and close.
        assertEquals("", SPUtils.get(app, "user_phone", "x"));
        assertEquals("", SPUtils.get(app, "user_psw", "x"));
        assertEquals(MyLauncherActivity.class, next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutHelpAndFeedback() throws Exception {
        loggedIn("pass1234");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView info = (TextView) about.findViewById(R.id.tv_information);
        String text = Backend.table("account").get("aboutUs").getAsString();
        // The about text must equal the seeded text, and the version row must report a newer
        // version.
        waitFor(() -> text.equals(info.getText().toString()));
        waitFor(() -> "有最新版本".equals(((TextView) about.findViewById(R.id.tv_version)).getText().toString()));

        HeipActivity help = Robolectric.buildActivity(HeipActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.help_center);
        JsonArray seed = Backend.table("account").getAsJsonArray("help");
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == seed.size());
        // kept for offline: a new help screen shows them before any answer
        help.finish();
        // Empties the backend help, so the next screen can only show the entries it kept from the
        // previous answer.
        Backend.table("account").add("help", new JsonArray());
        HeipActivity offline = Robolectric.buildActivity(HeipActivity.class).setup().get();
        ExpandableListView offlineList = (ExpandableListView) offline.findViewById(R.id.help_center);
        // Checked without waiting: the kept titles must already be on screen.
        assertEquals(seed.get(1).getAsJsonObject().get("title").getAsString(), offlineList.getExpandableListAdapter().getGroup(1));

        YiJianActivity fb = Robolectric.buildActivity(YiJianActivity.class).setup().get();
        // Empty feedback is refused locally with a toast.
        click(fb, R.id.btn_commit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // Spaces and '&' must reach the backend unchanged, together with the user's phone.
        type(fb, R.id.et_yijian, "回拨 有时 慢&一点");
        click(fb, R.id.btn_commit);
        waitForToast("感谢您的反馈，我们会尽快处理");
        JsonArray kept = Backend.table("account").getAsJsonArray("feedback");
        assertEquals("回拨 有时 慢&一点", kept.get(0).getAsJsonObject().get("contents").getAsString());
        assertEquals(PHONE, kept.get(0).getAsJsonObject().get("phone").getAsString());
        assertTrue(fb.isFinishing());
    }

    @Test
    public void aboutUpdateWithNoNewVersionSaysSo() throws Exception {
        loggedIn("pass1234");
        // With the backend version set to 0.1, the update row must report the app as current.
        Backend.table("account").getAsJsonObject("app").addProperty("version", "0.1");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView info = (TextView) about.findViewById(R.id.tv_information);
        waitFor(() -> info.getText().length() > 0); // the version check ran before
        click(about, R.id.rl_update);
        assertEquals("已是最新版本!", ShadowToast.getTextOfLatestToast());
    }
}
