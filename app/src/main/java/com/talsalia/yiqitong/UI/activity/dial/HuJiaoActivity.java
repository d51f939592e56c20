/*
 * Shows the user's call records (我的话单) in a paging LoadListView. getData asks AppActionImpl for
 * page number page with num rows per page. Its Volley listener parses data.data into HuJiaobean
 * entries and hands them to mUIHandler as message 1, which appends them to lists and creates or
 * refreshes the adapter. Reaching the end of the list calls onLoad, which advances page and
 * fetches the next page. The inner HttpTask reaches the same records over HttpUtils, with its own
 * parsing and with toasts for server codes.
 */
package com.talsalia.yiqitong.UI.activity.dial;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.LoadListView;
import com.talsalia.yiqitong.adapter.HuJiAdapter;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.bean.HuJiaobean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuJiaoActivity extends BaseActivity implements View.OnClickListener,LoadListView.ILoadListener{
    private ImageView mIvTitleLeft;
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    private LoadListView listview;
    /**
     * page is the 1-based page number sent to the server, and onLoad increments it before each
     * further request. num fixes the page size at 15 rows.
     */
    private int page = 1;
    private int num = 15;
    int Position = 1;
    /**
     * lists accumulates every page loaded so far. The adapter is built on this same list and
     * refreshed with it.
     */
    ArrayList<HuJiaobean> lists=new ArrayList<HuJiaobean>();
    HuJiAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hujiao);
        initView();
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的话单");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        listview = (LoadListView) findViewById(R.id.list_view);
         // The first page is requested as soon as the views exist.
         getData(page);
    }

    private void getData(final int page){
        AppActionImpl app = new AppActionImpl(this);
        app.getMyCallList(page, num, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // Only code 1 with a non-empty data.data array produces rows. Otherwise
                    // nothing is posted, so listview.loadComplete is not called for that request.
                    if (code == 1) {
                        JSONObject ob = jsonObject.getJSONObject("data");
                        JSONArray arr = ob.getJSONArray("data");
                        if (arr != null && arr.length() > 0) {
                            List<HuJiaobean> list = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                String called = object.getString("called");
                                String startTime = object.getString("starttime");
                                String timelong = object.getString("calltime");
                                String prefixprice = object.getString("prefixprice");
                                String price = object.getString("price");
                                // Only called, calltime, prefixprice, price and starttime come
                                // from this reply. caller, calltype and endtime are left empty.
                                HuJiaobean cz = new HuJiaobean(called, "", timelong, "", "", prefixprice, price, startTime);
                                list.add(cz);
                            }
                            Message msgs = mUIHandler.obtainMessage(1);
                            msgs.obj = list;
                            msgs.sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }



    /**
     * The first call registers this activity as the list's load listener and creates the adapter.
     * Later calls pass the same growing list to onDateChange. Because the listener is only set
     * here, paging can begin only after the first page has been shown.
     */
    private void showListView(List<HuJiaobean> apk_list) {
        if (adapter == null) {
            listview.setInterface(this);
            adapter = new HuJiAdapter(this,apk_list);
            listview.setAdapter(adapter);
        } else {
            adapter.onDateChange(apk_list);
        }

    }




    /**
     * Message 1 carries a page of rows to append. Message 2 only ends the list's loading state.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {

                        try {
                            List<HuJiaobean> list = (List<HuJiaobean>) msg.obj;
                            if (list != null) {
                                // Pages are appended, not replaced: after page 2 arrives, lists
                                // holds the 15 rows of page 1 followed by the rows of page 2.
                                lists.addAll(list);
                                showListView(lists);
                                listview.loadComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    try {
                        listview.loadComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    /**
     * Fetches records for page params[0] with num fixed at 10. The request is signed with an MD5
     * of callLog, the phone, a fixed key and the agent id, and the raw response text is returned.
     */
    class HttpTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            String phone = (String) SPUtils.get(HuJiaoActivity.this,"user_phone","");
            String agent_id = Common.getValueForPro(HuJiaoActivity.this.getResources().openRawResource(R.raw.aicall), HuJiaoActivity.this.getString(R.string.setting_reg_agent_id));
            String code = MD5.toMD5("callLog"  + phone + "SIGN_KEY_PLACEHOLDER" + agent_id);
            String[] keys = {"phone", "agent_id", "sign", "p", "num"};
            String[] values = {phone, agent_id, code, params[0], "10"};
            return http.getJson("http://voip.example/api/Voip/callLog", keys, values, 1);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("呼叫记录", result);
            JSONObject jo = null;
            try {
                jo = new JSONObject(result);
                // Code 1 posts the parsed rows as message 1. Codes 2, 101, 102 and 103 show a
                // toast. Other codes do nothing beyond the final message 2.
                switch (jo.optInt("code")) {
                    case 1:
                        JSONObject jsonOuter = null;
                        JSONArray data1 = null;
                        jsonOuter = new JSONObject(result);
                        // Here the array is read from the top-level data field rather than
                        // data.data as in getData, and each row keeps all eight fields.
                        data1 = jsonOuter.optJSONArray("data");
                        if (data1 != null && !"".equals(data1)) {
                            List<HuJiaobean> list = new ArrayList<HuJiaobean>();
                            for (int i = 0; i < data1.length(); i++) {

                                String called = data1.getJSONObject(i).getString("called");
                                String caller = data1.getJSONObject(i).getString("caller");
                                String calltime = data1.getJSONObject(i).getString("calltime");
                                String calltype = data1.getJSONObject(i).getString("calltype");
                                String endtime = data1.getJSONObject(i).getString("endtime");
                                String prefixprice = data1.getJSONObject(i).getString("prefixprice");
                                String price = data1.getJSONObject(i).getString("price");
                                String starttime = data1.getJSONObject(i).getString("starttime");
                                HuJiaobean cz = new HuJiaobean(called, caller, calltime, calltype, endtime, prefixprice, price, starttime);
                                list.add(cz);
                            }
                            Message msgs = mUIHandler.obtainMessage(1);
                            msgs.obj = list;
                            msgs.sendToTarget();
                        }
                        break;
                    case 2:
                        TUtlis.showToast(HuJiaoActivity.this,"暂无数据!");
                        break;
                    case 101:
                        TUtlis.showToast(HuJiaoActivity.this,"验证串错误!");
                        break;
                    case 102:
                        TUtlis.showToast(HuJiaoActivity.this,"参数不完整!");
                        break;
                    case 103:
                        TUtlis.showToast(HuJiaoActivity.this,"接口请求错误!");
                        break;
                }
                // Sent after any parsed code so the list leaves its loading state. A reply that is
                // not JSON skips it.
                mUIHandler.obtainMessage(2).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoad() {
        // Each scroll to the end fetches the next page number. page is advanced before the
        // request, even if that request later returns nothing.
        Position = Position + 1;
        page = page + 1;
        getData(page);
    }
}
