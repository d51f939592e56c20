/*
 * Shows a paged list of user registration records fetched from the server, with pull-to-refresh.
 * onCreate binds the views and calls initData, which wires the refresh listener and makes the
 * first request if the network is up. Each request goes through loadHttp, whose callback adds rows
 * to the shared list_agent and posts a code to mHandler. mHandler then updates the ListView and
 * ends the refresh or load-more animation. pageNumber is the only paging state; refresh resets it
 * to 1 and each successful response advances it.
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

import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.PullToRefreshLayout;
import com.talsalia.yiqitong.adapter.ZhuceAdapter;
import com.talsalia.yiqitong.bean.ZhuCeBean;
import com.talsalia.yiqitong.bean.ZhuCeinfo;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.linpone.NetWorkUtils;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 用户注册记录
 */
public class ZhuCeActivity extends Activity implements View.OnClickListener {
    ImageView mIvTitleLeft;
    PullToRefreshLayout mPullToRefreshLayout;

    private ListView agent_zhuc;
    private ZhuceAdapter mAdapter;
    /**
     * Backing list for the adapter; it grows across pages and is emptied only by loadAccountList.
     */
    private List<ZhuCeinfo> list_agent = new ArrayList<ZhuCeinfo>();//用户注册记录
    /**
     * Page number for the next request: it starts at 1, goes up by one only after a response with
     * code 1, and is set back to 1 on refresh.
     */
    private int pageNumber = 1;

    /**
     * Empty-state image, shown or hidden opposite to ll_zhuc in loadHttp's response handling.
     */
    ImageView mei_zhuc;
    LinearLayout ll_zhuc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_zuc);


        ((TextView) findViewById(R.id.tv_title)).setText("用户注册记录");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);


        agent_zhuc = (ListView) findViewById(R.id.agent_zhuc);//注册记录内容
        ll_zhuc = (LinearLayout) findViewById(R.id.ll_zhuc);//注册记录内容
        mei_zhuc = (ImageView) findViewById(R.id.mei_zhuc);//没有记录图片
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shop_refresh_view);//刷新加载
        initData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
        }
    }


    public void initData() {
        // Pulling up is disabled on the layout, although onLoadMore is still wired to
        // loadMoreAccountList below.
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

        // With no network the first load is skipped, so no adapter is attached until a refresh
        // succeeds.
        if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
            loadHttp();
        }

    }

    public void loadAccountList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The reset runs on the UI thread, and updateListview is called right after
                // clearing, so the old rows vanish before the new request starts.
                pageNumber = 1;

                list_agent.clear();
                list_agent.removeAll(list_agent);
                updateListview();

                loadHttp();
            }
        });
    }

    public void loadMoreAccountList() {
        loadHttp();
    }

    /**
     * Message codes: 1 and 2 mean a successful first page or later page, 3 and 4 mean a failure on
     * those, and 6 means the server answered with a code other than 1.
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
                    // Code 6 always ends the load-more state, even when the failed request was for
                    // page 1.
                    case 6:
                        mPullToRefreshLayout.loadmoreFinish(6);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The adapter is created on the first call and bound to list_agent; later calls only notify
     * it, so any changes must go into list_agent itself.
     */
    public void updateListview() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ZhuceAdapter(this.getApplicationContext(), list_agent);
            agent_zhuc.setAdapter(mAdapter);
        }
    }

    private void loadHttp() {
        final AppActionImpl aai = new AppActionImpl(this.getApplicationContext());
        // The page is captured here so the callbacks can tell a first-page request from a later
        // one after pageNumber changes. For example, when page 1 succeeds, pageNumber becomes 2
        // but the callback still posts code 1.
        final int page = pageNumber;
        // The signature is the MD5 of the action name, phone, key and agent_id joined in that
        // order; changing the order changes the sign.
        String sign = MD5.toMD5("getHeHuoRenDaily" + aai.phone + "YOUR_SIGN_KEY" + aai.agent_id);

        LogUtils.e("合伙人其下用户注册记录:http://service.example/api/?action=FX_HHR_USER_DAILY" + "&phone=" + aai.phone + "&agent_id=" + aai.agent_id + "&p=" + pageNumber + "&num=20" + "&code=" + sign);

        // Each request asks for 20 rows per page.
        OkHttpUtils.post().url("http://service.example/api/Fx/getHeHuoRenDaily")
                .addParams("action", "FX_HHR_USER_DAILY")
                .addParams("phone", aai.phone)
                .addParams("sign", sign)
                .addParams("agent_id", aai.agent_id)
                .addParams("page", "" + pageNumber) //页码
                .addParams("page_size", "20")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Failures post 3 for page 1 and 4 for later pages, so the matching animation is
                // ended.
                mHandler.obtainMessage(page == 1 ? 3 : 4).sendToTarget();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ZhuCeBean zcb = gson.fromJson(response, ZhuCeBean.class);
                // A code other than 1 leaves pageNumber and the list unchanged.
                if (zcb.getCode() == 1) {
                    pageNumber++;

                    mei_zhuc.setVisibility(View.GONE);
                    ll_zhuc.setVisibility(View.VISIBLE);

                    // The empty image appears only when data is null and nothing has been loaded
                    // yet; an empty but non-null array keeps the list view shown.
                    if (zcb.getData() != null) {
                        list_agent.addAll(zcb.getData());
                    } else {
                        if (list_agent.size() == 0) {
                            mei_zhuc.setVisibility(View.VISIBLE);
                            ll_zhuc.setVisibility(View.GONE);
                        }
                    }
                    mHandler.obtainMessage(page == 1 ? 1 : 2).sendToTarget();
                } else {
                    mHandler.obtainMessage(6).sendToTarget();
                }
            }
        });
    }

}
