package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "user_phone", "13800138000");
        SPUtils.put(app, "user_psw", "secret1");
        SPUtils.put(app, "user_uid", "10001");
        UserConfig.getInstance().getUserConfig(app);
    }

    /** Idles the main looper until cond holds (the backend answers on other threads), at most ~5 s. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    private static List<String> seedNewsTitles() {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : Backend.table("main").getAsJsonArray("news")) {
            titles.add(e.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    @Test
    public void messageCentreListsTheBackendsNewsNewestFirst() throws Exception {
        AXiaoXi centre = Robolectric.buildActivity(AXiaoXi.class).setup().get();
        ListView list = centre.findViewById(R.id.xiaoxi_list);
        waitFor(() -> list.getAdapter().getCount() == seedNewsTitles().size());
        View first = list.getAdapter().getView(0, null, list);
        // seed news 3 is the newest
        assertEquals(seedNewsTitles().get(0), ((TextView) first.findViewById(R.id.xiaoxi_item_title)).getText().toString());
        assertEquals(View.GONE, centre.findViewById(R.id.xiaoxi_empty).getVisibility());
        assertEquals(seedNewsTitles().size(), new dbutil(app).find().size());
    }
}
