/*
 * Drives the shop tab and the goods, search, coupon, order and web screens under Robolectric
 * against the local Backend, with the tab being MoreFragment added to a plain FragmentActivity.
 * Between steps the tests edit Backend.data or cut the network, for example by removing and
 * restoring the "shop" entry, to make answers fail and then check that paging, pulling and timers
 * still work. Answers come from other threads, so waitFor and settle advance the main looper in 10
 * ms steps with real sleeps in between. The screen a click opens is read from the intent
 * Robolectric records, through next, and built with start when the test goes on there; get fetches
 * backend URLs directly to prepare data.
 */
package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsalia.yiqitong.UI.activity.CommodyDitalActivity;
import com.talsalia.yiqitong.UI.activity.CommodyMoreListActivity;
import com.talsalia.yiqitong.UI.activity.GetMoneyActivity;
import com.talsalia.yiqitong.UI.activity.MyCouponActivity;
import com.talsalia.yiqitong.UI.activity.QuanLinkActivity;
import com.talsalia.yiqitong.UI.activity.SearchActivity;
import com.talsalia.yiqitong.UI.activity.Search_My_OrderActivity;
import com.talsalia.yiqitong.UI.activity.WebActivity;
import com.talsalia.yiqitong.UI.main.MoreFragment;
import com.talsalia.yiqitong.bean.CommodyListTj;
import com.talsalia.yiqitong.fxnet.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The shop tab and the goods screens, driven as a user does, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * The logged-in phone; the backend files coupons under it, as productDetail reads back.
     */
    private static final String PHONE = "13800000006";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserConfig.getInstance().phone = PHONE;
    }

    /** Idles the main looper until the condition holds (network answers arrive), at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms of looper time and a 10 ms sleep, so delayed posts come due
        // while waiting; unlike settle, it fails with "timed out" if the condition never holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String get(String url) throws Exception {
        // A direct request from the test thread; an error status makes getInputStream throw, which
        // fails the test before any screen is involved.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity takes the intent off the queue, so each call consumes one start;
        // the waits use peekNextStartedActivity, which leaves the intent for this call.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        // The target is compared by class name, so a start of any other screen fails here.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String title(GridView grid, int pos) {
        // Inflates a fresh item for pos and reads its tx_title, so the grid need not have laid
        // that item out.
        View v = grid.getAdapter().getView(pos, null, grid);
        return ((TextView) v.findViewById(R.id.tx_title)).getText().toString();
    }

    /** Idles the main looper for about ms of real time, for answers that leave nothing to wait for. */
    private static void settle(int ms) throws InterruptedException {
        // i grows by 20 per round because a round costs about 20 ms, 10 ms of looper time plus a
        // 10 ms sleep; settle(1000) runs 50 rounds, which is 500 ms of looper time.
        for (int i = 0; i < ms; i += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static MoreFragment shopTab(FragmentActivity host) {
        MoreFragment fragment = new MoreFragment();
        // The fragment goes into the activity's content view, and executePendingTransactions runs
        // the commit now, so getView is set on return.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private static void pull(MoreFragment fragment) {
        // Calls the refresh callback directly, as the pull gesture would.
        fragment.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // the reload starts 3 s after the pull
    }

    private static void scrollToEnd(View root) {
        ScrollView scroll = (ScrollView) root.findViewById(R.id.scroll_view);
        // ScrollView.scrollTo clamps to the content, so 100000 reaches the bottom; a lone
        // ACTION_MOVE follows, and after it the tests expect the next page.
        scroll.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
    }

    @Test
    public void shopHome() throws Exception {
        // A bare FragmentActivity hosts the tab, so none of the app's own main screen runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreFragment fragment = shopTab(host);
        View root = fragment.getView();
        GridView goods = (GridView) root.findViewById(R.id.gridview);
        ViewPager cates = (ViewPager) root.findViewById(R.id.viewpagemeua);
        GridView tj = (GridView) root.findViewById(R.id.grid);
        LinearLayout dots = (LinearLayout) root.findViewById(R.id.ll_tag);
        // The seed data gives 14 goods on the first page and one ad, hence one dot; the category
        // pager and the recommendation grid must also have adapters.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 14
                && cates.getAdapter() != null && tj.getAdapter() != null && dots.getChildCount() == 1);
        assertEquals(2, cates.getAdapter().getCount()); // 10 categories: 8 on the first page, 2 on the second
        // 8 recommended goods in the strip.
        assertEquals(8, tj.getAdapter().getCount());
        assertEquals("连衣裙夏季新款碎花裙", title(goods, 0));

        // sort by sales, then by price going up
        root.findViewById(R.id.tx_top).performClick();
        // tx_top sorts by sales: the first product changes and the tx_top1 label turns red.
        waitFor(() -> title(goods, 0).equals("中性笔黑色签字笔12支"));
        assertEquals(Color.RED, ((TextView) root.findViewById(R.id.tx_top1)).getCurrentTextColor());
        // rel_price_sel sorts by price going up, and the list stays a single 14-item page.
        root.findViewById(R.id.rel_price_sel).performClick();
        waitFor(() -> title(goods, 0).equals("笔记本A5加厚记事本"));
        assertEquals(14, goods.getAdapter().getCount());

        // the end of the page loads the next one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // 1.6 s of looper time pass before scrolling to the end, as in shopTabAfterFailures before
        // its page load.
        scrollToEnd(root);
        // The next page adds 6 goods, taking the count from 14 to 20.
        waitFor(() -> goods.getAdapter().getCount() == 20);

        // pull to refresh goes back to the first page in the plain order
        pull(fragment);
        // The pull must bring back one 14-item page in the plain order.
        waitFor(() -> goods.getAdapter().getCount() == 14 && title(goods, 0).equals("连衣裙夏季新款碎花裙"));

        // a category opens its goods; a product opens its detail
        GridView firstPage = (GridView) cates.getChildAt(0);
        // Page 0 of the category pager is a GridView; its item 7 is the eighth category, sent on
        // with id "8" and name 数码.
        firstPage.getAdapter().getView(7, null, firstPage).performClick();
        Intent list = next(host, CommodyMoreListActivity.class);
        assertEquals("8", list.getStringExtra("id"));
        assertEquals("数码", list.getStringExtra("name"));
        root.findViewById(R.id.lin_list).performClick(); // the category list drops down
        PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) drop.getContentView().findViewById(R.id.gridview_meua)).performItemClick(null, 2, 2);
        // Item 2 of the drop-down grid opens 鞋包 and closes the popup.
        assertEquals("鞋包", next(host, CommodyMoreListActivity.class).getStringExtra("name"));
        assertFalse(drop.isShowing());
        // Position 3 of the plain order is goods id "4".
        goods.performItemClick(null, 3, 3);
        assertEquals("4", next(host, CommodyDitalActivity.class).getStringExtra("goodIds"));
    }

    @Test
    public void categoryGoodsAndSearch() throws Exception {
        CommodyMoreListActivity cate = start(CommodyMoreListActivity.class,
                new Intent().putExtra("id", "8").putExtra("name", "数码"));
        ListView list = (ListView) cate.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2 + 1); // two goods and the loading footer
        assertEquals("数码", ((TextView) cate.findViewById(R.id.tv_title)).getText().toString());
        // Position 1 opens goods 18.
        list.performItemClick(null, 1, 1);
        assertEquals("18", next(cate, CommodyDitalActivity.class).getStringExtra("goodIds"));

        SearchActivity search = start(SearchActivity.class, new Intent());
        ListView results = (ListView) search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.ed_search)).setText("口红");
        search.findViewById(R.id.tx_search).performClick();
        // One result plus the footer.
        waitFor(() -> results.getAdapter().getCount() == 1 + 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("口红哑光持久不脱色", ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        // A product with a coupon shows how much the coupon takes off.
        assertEquals("可抵扣 ¥20", ((TextView) row.findViewById(R.id.quan_num)).getText().toString());
        ((EditText) search.findViewById(R.id.ed_search)).setText("没有这种商品");
        search.findViewById(R.id.tx_search).performClick();
        // A search with no match toasts no_data, and the adapter count goes from 2 to 1.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(search.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.getAdapter().getCount());
    }

    @Test
    public void productDetail() throws Exception {
        // The recommendations are fetched directly and passed in the list extra, so the detail
        // screen has them without asking.
        CommodyListTj tj = new Gson().fromJson(get("http://app.example/api/Datk/tuijGoods?phone=" + PHONE), CommodyListTj.class);
        CommodyDitalActivity detail = start(CommodyDitalActivity.class, new Intent().putExtra("goodIds", "4").putExtra("list", tj));
        TextView title = (TextView) detail.findViewById(R.id.tx_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("保湿补水面膜20片装 正品包邮", title.getText().toString());
        // The trailing space is part of the shown price text.
        assertEquals("59.00 ", ((TextView) detail.findViewById(R.id.tx_pay_money)).getText().toString());
        assertEquals("可抵扣 ¥30", ((TextView) detail.findViewById(R.id.tx_quan_num)).getText().toString());
        assertEquals("15030 人已购买", ((TextView) detail.findViewById(R.id.tx_pople_pay)).getText().toString());
        ImageView picture = (ImageView) detail.findViewById(R.id.img_big_icon);
        // The big picture loads apart from the text, so it gets its own wait.
        waitFor(() -> picture.getDrawable() != null);

        // 领券 takes the coupon link; without Taobao's app it opens in QuanLinkActivity
        detail.findViewById(R.id.tx_tikey).performClick();
        // Peeked rather than taken, so that next can still take the intent.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent quan = next(detail, QuanLinkActivity.class);
        assertEquals("https://app.example/api/Datk/itemPage?gid=4&quan=1", quan.getStringExtra("goodsid"));
        // The coupon taken is recorded under PHONE, with goods 4 first.
        JsonArray mine = Backend.data.getAsJsonObject("shop").getAsJsonObject("coupons").getAsJsonArray(PHONE);
        assertEquals("4", mine.get(0).getAsJsonObject().get("id").getAsString());

        // buy opens the item page the same way
        detail.findViewById(R.id.tx_goTb).performClick();
        Intent buy = next(detail, QuanLinkActivity.class);
        // Only the item page's fixed prefix is checked.
        assertTrue(buy.getStringExtra("goodsid").startsWith("https://item.taobao.com/item.htm?id=5200000"));
        assertEquals("商品详情", buy.getStringExtra("title"));

        // a recommendation opens in place; its coupon costs phone credit and asks first
        GridView recommended = (GridView) detail.findViewById(R.id.myGridview);
        assertEquals(8, recommended.getAdapter().getCount());
        assertEquals("口红哑光持久不脱色", title(recommended, 1));
        // Clicking a recommendation reloads this same screen with that product instead of starting
        // a new one.
        recommended.performItemClick(null, 1, 1);
        waitFor(() -> title.getText().toString().startsWith("口红"));
        // This product's coupon is paid with 10 of phone credit instead.
        assertEquals("¥10 话费兑换 ", ((TextView) detail.findViewById(R.id.tx_quan_num)).getText().toString());
        detail.findViewById(R.id.tx_tikey).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirm dialog names the 10, and its positive button goes on to the coupon link for
        // goods 14.
        assertTrue(((TextView) ask.findViewById(R.id.xiaoxi_message)).getText().toString().contains("10"));
        ask.findViewById(R.id.xiaoxi_positive).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("https://app.example/api/Datk/itemPage?gid=14&quan=1", next(detail, QuanLinkActivity.class).getStringExtra("goodsid"));
    }

    /** A failed goods page and a pull while offline leave paging and pulling working; the tab's timer and ad rotation end with it. */
    @Test
    public void shopTabAfterFailures() throws Exception {
        JsonObject ads = Backend.data.getAsJsonObject("dial").getAsJsonObject("ads");
        // pic4 and pic4_url are parallel arrays of picture and link, so one more entry in each
        // makes two ads and two dots.
        ads.getAsJsonArray("pic4").add("http://app.example/ad/more1.png"); // two ads: they rotate
        ads.getAsJsonArray("pic4_url").add("");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The threads alive before the tab, so that the filter below picks only the threads the
        // tab starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MoreFragment fragment = shopTab(host.get());
        View root = fragment.getView();
        GridView goods = (GridView) root.findViewById(R.id.gridview);
        GridView tj = (GridView) root.findViewById(R.id.grid);
        LinearLayout dots = (LinearLayout) root.findViewById(R.id.ll_tag);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 14 && tj.getAdapter() != null
                && dots.getChildCount() == 2);
        // java.util.Timer names its thread Timer-N, and MyThread is the tab's own thread class.
        Object[] threads = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && (t.getName().startsWith("Timer-") || t instanceof MoreFragment.MyThread)).toArray();
        assertEquals(2, threads.length); // the strip's timer and the ads' rotation
        root.findViewById(R.id.tx_top).performClick();
        waitFor(() -> title(goods, 0).equals("中性笔黑色签字笔12支"));

        JsonElement shop = Backend.data.remove("shop"); // the server fails a sort...
        root.findViewById(R.id.tx_newest).performClick();
        // A failed answer leaves nothing to wait for, so the looper just runs for a while.
        settle(1000);
        // Restored before the pull, which must bring back the plain first page.
        Backend.data.add("shop", shop);
        pull(fragment);
        waitFor(() -> title(goods, 0).equals("连衣裙夏季新款碎花裙"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Backend.data.remove("shop"); // ...and the next page: that page comes on the next try
        scrollToEnd(root);
        // The page load fails while shop is removed; after it is restored, a second scroll must
        // load the page.
        settle(1000);
        Backend.data.add("shop", shop);
        scrollToEnd(root);
        waitFor(() -> goods.getAdapter().getCount() == 20);

        ConnectivityManager cm = (ConnectivityManager) host.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the pull toasts net_error without reloading; once online again,
        // the next pull reloads 14 goods.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(fragment);
        assertEquals(host.get().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        pull(fragment);
        waitFor(() -> goods.getAdapter().getCount() == 14);

        // the recommended strip scrolls by itself on the main thread only; its timer and the ads' rotation end with the tab
        View strip = root.findViewById(R.id.hori_sctoll);
        int x = strip.getScrollX();
        // Real time passes without idling and the strip does not move, so its timer does not
        // scroll it from the timer's own thread.
        Thread.sleep(400);
        assertEquals(x, strip.getScrollX());
        // Idling the looper runs the posted scroll steps, and the strip moves.
        settle(400);
        assertNotEquals(x, strip.getScrollX());
        // Destroying the host removes the tab, and both threads found above must end.
        host.pause().stop().destroy();
        waitFor(() -> !((Thread) threads[0]).isAlive() && !((Thread) threads[1]).isAlive());
    }

    /** Two ads and 20 categories: the categories go 8 to a page; answers with no ads keep the ads shown. */
    @Test
    public void shopTabAdsAndCategories() throws Exception {
        JsonObject ads = Backend.data.getAsJsonObject("dial").getAsJsonObject("ads");
        ads.getAsJsonArray("pic4").add("http://app.example/ad/more1.png");
        ads.getAsJsonArray("pic4_url").add("");
        JsonArray cates = Backend.data.getAsJsonObject("shop").getAsJsonArray("cates");
        // Ten copies of the first category, with ids 11 to 20, make 20 categories.
        for (int i = 11; i <= 20; i++) {
            JsonObject cate = cates.get(0).getAsJsonObject().deepCopy();
            cate.addProperty("id", String.valueOf(i));
            cate.addProperty("cate_name", "分类" + i);
            cates.add(cate);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreFragment fragment = shopTab(host);
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.viewpage);
        ViewPager menu = (ViewPager) fragment.getView().findViewById(R.id.viewpagemeua);
        LinearLayout dots = (LinearLayout) fragment.getView().findViewById(R.id.ll_tag);
        waitFor(() -> dots.getChildCount() == 2 && menu.getAdapter() != null);
        // At 8 to a page, 20 categories take 3 pages: 8, 8 and 4.
        assertEquals(3, menu.getAdapter().getCount());
        // The third page is instantiated into a throwaway container, and its first item is the
        // 17th category, 分类17.
        GridView third = (GridView) menu.getAdapter().instantiateItem(new FrameLayout(host), 2);
        assertEquals(4, third.getAdapter().getCount());
        assertEquals("分类17", title(third, 0));

        ads.remove("pic4"); // answers naming no ad, then an empty list: the two ads stay and can be swiped
        pull(fragment);
        settle(1000);
        // Swiping to positions 1 and 2 after the pulls must still work, with the two ads kept.
        pager.setCurrentItem(1);
        ads.add("pic4", new JsonArray());
        pull(fragment);
        settle(1000);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dots.getChildCount());
    }

    /** Started offline, the shop tab shows the ad pictures saved before; they can be swiped. */
    @Test
    public void shopTabOfflineAds() throws Exception {
        // The directory under external storage that the tab reads saved ad pictures from.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.talsalia.yiqitong/image1");
        dir.mkdirs();
        for (String name : new String[] { "a.png", "b.png" }) {
            new FileOutputStream(new File(dir, name)).close(); // what they show does not matter here
        }
        Context app = RuntimeEnvironment.getApplication();
        // The network is cut before the tab is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MoreFragment fragment = shopTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.viewpage);
        // The adapter built from the saved pictures reports Integer.MAX_VALUE pages.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        // Swiping to page 1 must make it the current page.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    /** From a product without coupon to one with: its coupon lines show, a link without scheme opens over https, a reused row keeps its picture. */
    @Test
    public void productSwitchedFromTheGrid() throws Exception {
        JsonArray goods = Backend.data.getAsJsonObject("shop").getAsJsonArray("goods");
        goods.get(7).getAsJsonObject().addProperty("Yedh", 2); // goods 8: no coupon and no credit exchange
        // A link starting with //, which must open over https.
        goods.get(3).getAsJsonObject().addProperty("Quan_link", "//app.example/api/Datk/itemPage?gid=4&quan=1");
        CommodyListTj tj = new Gson().fromJson(get("http://app.example/api/Datk/tuijGoods?phone=" + PHONE), CommodyListTj.class);
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4×4 bitmap cached under the picture URL of recommendation 1.
        MyApplication.getLruCache().putBitmap(tj.getList().get(1).getPic(), cached);
        CommodyDitalActivity detail;
        GridView recommended;
        View row;
        synchronized (Backend.class) { // the backend answers nothing until the first row is reused for a cached picture
            detail = start(CommodyDitalActivity.class, new Intent().putExtra("goodIds", "8").putExtra("list", tj));
            recommended = (GridView) detail.findViewById(R.id.myGridview);
            // While the backend is held, row 0 of the grid is reused for item 1, whose picture is
            // cached, and item 0's earlier picture request is still waiting.
            row = recommended.getChildAt(0);
            recommended.getAdapter().getView(1, row, recommended);
        }
        TextView title = (TextView) detail.findViewById(R.id.tx_title);
        // Goods 8 has neither a coupon nor a credit exchange, so both coupon lines are hidden.
        waitFor(() -> title.getText().toString().startsWith("蓝牙耳机"));
        assertEquals(View.GONE, detail.findViewById(R.id.tx_money).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tx_quan_num).getVisibility());
        // Switching to recommendation 0, goods 4, shows the coupon lines again, and its
        // scheme-less link opens over https.
        recommended.performItemClick(null, 0, 0);
        waitFor(() -> title.getText().toString().startsWith("保湿"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tx_money).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tx_quan_num).getVisibility());
        detail.findViewById(R.id.tx_tikey).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("https://app.example/api/Datk/itemPage?gid=4&quan=1", next(detail, QuanLinkActivity.class).getStringExtra("goodsid"));

        // the row's earlier picture, loaded by now, is not drawn over the cached one
        waitFor(() -> MyApplication.getLruCache().getBitmap(tj.getList().get(0).getPic()) != null);
        settle(300);
        assertEquals(cached, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable()).getBitmap());
    }

    /** Leaving a product recycles its picture: reopening it, or leaving before it loaded, must not break. */
    @Test
    public void productLeftAndReopened() throws Exception {
        // Goods 4 is opened and closed twice, and the second opening must get a picture that is
        // not recycled even though the first closing recycled one.
        for (int k = 0; k < 2; k++) {
            ActivityController<CommodyDitalActivity> c = Robolectric.buildActivity(CommodyDitalActivity.class,
                    new Intent().putExtra("goodIds", "4")).setup();
            ImageView picture = (ImageView) c.get().findViewById(R.id.img_big_icon);
            waitFor(() -> picture.getDrawable() != null);
            assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());
            c.pause().stop().destroy();
        }
        // Goods 999 is unknown, and the screen is closed after 500 ms of looper time with nothing
        // loaded.
        ActivityController<CommodyDitalActivity> missing = Robolectric.buildActivity(CommodyDitalActivity.class,
                new Intent().putExtra("goodIds", "999")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        missing.pause().stop().destroy();
    }

    @Test
    public void myCouponsPaged() throws Exception {
        for (int gid = 1; gid <= 17; gid++) { // 16 coupons: goods 8 has none
            get("http://app.example/api/Datk/getQuanLink?phone=" + PHONE + "&gid=" + gid);
        }
        MyCouponActivity coupons = start(MyCouponActivity.class, new Intent());
        ListView list = (ListView) coupons.findViewById(R.id.list);
        // A first page of 15 coupons plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 15 + 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("收纳箱塑料整理箱", ((TextView) first.findViewById(R.id.tx_title)).getText().toString()); // newest first
        for (int i = 0; i < 20; i++) {
            // Each step scrolls half the list height, and 20 steps reach the end.
            list.scrollListBy(list.getHeight() / 2); // the user scrolls to the end
        }
        JsonElement shop = Backend.data.remove("shop"); // the next page fails, then comes on the next try
        // The ListView itself is the scroll listener; telling it that the scroll went idle at the
        // end asks for the next page.
        AbsListView.OnScrollListener end = (AbsListView.OnScrollListener) list;
        end.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, list.getAdapter().getView(15, null, list).getVisibility()); // 加载中... until the answer
        // The failed page shows net_error.
        waitFor(() -> coupons.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        Backend.data.add("shop", shop);
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        end.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next try adds the 16th coupon, making 16 plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 16 + 1);
        list.performItemClick(null, 0, 0);
        Intent item = next(coupons, QuanLinkActivity.class);
        // Row 0, the newest coupon (goods 17), opens its item page in QuanLinkActivity with the id
        // built as shown.
        assertEquals("https://item.taobao.com/item.htm?id=" + (520000000000L + 17 * 7919), item.getStringExtra("goodsid"));
    }

    @Test
    public void myOrderRebateClaimedOnce() throws Exception {
        Search_My_OrderActivity search = start(Search_My_OrderActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.ed_search)).setText("2016121600001");
        // The order number is searched for, and a found order opens GetMoneyActivity.
        search.findViewById(R.id.tx_search).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent open = next(search, GetMoneyActivity.class);
        GetMoneyActivity order = start(GetMoneyActivity.class, open);
        assertEquals("2016121600001", ((TextView) order.findViewById(R.id.tx_listcode)).getText().toString());
        assertEquals("5.90", ((TextView) order.findViewById(R.id.tx_monoy_num)).getText().toString());
        Button claim = (Button) order.findViewById(R.id.tx_state_code);
        assertEquals("领取返利", claim.getText().toString());
        // Claiming disables the button and relabels it, after which the stored order's sd reads
        // "0".
        claim.performClick();
        waitFor(() -> !claim.isEnabled());
        assertEquals("返利已领取", claim.getText().toString());
        JsonObject stored = Backend.data.getAsJsonObject("shop").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("0", stored.get("sd").getAsString());

        // the same order again: already claimed
        search.findViewById(R.id.tx_search).performClick();
        // The same search again opens the order as already claimed: disabled and labelled 返利已领取.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        GetMoneyActivity again = start(GetMoneyActivity.class, next(search, GetMoneyActivity.class));
        Button claimed = (Button) again.findViewById(R.id.tx_state_code);
        assertEquals("返利已领取", claimed.getText().toString());
        assertFalse(claimed.isEnabled());

        ((EditText) search.findViewById(R.id.ed_search)).setText("999");
        // An unknown number shows the 没有找到该订单 toast.
        search.findViewById(R.id.tx_search).performClick();
        waitFor(() -> "没有找到该订单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPages() {
        // WebActivity loads the web_url extra as given.
        WebActivity web = start(WebActivity.class, new Intent().putExtra("web_url", "http://app.example/exp/"));
        assertEquals("http://app.example/exp/", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // QuanLinkActivity loads goodsid and uses title as its heading.
        QuanLinkActivity quan = start(QuanLinkActivity.class, new Intent()
                .putExtra("goodsid", "http://h5.m.taobao.com/mlapp/cart.html").putExtra("title", "购物车"));
        assertEquals("http://h5.m.taobao.com/mlapp/cart.html", shadowOf((WebView) quan.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals("购物车", ((TextView) quan.findViewById(R.id.tv_title)).getText().toString());
    }
}
