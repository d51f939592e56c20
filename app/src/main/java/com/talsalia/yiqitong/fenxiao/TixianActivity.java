/*
 * Shows a paged list of partner withdrawal records filtered by the status passed in the
 * tixian_type extra. initData sets the title, hooks the pull-to-refresh layout and makes the first
 * request if the network is up. loadHttp posts a signed page request with OkHttpUtils, appends the
 * results to list_agent and posts a message to mHandler, which refreshes the adapter and ends the
 * refresh animation. A refresh resets the page counter p and the list before loading again; both
 * are shared by every request.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.PullToRefreshLayout;
import com.talsalia.yiqitong.adapter.TiXianAdapter;
import com.talsalia.yiqitong.bean.HTiXianBean;
import com.talsalia.yiqitong.bean.HTiXianInfo;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 提现 仅合伙人有
 */
public class TixianActivity extends Activity implements View.OnClickListener {
    ImageView mIvTitleLeft;
    LinearLayout ll_tixian;
    ImageView mei_tixian;
    PullToRefreshLayout mPullToRefreshLayout;
    private TextView tv_title;
    private ListView agent_tixian;
    private TiXianAdapter mAdapter;
    /**
     * Backing list handed to the adapter once; it is only cleared and appended, never replaced, so
     * notifyDataSetChanged sees every change.
     */
    private List<HTiXianInfo> list_agent = new ArrayList<HTiXianInfo>();
    /**
     * Status filter from the intent, sent as the type parameter and given to the adapter.
     */
    private int tixian_type = -1;
    /**
     * Next page to request, starting at 1; each code-1 reply moves it on by one.
     */
    private int p = 1;
    /**
     * Message codes: 1 updates the list and ends the refresh as successful, 3 ends the refresh as
     * failed, 6 ends load-more with state 6. Exceptions thrown while handling are printed and
     * dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        updateListview();
                        mPullToRefreshLayout.refreshFinish(0);
                        break;
                    case 2:
                        updateListview();
                        mPullToRefreshLayout.loadmoreFinish(0);
                        break;
                    case 3:
                        mPullToRefreshLayout.refreshFinish(1);
                        break;
                    case 4:
                        mPullToRefreshLayout.loadmoreFinish(1);
                        break;
                    case 6:
                        mPullToRefreshLayout.loadmoreFinish(6);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Accepted tixian_type values; any other value, including the default 0, leaves the title
     * unset.
     */
    public static final int CASH_DONE = 1;
    public static final int CASH_PENDING = 2;
    public static final int CASH_FAILED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_tixian);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        agent_tixian = (ListView) findViewById(R.id.agent_tixian);
        ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
        mei_tixian = (ImageView) findViewById(R.id.mei_tixian);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
        initData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    public void initData() {
        tixian_type = getIntent().getIntExtra("tixian_type", 0);
        switch (tixian_type) {
            case CASH_DONE:
                tv_title.setText("已提现");
                break;
            case CASH_PENDING:
                tv_title.setText("提现中");
                break;
            case CASH_FAILED:
                tv_title.setText("提现失败");
                break;
        }
        mPullToRefreshLayout.setCanPullUp(false);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadAccountList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreAccountList();
            }
        });
        // Without a network the first request is skipped, and the list stays empty until a
        // pull-down refresh.
        if (NetWorkUtils.isNetWorkAvailable(TixianActivity.this.getApplicationContext())) {
            loadHttp(getApplicationContext());
        }
    }

    /**
     * 刷新
     */
    public void loadAccountList() {
        // Runs on the main thread, so clearing the list and notifying the adapter happen where the
        // ListView reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // p goes back to 1 so the next reply is stored as the first page, e.g. after two
                // loads p is 3 and drops to 1.
                p = 1;
                list_agent.clear();
                list_agent.removeAll(list_agent);
                // Updating before the request shows the emptied list at once.
                updateListview();
                loadHttp(getApplicationContext());
            }
        });
    }

    /**
     * 加载
     */
    public void loadMoreAccountList() {
        // Keeps the current p, so it requests the page after the last one loaded.
        loadHttp(getApplicationContext());
    }

    /**
     * The first call creates the adapter over list_agent with the current tixian_type; later calls
     * only notify it.
     */
    private void updateListview() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new TiXianAdapter(getApplicationContext(), list_agent, tixian_type);
            agent_tixian.setAdapter(mAdapter);
        }
    }

    public void loadHttp(Context context) {
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        // The sign is the MD5 of the method name, phone, key and agent_id joined without
        // separators; the order is part of the value, so reordering yields a different sign.
        String sign = MD5.toMD5("getHeHuoRenCommissionLog" + aai.phone + "SIGN_KEY_PLACEHOLDER" + aai.agent_id);
        LogUtils.e("合伙人提现记录:http://api.example/api/?action=FX_HHR_CASH_LOG&phone=" + aai.phone + "&type=" + tixian_type + "&" +
                "agent_id=" + aai.agent_id + "&p=" + p + "&num=20");
        // Requests page p with 20 rows per page; the type parameter carries the status filter.
        OkHttpUtils.post().url("http://api.example/api/Fx/getHeHuoRenCommissionLog").addParams("phone", aai.phone).addParams("sign",
                sign).addParams("type", "" + tixian_type).addParams("agent_id", aai.agent_id).addParams("page", "" + p)
                .addParams("page_size", "20").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failure posts message 3, which ends the refresh state whatever started the
                // request.
                mHandler.obtainMessage(3).sendToTarget();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                HTiXianBean htb = GsonUtils.fromJson(response, HTiXianBean.class);
                if (htb == null) {
                    mHandler.obtainMessage(3).sendToTarget();
                } else if (htb.getCode() == 1) {
                    // p advances on every code-1 reply, even one with no data, e.g. an empty page
                    // 1 still moves p to 2.
                    p++;
                    mei_tixian.setVisibility(View.GONE);
                    ll_tixian.setVisibility(View.VISIBLE);
                    if (htb.getData() != null) {
                        list_agent.addAll(htb.getData());
                    } else {
                        // The empty-state image replaces the list only when nothing was loaded
                        // before, so earlier pages stay visible.
                        if (list_agent.size() == 0) {
                            mei_tixian.setVisibility(View.VISIBLE);
                            ll_tixian.setVisibility(View.GONE);
                        }
                    }
                    // Message 1 is posted for refresh and load-more replies alike.
                    mHandler.obtainMessage(1).sendToTarget();
                } else {
                    // A non-1 code keeps p and the list as they were and only ends the load-more
                    // state.
                    mHandler.obtainMessage(6).sendToTarget();
                }
            }
        });
    }
}
