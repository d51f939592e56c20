/*
 * Lists the agent's commission records, 20 per page. onCreate wires the views, and initData
 * attaches the pull-to-refresh listener and fires the first request when the network is up. The
 * empty-state image is shown until a reply with code 1 swaps it for the list. loadHttp posts a
 * signed request with OkHttpUtils, appends each page to list_agent and advances p, and mHandler
 * refreshes the adapter and ends the refresh animation. A refresh resets p and the list before
 * loading again.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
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
import com.talsalia.yiqitong.adapter.YongjinAdapter;
import com.talsalia.yiqitong.bean.YongjinBean;
import com.talsalia.yiqitong.bean.yongjninfo;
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
 * 佣金获取记录
 */
public class YongJinActivity extends Activity implements View.OnClickListener {

    ImageView mIvTitleLeft;
    LinearLayout ll_yongjin;
    ImageView mei_yongjin;
    PullToRefreshLayout mPullToRefreshLayout;
    private ListView agent_yongjin;
    private YongjinAdapter mAdapter;
    /**
     * Given to the adapter once and only cleared or appended afterwards, so the adapter always
     * sees the same list.
     */
    private List<yongjninfo> list_agent = new ArrayList<yongjninfo>();
    /**
     * Next page to request, starting at 1 and moving up by one on each code-1 reply.
     */
    private int p = 1;
    /**
     * Message codes: 1 updates the list and ends the refresh as successful, 3 ends it as failed,
     * and 6 ends load-more with state 6; exceptions are printed and dropped.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_yongjin);
        ((TextView) findViewById(R.id.tv_title)).setText("佣金获取记录");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        agent_yongjin = (ListView) findViewById(R.id.agent_yongjin);
        ll_yongjin = (LinearLayout) findViewById(R.id.ll_yongjin);
        mei_yongjin = (ImageView) findViewById(R.id.mei_yongjin);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);
        initData();
        // The empty state is set after initData starts the request, and only a code-1 reply
        // switches these two views back.
        mei_yongjin.setVisibility(View.VISIBLE);
        ll_yongjin.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    public void initData() {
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
        // With no network nothing is requested, and the empty-state image stays until a pull-down
        // refresh.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            loadHttp();
        }
    }

    /**
     * 刷新
     */
    public void loadAccountList() {
        // Runs on the main thread so the list is cleared and the adapter notified where the
        // ListView reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting p makes the next reply land as page 1, e.g. p at 4 after three loads
                // returns to 1.
                p = 1;
                list_agent.clear();
                list_agent.removeAll(list_agent);
                updateListview();
                loadHttp();
            }
        });
    }

    /**
     * 加载
     */
    public void loadMoreAccountList() {
        // Uses the current p, which is the page after the last one loaded.
        loadHttp();
    }

    /**
     * Creates the adapter over list_agent on the first call and only notifies it later; each call
     * also logs the whole list.
     */
    public void updateListview() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new YongjinAdapter(getApplicationContext(), list_agent);
            agent_yongjin.setAdapter(mAdapter);
        }
        LogUtils.e("" + list_agent.toString());
    }

    // 加载佣金记录
    private void loadHttp() {
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        // MD5 of the method name, phone, key and agent_id joined in this order with no separators;
        // changing the order changes the sign.
        String sign = MD5.toMD5("getPackageCommissionLog" + aai.phone + "SIGN_KEY_PLACEHOLDER" + aai.agent_id);
        LogUtils.e("佣金流水:http://api.example/api/?action=FX_TCF_RBLOG" + "&phone=" + aai.phone + "&agent_id=" + aai.agent_id + "&p="
                + p + "&num=20");
        // Requests page p with 20 rows per page.
        OkHttpUtils.post().url("http://api.example/api/Fx/getPackageCommissionLog").addParams("phone", aai.phone).addParams("sign", sign)
                .addParams("agent_id", aai.agent_id).addParams("page", "" + p).addParams("page_size", "20").build().execute(new
                                                                                                                                    StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure ends the refresh state with message 3 and shows a network
                        // toast.
                        mHandler.obtainMessage(3).sendToTarget();
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        YongjinBean yongjin = GsonUtils.fromJson(response, YongjinBean.class);
                        if (yongjin == null) {
                            mHandler.obtainMessage(3).sendToTarget();
                        } else if (yongjin.getCode() == 1) {
                            // p moves on for any code-1 reply, including one whose data is null.
                            p++;
                            mei_yongjin.setVisibility(View.GONE);
                            ll_yongjin.setVisibility(View.VISIBLE);
                            if (yongjin.getData() != null) {
                                list_agent.addAll(yongjin.getData());
                            } else {
                                // The empty-state image returns only if no earlier page was
                                // stored.
                                if (list_agent.size() == 0) {
                                    mei_yongjin.setVisibility(View.VISIBLE);
                                    ll_yongjin.setVisibility(View.GONE);
                                }
                            }
                            // Message 1 rebuilds the list view and ends the refresh as successful.
                            mHandler.obtainMessage(1).sendToTarget();
                        } else {
                            // A non-1 code leaves p and the list unchanged.
                            mHandler.obtainMessage(6).sendToTarget();
                        }
                    }

                });
    }
}
