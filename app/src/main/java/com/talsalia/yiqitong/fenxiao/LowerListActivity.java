/*
 * Shows the user's distribution team split into three levels, with one tab and one cached list per
 * level, and fetches each level's members page by page from the server. onCreate binds the views
 * and calls initData, which fills the header and starts the first request. Tab clicks, pull-down
 * refresh and load-more all lead into loadHttp. loadHttp derives the page from how many rows the
 * current tab already holds; its Volley callbacks parse rows into that tab's list and post a
 * status code to mHandler, which redraws the list and closes the refresh or load-more spinner. The
 * static p and type fields carry the page and the selected level between these calls.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.PullToRefreshLayout;
import com.talsalia.yiqitong.adapter.LowerAdapter;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.bean.Lowerbean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.fxnet.Util;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.skin.ColorTextView;
import com.talsalia.yiqitong.skin.ColorTextViewBC;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * 分销团队成员列表 ，包含一级二级三级
 */
public class LowerListActivity extends Activity implements View.OnClickListener {
    private TextView tv_main_title;
    private ImageView mIvTitleLeft;
    private ImageView mine_logo;
    private TextView user_info, user_phone, user_date;
    /**
     * One cached list per level. They survive tab switches, so a tab is refetched only when its
     * list is empty, and loadHttp derives the next page number from their sizes.
     */
    private List<Lowerbean> list_lower1 = new ArrayList<>();
    private List<Lowerbean> list_lower2 = new ArrayList<>();
    private List<Lowerbean> list_lower3 = new ArrayList<>();
    ColorTextView account_lower1, account_lower2, account_lower3;
    ColorTextViewBC account_bottom1, account_bottom2, account_bottom3;
    private RelativeLayout rl_back;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ListView lv_account_list;
    /**
     * Status codes sent to mHandler. loadHttp picks the FINISH or FAIL code of a pair by whether
     * the request was for page 1.
     */
    public static final int LIST_FINISH = 1;
    public static final int MORE_LIST_FINISH = 2;
    public static final int LIST_FAIL = 3;
    public static final int MORE_LIST_FAIL = 4;
    public static final int NODATA = 6;
    private LowerAdapter adapter;
    private AccountFxInfo afi;
    /**
     * Static, so every instance of this activity shares the page number and the selected level;
     * onCreate resets both to 1, so a new screen opens on level one, page one. type must stay 1, 2
     * or 3: any other value makes updateListview show an empty list and leaves p unchanged in
     * loadHttp.
     */
    private static int p = 1;
    private static int type = 1;
    private UserConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lower_list);
        p = 1;
        type = 1;
        afi = AccountFxInfo.instace();
        config = UserConfig.getInstance();
        tv_main_title = (TextView) findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mine_logo = (ImageView) findViewById(R.id.mine_logo);
        user_info = (TextView) findViewById(R.id.user_info);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_date = (TextView) findViewById(R.id.user_date);
        account_lower1 = (ColorTextView) findViewById(R.id.account_lower1);
        account_lower2 = (ColorTextView) findViewById(R.id.account_lower2);
        account_lower3 = (ColorTextView) findViewById(R.id.account_lower3);
        account_bottom1 = (ColorTextViewBC) findViewById(R.id.account_bottom1);
        account_bottom2 = (ColorTextViewBC) findViewById(R.id.account_bottom2);
        account_bottom3 = (ColorTextViewBC) findViewById(R.id.account_bottom3);
        lv_account_list = (ListView) findViewById(R.id.lv_account_list);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
        account_lower1.setOnClickListener(this);
        account_lower2.setOnClickListener(this);
        account_lower3.setOnClickListener(this);
        // initData runs before the tab styling, so the first request is already made with the type
        // of 1 set above.
        initData();
        // Level one starts selected. The text tabs and their underline views are toggled in
        // matching pairs here and in onClick.
        setColorTextViewEnabled(account_lower1, true, "0");
        setColorTextViewEnabled(account_lower2, false, "1");
        setColorTextViewEnabled(account_lower3, false, "1");
        setColorTextViewBCEnabled(account_bottom1, true);
        setColorTextViewBCEnabled(account_bottom2, false);
        setColorTextViewBCEnabled(account_bottom3, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initData() {
        tv_main_title.setText("我的团队");
        // The avatar is loaded only when an icon is set. Picasso shows the same drawable while
        // loading and on error, and any exception from the call is only printed.
        if (!Util.isNull(afi.icon)) {
            try {
                Picasso.with(this).load(afi.icon).error(R.drawable.aa).placeholder
                        (R.drawable.aa).fit().centerCrop().into(mine_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The team total is the sum of the three level counts from AccountFxInfo; for example, 3 +
        // 5 + 2 shows 我的团队(10).
        int count = afi.level1 + afi.level2 + afi.level3;
        user_info.setText("我的团队(" + count + ")");
        user_phone.setText("账户：" + config.phone);
        user_date.setText("创建日期：" + Common.getDate2(afi.create_time));

        account_lower1.setText("一级(" + afi.level1 + ")");
        account_lower2.setText("二级(" + afi.level2 + ")");
        account_lower3.setText("三级(" + afi.level3 + ")");

        // Pull-up load-more is switched off, which leaves pull-down refresh as the gesture enabled
        // here. onLoadMore passes p, but loadMoreAccountList does not use its argument.
        mPullToRefreshLayout.setCanPullUp(false);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadAccountList(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreAccountList(p);
            }
        });
        // Without a network the first page is not requested, and the lists stay empty until a tab
        // click or a pull-down calls loadHttp.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            loadHttp(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case selects its level, restyles all six views and fetches only if that level
        // has nothing cached. It then redraws at once with the cached rows; a fetch redraws again
        // through mHandler when it returns.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.account_lower1:
                type = 1;
                setColorTextViewEnabled(account_lower1, true, "0");
                setColorTextViewEnabled(account_lower2, false, "1");
                setColorTextViewEnabled(account_lower3, false, "1");
                setColorTextViewBCEnabled(account_bottom1, true);
                setColorTextViewBCEnabled(account_bottom2, false);
                setColorTextViewBCEnabled(account_bottom3, false);
                // Setting p = 1 here is overwritten by loadHttp's own calculation, which also
                // gives 1 for an empty list.
                if (list_lower1.size() == 0) {
                    p = 1;
                    loadHttp(this);
                }
                updateListview();
                break;
            case R.id.account_lower2:
                type = 2;
                setColorTextViewEnabled(account_lower1, false, "1");
                setColorTextViewEnabled(account_lower2, true, "0");
                setColorTextViewEnabled(account_lower3, false, "1");
                setColorTextViewBCEnabled(account_bottom1, false);
                setColorTextViewBCEnabled(account_bottom2, true);
                setColorTextViewBCEnabled(account_bottom3, false);
                if (list_lower2.size() == 0) {
                    p = 1;
                    loadHttp(this);
                }
                updateListview();
                break;
            case R.id.account_lower3:
                type = 3;
                setColorTextViewEnabled(account_lower1, false, "1");
                setColorTextViewEnabled(account_lower2, false, "1");
                setColorTextViewEnabled(account_lower3, true, "0");
                setColorTextViewBCEnabled(account_bottom1, false);
                setColorTextViewBCEnabled(account_bottom2, false);
                setColorTextViewBCEnabled(account_bottom3, true);
                if (list_lower3.size() == 0) {
                    p = 1;
                    loadHttp(this);
                }
                updateListview();
                break;
        }
    }

    /**
     * 设置带颜色的textview的状态
     *
     * @param textView 需要修改状态的view
     * @param isEnable 该view不可点击状态或者可点击状态
     */
    private void setColorTextViewEnabled(ColorTextView textView, boolean isEnable, String num) {
        // Selection state and color filter are set together so the tab text and its highlight
        // agree. Callers pass "0" for the selected tab and "1" for the others.
        textView.setSelected(isEnable);
        textView.setColorFilterEnabled(isEnable, num);
    }

    /**
     * Same as setColorTextViewEnabled, but for the underline views and without the string
     * argument.
     */
    private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnable) {
        textView.setSelected(isEnable);
        textView.setColorFilterEnabled(isEnable);
    }

    /**
     * Pull-down refresh: clears the current level's cached rows and redraws the empty list before
     * fetching, so loadHttp sees a size of 0, computes page 1 and reports LIST_FINISH. The other
     * levels keep their rows.
     */
    public void loadAccountList(int pPage) {
        p = 1;
        switch (type) {
            case 1:
                list_lower1.clear();
                list_lower1.removeAll(list_lower1);
                break;
            case 2:
                list_lower2.clear();
                list_lower2.removeAll(list_lower2);
                break;
            case 3:
                list_lower3.clear();
                list_lower3.removeAll(list_lower3);
                break;
        }
        updateListview();
        loadHttp(getApplicationContext());
    }

    public void loadMoreAccountList(int pPage) {
        loadHttp(getApplicationContext());
    }

    /**
     * Picks the list for the current type and wraps it in a new adapter on every call instead of
     * notifying the old one; the adapter is given the cached list itself. If type is not 1 to 3,
     * the empty list created first is shown.
     */
    private void updateListview() {
        List<Lowerbean> list_lower = new ArrayList<>();
        switch (type) {
            case 1:
                list_lower = list_lower1;
                break;
            case 2:
                list_lower = list_lower2;
                break;
            case 3:
                list_lower = list_lower3;
                break;
        }
        // Logs the whole current list on every redraw.
        LogUtils.e("数据是：" + list_lower.toString());

        adapter = new LowerAdapter(getApplicationContext(), list_lower);
        lv_account_list.setAdapter(adapter);
    }

    /**
     * Created as a field, so it is bound to the looper of the main thread, where the list redraws
     * and spinner updates below run.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MORE_LIST_FAIL:
                    // In this handler the int passed to loadmoreFinish and refreshFinish is 0
                    // after success and 1 after failure; NODATA passes 6.
                    mPullToRefreshLayout.loadmoreFinish(1);
                    break;
                case LIST_FINISH:
                    updateListview();
                    try {
                        // Any exception from refreshFinish is dropped, so the redraw above still
                        // stands.
                        mPullToRefreshLayout.refreshFinish(0);
                    } catch (Exception e) {
                    }
                    break;
                case MORE_LIST_FINISH:
                    // p is advanced after a later page arrives, but loadHttp recomputes p from the
                    // list size before each request.
                    p++;
                    updateListview();
                    mPullToRefreshLayout.loadmoreFinish(0);
                    break;
                case LIST_FAIL:
                    mPullToRefreshLayout.refreshFinish(1);
                    break;
                case NODATA:
                    try {
                        mPullToRefreshLayout.loadmoreFinish(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Requests pages of 20 rows for the current level and picks the page from the rows already
     * held. A size divisible by 20 asks for the next page (0 → 1, 40 → 3); any other size adds 2
     * (25 → 1 + 2 = 3).
     */
    public void loadHttp(Context context) {
        int count1 = list_lower1.size();
        int count2 = list_lower2.size();
        int count3 = list_lower3.size();
        // 每页20条，按已加载条数计算请求页码
        switch (type) {
            case 1:
                if (count1 % 20 == 0) {
                    p = (count1 / 20) + 1;
                } else {
                    p = (count1 / 20) + 2;
                }
                break;
            case 2:
                if (count2 % 20 == 0) {
                    p = (count2 / 20) + 1;
                } else {
                    p = (count2 / 20) + 2;
                }
                break;
            case 3:
                if (count3 % 20 == 0) {
                    p = (count3 / 20) + 1;
                } else {
                    p = (count3 / 20) + 2;
                }
                break;
        }

        // listType and finish are fixed when the request is made. A reply therefore fills the
        // level that asked for it even if the user has switched tabs, and a page-1 reply is
        // reported as LIST_FINISH while any later page is reported as MORE_LIST_FINISH.
        final int listType = type;
        final int finish = p == 1 ? LIST_FINISH : MORE_LIST_FINISH;
        AppActionImpl aai = new AppActionImpl(context);
        aai.GetLower("20", p + "", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject pJsonObject) {
                // The message starts as finish. The assignments inside the loops set that same
                // value, so only a JSONException changes it, to NODATA.
                Message msg = mHandler.obtainMessage(finish);
                try {
                    JSONObject main = pJsonObject.getJSONObject("data");
                    int num;
                    switch (listType) {
                        case 1:
                            JSONObject josonobject1 = main.getJSONObject("level1");
                            num = josonobject1.getInt("num");
                            // A num of 0 or less adds no rows but still sends finish, so the list
                            // is redrawn unchanged.
                            if (num > 0) {
                                JSONArray arrays1 = josonobject1.getJSONArray("data");
                                for (int i = 0; i < arrays1.length(); i++) {
                                    JSONObject lamode = arrays1.getJSONObject(i);
                                    Lowerbean lower = new Lowerbean();
                                    lower.nickname = lamode.getString("nickname");
                                    lower.icon = lamode.getString("icon");
                                    lower.level_id = lamode.getString("level_id");
                                    lower.level_name = lamode.getString("level_name");
                                    lower.phone = lamode.getString("phone");
                                    // Only level-one rows read uid; rows for levels two and three
                                    // leave it unset.
                                    lower.uid = lamode.getString("uid");
                                    lower.addtime = lamode.getString("addtime");
                                    // Rows are appended as they are parsed. A missing field in a
                                    // later entry therefore leaves that page's earlier entries in
                                    // the list.
                                    list_lower1.add(lower);
                                    msg.what = finish;
                                }
                            }
                            break;
                        case 2:
                            JSONObject josonobject2 = main.getJSONObject("level2");
                            num = josonobject2.getInt("num");
                            if (num > 0) {
                                JSONArray arrays2 = josonobject2.getJSONArray("data");
                                for (int i = 0; i < arrays2.length(); i++) {
                                    JSONObject lamode = arrays2.getJSONObject(i);
                                    Lowerbean lower = new Lowerbean();
                                    lower.nickname = lamode.getString("nickname");
                                    lower.icon = lamode.getString("icon");
                                    lower.level_id = lamode.getString("level_id");
                                    lower.level_name = lamode.getString("level_name");
                                    lower.phone = lamode.getString("phone");
                                    lower.addtime = lamode.getString("addtime");
                                    list_lower2.add(lower);
                                    msg.what = finish;
                                }
                            }
                            break;
                        case 3:
                            JSONObject josonobject3 = main.getJSONObject("level3");
                            num = josonobject3.getInt("num");
                            if (num > 0) {
                                JSONArray arrays3 = josonobject3.getJSONArray("data");
                                for (int i = 0; i < arrays3.length(); i++) {
                                    JSONObject lamode = arrays3.getJSONObject(i);
                                    Lowerbean lower = new Lowerbean();
                                    lower.nickname = lamode.getString("nickname");
                                    lower.icon = lamode.getString("icon");
                                    lower.level_id = lamode.getString("level_id");
                                    lower.level_name = lamode.getString("level_name");
                                    lower.phone = lamode.getString("phone");
                                    lower.addtime = lamode.getString("addtime");
                                    list_lower3.add(lower);
                                    msg.what = finish;
                                }
                            }
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any malformed or missing field reports NODATA, which ends load-more without
                    // redrawing the list.
                    msg.what = NODATA;
                }
                mHandler.sendMessage(msg);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("erorr", error.toString());
                        Message message = Message.obtain();
                        // Network errors map to the failure code matching the kind of page,
                        // closing refresh or load-more and leaving the cached rows as they are.
                        message.what = finish == LIST_FINISH ? LIST_FAIL : MORE_LIST_FAIL;
                        mHandler.sendMessage(message);

                    }
                });
    }
}
