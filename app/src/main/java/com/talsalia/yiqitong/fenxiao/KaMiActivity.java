/*
 * Shows a paged list of card records in three tabs: all, charged and uncharged. Each tab keeps its
 * own list, and the static field type picks which list loadHttp appends to, which list
 * updateListview binds to a fresh KaMiAdapter, and which list a reset clears. A signed HTTP
 * request fetches 20 rows at a time. Its StringCallback fills the list and the tab counts, then
 * posts a message to mHandler, which rebinds the list and ends the PullToRefreshLayout refresh or
 * load-more state. An "action_chongzhi" broadcast reloads the current tab and marks the charged
 * tab for reload on its next visit.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.PullToRefreshLayout;
import com.talsalia.yiqitong.adapter.KaMiAdapter;
import com.talsalia.yiqitong.bean.KaMiBean;
import com.talsalia.yiqitong.bean.KaMiInfo;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.skin.ColorTextView;
import com.talsalia.yiqitong.skin.ColorTextViewBC;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Handles clicks on the back button, the three tab rows and the reset button in the title bar, all
 * routed through onClick by view id.
 */
public class KaMiActivity extends Activity implements View.OnClickListener {
    ImageView iv_title_left, mei;
    LinearLayout a1, a2, a3, goup;
    /**
     * Page number sent to the server. loadHttp recomputes it from the size of the active list
     * before each request, so a value set elsewhere only lasts until the next request.
     */
    int p = 1;
    KaMiAdapter adapter;
    PullToRefreshLayout mPullToRefreshLayout;
    ListView kami_list;
    ColorTextView yishiy, wei, guoq2;
    ColorTextViewBC yishi, we2, gq2;
    /**
     * Message codes for mHandler. The LIST_* codes come from page-1 requests and end a pull-down
     * refresh; the MORE_* codes end a load-more.
     */
    public static final int LIST_FINISH = 4;
    public static final int LIST_FAIL = 6;
    public static final int MORE_LIST_FAIL = 7;
    public static final int MORE_LIST_FINISH = 5;
    LinearLayout shou_ll, kami_ll;
    /**
     * Posted when the server answers with a code other than 1.
     */
    private static final int NODATA = 8;
    /**
     * Active tab: 1 is all, 2 is charged, 3 is uncharged. Because it is static, it outlives any
     * one instance of the activity, which is why onCreate sets it back to 1.
     */
    private static int type = 1;
    private EditText et_seach;
    private TextView iv_title_right4;
    /**
     * Receives the result codes posted from the HTTP callback and turns them into list updates and
     * PullToRefreshLayout finish calls. Any exception from the views is printed instead of thrown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case NODATA:
                        mPullToRefreshLayout.loadmoreFinish(6);
                        break;
                    case LIST_FINISH:
                        updateListview();
                        mPullToRefreshLayout.refreshFinish(0);
                        break;
                    case LIST_FAIL:
                        mPullToRefreshLayout.refreshFinish(1);
                        break;
                    case MORE_LIST_FINISH:
                        // A successful load-more advances the page counter before the list is
                        // rebound.
                        p++;
                        updateListview();
                        mPullToRefreshLayout.loadmoreFinish(0);
                        break;
                    case MORE_LIST_FAIL:
                        mPullToRefreshLayout.loadmoreFinish(1);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * One list per tab. loadHttp appends each fetched page to the list of the tab that sent the
     * request, and only a reset of that tab clears it.
     */
    private List<KaMiInfo> list_all = new ArrayList<KaMiInfo>();
    private List<KaMiInfo> list_charged = new ArrayList<KaMiInfo>();
    private List<KaMiInfo> list_uncharged = new ArrayList<KaMiInfo>();
    /**
     * Text sent as the search parameter. It is set from the edit box on an editor action and
     * cleared on every tab switch and on the reset button.
     */
    String search = "";
    /**
     * On the "action_chongzhi" broadcast, reloads the current tab from page 1 and refreshes the
     * tab labels. It also sets reloadPending so the charged tab reloads when it is opened again
     * with rows already loaded.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("action_chongzhi")) {
                reloadPending = true;
                loadAccountList();
                loadData();
            }
        }
    };
    /**
     * Set by the broadcast receiver and cleared only in the charged tab's click case.
     */
    boolean reloadPending = false;
    /**
     * Totals shown in the three tab labels, taken from the count array of the last successful
     * response.
     */
    int count1 = 0;
    int count2 = 0;
    int count3 = 0;

    /**
     * Binds the active tab's list to a new adapter and refreshes the tab labels through loadData.
     * It runs after every change to a list, including the clear done before a reload, so old rows
     * disappear at once.
     */
    private void updateListview() {
        List<KaMiInfo> list = new ArrayList<KaMiInfo>();
        switch (type) {
            case 1:
                list = list_all;
                break;

            case 2:
                list = list_charged;
                break;

            case 3:
                list = list_uncharged;
                break;
        }
        loadData();
        adapter = new KaMiAdapter(KaMiActivity.this, list, type);
        kami_list.setAdapter(adapter);
    }

    /**
     * Initialize the widget and prepare the data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kami);
        // Reset here because the static value may still hold the tab chosen in an earlier
        // instance.
        type = 1;
        et_seach = (EditText) findViewById(R.id.et_seach);
        iv_title_right4 = (TextView) findViewById(R.id.iv_title_right4);
        // Pressing the keyboard action stores the typed text as the search filter and reloads the
        // active tab from its first page.
        et_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search = et_seach.getText().toString();
                loadAccountList();
                return true;
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("卡密管理");
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_left.setImageResource(R.drawable.icon_back);
        iv_title_left.setOnClickListener(this);
        iv_title_right4.setOnClickListener(this);
        a1 = (LinearLayout) findViewById(R.id.a1);
        a2 = (LinearLayout) findViewById(R.id.a2);
        a3 = (LinearLayout) findViewById(R.id.a3);
        goup = (LinearLayout) findViewById(R.id.goup);
        shou_ll = (LinearLayout) findViewById(R.id.shou_ll);
        kami_ll = (LinearLayout) findViewById(R.id.kami_ll);
        // Starts on the all tab, so kami_ll is shown and shou_ll is hidden; tab a2 swaps these
        // two.
        shou_ll.setVisibility(View.GONE);
        kami_ll.setVisibility(View.VISIBLE);
        a1.setOnClickListener(this);
        a2.setOnClickListener(this);
        a3.setOnClickListener(this);
        yishiy = (ColorTextView) findViewById(R.id.yishiy);
        wei = (ColorTextView) findViewById(R.id.wei);
        guoq2 = (ColorTextView) findViewById(R.id.guoq2);
        yishi = (ColorTextViewBC) findViewById(R.id.yishi);
        we2 = (ColorTextViewBC) findViewById(R.id.we2);
        gq2 = (ColorTextViewBC) findViewById(R.id.gq2);
        // The first tab starts highlighted. The string argument is "0" for the selected label and
        // "1" for the others, matching onClick.
        setColorTextViewEnabled(yishiy, true, "0");
        setColorTextViewEnabled(wei, false, "1");
        setColorTextViewEnabled(guoq2, false, "1");
        setColorTextViewBCEnabled(yishi, true);
        setColorTextViewBCEnabled(we2, false);
        setColorTextViewBCEnabled(gq2, false);
        kami_list = (ListView) findViewById(R.id.kami_list);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
        mei = (ImageView) findViewById(R.id.mei);
        // Only pull-down refresh is enabled here.
        mPullToRefreshLayout.setCanPullUp(false);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                loadAccountList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreAccountList();
            }
        });
        // The first page is requested only when a network connection is available at creation.
        // Otherwise the list stays empty until the user refreshes or switches tab.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext()))
            loadHttp(getApplicationContext());

        // Paired with unregisterReceiver in onDestroy, so the receiver stays active for the whole
        // life of the activity.
        registerBoardCast();
    }

    /**
     * Writes the three counts into the tab labels; for example, count1 = 12 puts "(12)" in the
     * first label.
     */
    public void loadData() {
        yishiy.setText("全部(" + count1 + ")");
        wei.setText("已充值(" + count2 + ")");
        guoq2.setText("未充值(" + count3 + ")");
    }

    private void registerBoardCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_chongzhi");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call made through registerBoardCast in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * Starts the active tab over: clears its list, binds the empty list, then requests the first
     * page. loadHttp derives the page from the list size, so the cleared list makes that request
     * page 1.
     */
    public void loadAccountList() {
        p = 1;
        switch (type) {
            case 1:
                list_all.clear();
                list_all.removeAll(list_all);
                break;

            case 2:
                list_charged.clear();
                list_charged.removeAll(list_charged);
                break;

            case 3:
                list_uncharged.clear();
                list_uncharged.removeAll(list_uncharged);
                break;
        }
        updateListview();
        loadHttp(getApplicationContext());
    }

    /**
     * Loads the next page of the active tab; the page number follows from how many rows that tab
     * already holds.
     */
    public void loadMoreAccountList() {
        loadHttp(getApplicationContext());
    }

    /**
     * Selects or deselects a tab label and switches its color filter. num is passed to
     * ColorTextView as given.
     */
    private void setColorTextViewEnabled(ColorTextView textView, boolean isEnabled, String num) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled, num);
    }

    private void setColorTextViewBCEnabled(ColorTextViewBC textView, boolean isEnabled) {
        textView.setSelected(isEnabled);
        textView.setColorFilterEnabled(isEnabled);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so the tab cases can check whether the box holds text. A tab with
        // an empty list is fetched automatically only when the box is empty.
        String seach = et_seach.getText().toString();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.a1:
                setColorTextViewEnabled(yishiy, true, "0");
                setColorTextViewEnabled(wei, false, "1");
                setColorTextViewEnabled(guoq2, false, "1");
                setColorTextViewBCEnabled(yishi, true);
                setColorTextViewBCEnabled(we2, false);
                setColorTextViewBCEnabled(gq2, false);
                goup.setVisibility(View.VISIBLE);
                shou_ll.setVisibility(View.GONE);
                kami_ll.setVisibility(View.VISIBLE);
                // Switching tab drops the search filter, so any request made from here is
                // unfiltered.
                search = "";
                type = 1;
                // Only an empty list triggers a fetch; a tab that already has rows is shown from
                // memory.
                if (list_all.size() == 0) {
                    if (TextUtils.isEmpty(seach)) {
                        p = 1;
                        loadHttp(KaMiActivity.this);
                    }
                }
                updateListview();
                break;
            case R.id.a2:
                setColorTextViewEnabled(yishiy, false, "1");
                setColorTextViewEnabled(wei, true, "0");
                setColorTextViewEnabled(guoq2, false, "1");
                setColorTextViewBCEnabled(yishi, false);
                setColorTextViewBCEnabled(we2, true);
                setColorTextViewBCEnabled(gq2, false);
                goup.setVisibility(View.VISIBLE);
                shou_ll.setVisibility(View.VISIBLE);
                kami_ll.setVisibility(View.GONE);
                search = "";
                type = 2;
                // Same as the first tab, with one difference: if a broadcast has arrived since the
                // last visit, a tab with rows is reloaded and reloadPending is cleared.
                if (list_charged.size() == 0) {
                    if (TextUtils.isEmpty(seach)) {
                        p = 1;
                        loadHttp(KaMiActivity.this);
                    }
                } else {
                    if (reloadPending) {
                        loadAccountList();
                        reloadPending = false;
                    }
                }
                updateListview();
                break;
            case R.id.a3:
                setColorTextViewEnabled(yishiy, false, "1");
                setColorTextViewEnabled(wei, false, "1");
                setColorTextViewEnabled(guoq2, true, "0");
                setColorTextViewBCEnabled(yishi, false);
                setColorTextViewBCEnabled(we2, false);
                setColorTextViewBCEnabled(gq2, true);
                goup.setVisibility(View.VISIBLE);
                shou_ll.setVisibility(View.GONE);
                kami_ll.setVisibility(View.VISIBLE);
                search = "";
                type = 3;
                if (list_uncharged.size() == 0) {
                    if (TextUtils.isEmpty(seach)) {
                        p = 1;
                        loadHttp(KaMiActivity.this);
                    }
                }
                updateListview();
                break;
            // Empties the search box and the filter, clears the active tab's list and fetches its
            // first page without a filter.
            case R.id.iv_title_right4:
                et_seach.setText("");
                search = "";
                switch (type) {
                    case 1:
                        list_all.clear();
                        list_all.removeAll(list_all);
                        break;

                    case 2:
                        list_charged.clear();
                        list_charged.removeAll(list_charged);
                        break;

                    case 3:
                        list_uncharged.clear();
                        list_uncharged.removeAll(list_uncharged);
                        break;
                }
                updateListview();
                loadHttp(getApplicationContext());
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of 20 rows for the active tab and feeds the result back through mHandler.
     * The page comes from the rows already held: a multiple of 20 asks for size / 20 + 1, any
     * other size for size / 20 + 2. For example, 0 rows gives page 1, 40 rows gives page 3, and 25
     * rows gives 1 + 2 = 3.
     */
    public void loadHttp(Context context) {
        int size1 = list_all.size();
        int size2 = list_charged.size();
        int size3 = list_uncharged.size();
        switch (type) {
            case 1:
                if (size1 % 20 == 0) {
                    p = (size1 / 20 + 1);
                } else {
                    p = (size1 / 20 + 2);
                }
                break;

            case 2:
                if (size2 % 20 == 0) {
                    p = (size2 / 20 + 1);
                } else {
                    p = (size2 / 20 + 2);
                }
                break;

            case 3:
                if (size3 % 20 == 0) {
                    p = (size3 / 20 + 1);
                } else {
                    p = (size3 / 20 + 2);
                }
                break;
        }
        LogUtils.e(p + "--------------");
        // The tab and page are captured at request time. The callback then appends to the tab that
        // asked and picks between the first-page and load-more messages, even if the user switches
        // tab meanwhile.
        final int listType = type;
        final int page = p;

        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        //卡密列表签名（action+phone+key+agent_id）
        String sign = MD5.toMD5("myCardList" + aai.phone + "YOUR_SIGN_KEY" + aai.agent_id);
        // The logged URL shows the request parameters, with the code masked.
        LogUtils.i("卡密:http://service.example/api/?action=MY_CARD_LIST&phone=" + aai.phone + "&type=" + type + "&agent_id=" + aai.agent_id + "&search=" + search + "&p=" + p + "&num=20&code=***");
        // Sent as form fields. page_size is fixed at 20, the same divisor used above to derive the
        // page.
        OkHttpUtils.post().url("http://service.example/api/Fx/myCardList").addParams("phone", aai.phone)
                .addParams("sign", sign)
                .addParams("type", type + "")
                .addParams("agent_id", aai.agent_id)
                .addParams("page", p + "")
                .addParams("page_size", "20")
                .addParams("search", search)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport failure ends the refresh if the request was for page 1, or
                        // the load-more for a later page.
                        mHandler.obtainMessage(page == 1 ? LIST_FAIL : MORE_LIST_FAIL).sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            KaMiBean kmb = gson.fromJson(response, KaMiBean.class);
                            // Code 1 means success: the list area is shown and the empty image
                            // hidden before the rows are added.
                            if (kmb.getCode() == 1) {
                                goup.setVisibility(View.VISIBLE);
                                mei.setVisibility(View.GONE);
                                if (kmb.getData() != null) {
                                    // Rows go to the list of the tab captured at request time.
                                    switch (listType) {
                                        case 1:
                                            list_all.addAll(kmb.getData().getList());
                                            break;

                                        case 2:
                                            list_charged.addAll(kmb.getData().getList());
                                            break;

                                        case 3:
                                            list_uncharged.addAll(kmb.getData().getList());
                                            break;
                                    }
                                    // The count array fills the tab totals by position. One entry
                                    // sets only count1, two set count1 and count2, three set all;
                                    // any other length leaves them unchanged. Errors here, such as
                                    // a missing array, are printed and do not stop the finish
                                    // message below.
                                    try {
                                        List<Integer> count = kmb.getData().getCount();
                                        if (count.size() >= 0) {
                                            if (count.size() == 1) {
                                                count1 = count.get(0);
                                            } else if (count.size() == 2) {
                                                count1 = count.get(0);
                                                count2 = count.get(1);
                                            } else if (count.size() == 3) {
                                                count1 = count.get(0);
                                                count2 = count.get(1);
                                                count3 = count.get(2);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // When the response has no data, the empty image replaces the
                                    // list area only if the currently selected tab has no rows
                                    // yet.
                                    switch (type) {
                                        case 1:
                                            if (list_all.size() == 0) {
                                                goup.setVisibility(View.GONE);
                                                mei.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        case 2:
                                            if (list_charged.size() == 0) {
                                                goup.setVisibility(View.GONE);
                                                mei.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        case 3:
                                            if (list_uncharged.size() == 0) {
                                                goup.setVisibility(View.GONE);
                                                mei.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                    }
                                }
                                // Page 1 posts LIST_FINISH, which rebinds the list and ends the
                                // refresh. Later pages post MORE_LIST_FINISH, which also advances
                                // p.
                                mHandler.obtainMessage(page == 1 ? LIST_FINISH : MORE_LIST_FINISH).sendToTarget();
                            } else {
                                // Any other code shows the empty image if the current tab holds no
                                // rows, then ends the load-more state through NODATA.
                                switch (type) {
                                    case 1:
                                        if (list_all.size() == 0) {
                                            goup.setVisibility(View.GONE);
                                            mei.setVisibility(View.VISIBLE);
                                        }
                                        break;

                                    case 2:
                                        if (list_charged.size() == 0) {
                                            goup.setVisibility(View.GONE);
                                            mei.setVisibility(View.VISIBLE);
                                        }
                                        break;

                                    case 3:
                                        if (list_uncharged.size() == 0) {
                                            goup.setVisibility(View.GONE);
                                            mei.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                }
                                mHandler.obtainMessage(NODATA).sendToTarget();
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed is printed here, and no message is
                            // posted for this request.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
