package com.talsalia.yiqitong.fenxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.WebActivity;
import com.talsalia.yiqitong.alipay.AlipayConstants;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.wxapi.WechatConstants;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    private static final String PHONE = "13800138000";
    private AccountFxInfo afi;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        JsonObject user = new JsonObject();
        user.addProperty("uid", "10001");
        user.addProperty("phone", PHONE);
        user.addProperty("balance", "12.5");
        user.addProperty("valid_date", "");
        Backend.table("users").add(PHONE, user);
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_phone", PHONE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_uid", "10001");
        UserConfig.getInstance().getUserConfig(RuntimeEnvironment.getApplication());
        afi = AccountFxInfo.instace();
        afi.clean(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until cond holds, for at most about 10 s. */
    private static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleMs(long ms) throws InterruptedException {
        idleUntil(() -> false == true && ms < 0);
    }

    private static JsonObject member(String phone) {
        return Backend.data.getAsJsonObject("member").getAsJsonObject("members").getAsJsonObject(phone);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** MainActivity as the app opens it after login: its resume refreshes the member data. */
    private Object refreshMember() throws InterruptedException {
        Object main = new com.talsalia.yiqitong.fxnet.PreloadingHttp(RuntimeEnvironment.getApplication());
        idleUntil(() -> afi.isagent && afi.ispartner && "150".equals(afi.tcf_cash) && "1".equals(afi.level)
                && afi.shen != null && "10".equals(afi.min_price) && !"0".equals(afi.wtx) && afi.level1 > 0);
        return main;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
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
        assertEquals("2088000000000001", AlipayConstants.PARTNER);
        assertEquals("wx0000000000000001", WechatConstants.APP_ID);
    }

    @Test
    public void withdrawalAccountRecordsNicknameAndQrCode() throws Exception {
        refreshMember();
        BankManagerActivity bank = start(BankManagerActivity.class, new Intent());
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
        assertEquals(2, accounts.size());
        assertEquals("工商银行", accounts.get(1).getAsJsonObject().get("card_type").getAsString());

        CashListActivity records = start(CashListActivity.class, new Intent());
        ListView list = records.findViewById(R.id.lv_account_record);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("30元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        AccoutInfoActivity info = start(AccoutInfoActivity.class, new Intent());
        assertEquals("张三", text(info, R.id.et_nickname));
        type(info, R.id.et_nickname, "小张");
        info.findViewById(R.id.btn_save).performClick();
        idleUntil(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("小张", member(PHONE).get("nickname").getAsString());
        assertEquals("小张", afi.nickname);

        String url = "http://app.example/reg/index.php?pk=10001";
        MyQRCodeActivity qr = start(MyQRCodeActivity.class, new Intent().putExtra("url", url));
        Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }
}
