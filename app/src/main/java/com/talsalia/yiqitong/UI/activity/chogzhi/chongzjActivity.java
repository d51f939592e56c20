/*
 * Shows the user's recharge history in a LoadListView that asks for more rows through the
 * ILoadListener callback. initView shows a dialog and requests page 1 through AppActionImpl. Each
 * successful reply is parsed into Chongzhijlbean items and posted to mUIHandler, which appends
 * them to lists and refreshes the adapter. onLoad advances page and repeats the request, so lists
 * grows by one page at a time. The dialog and the list's loading state are cleared on every Volley
 * reply, whether it succeeds or fails.
 */
package com.talsalia.yiqitong.UI.activity.chogzhi;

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
import com.talsalia.yiqitong.adapter.ChongAdapter;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.bean.Chongzhijlbean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class chongzjActivity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {

    private ImageView mIvTitleLeft;
    private LoadListView listview;
    ChongAdapter adapter;
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    /**
     * Page number sent with each request, starting at 1; onLoad advances it.
     */
    private int page = 1;//页数
    /**
     * Page size sent with each request.
     */
    private int num = 15;// 每页个数
    int Position = 1;

    /**
     * All records loaded so far, in arrival order. The adapter is given this same list, so
     * appended pages stay visible.
     */
    ArrayList<Chongzhijlbean> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chongzhimix);
        initView();
    }

    @Override
    public void initView() {
        TextView mTextTitle = (TextView) findViewById(R.id.tv_title);
        mTextTitle.setText("充值明细");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        listview = (LoadListView) findViewById(R.id.list_view);

        Common.showDialog(chongzjActivity.this, getString(R.string.get_user_data));
        getDataFromServer(page);
    }

    /**
     * The parameter shadows the field, so the page requested is whatever the caller passes. onLoad
     * passes the field after incrementing it.
     */
    private void getDataFromServer(int page) {

        AppActionImpl app = new AppActionImpl(this);
        app.getRecharge_record(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Records are nested: the top-level data object holds its own data array.
                        JSONArray arr = data.getJSONArray("data");
                        List<Chongzhijlbean> list = new ArrayList<Chongzhijlbean>();
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject json = arr.getJSONObject(i);
                                String phone = json.getString("phone");
                                String type = json.getString("type");
                                String time = json.getString("time");
                                // Rows from this endpoint carry no type name, so an empty string
                                // is passed in its place.
                                Chongzhijlbean cz=new Chongzhijlbean(phone,time,type,"");
                                list.add(cz);
                            }
                        }
                        // A list is posted even when the array is empty, so the handler still runs
                        // and completes the load.
                        Message msgs = mUIHandler.obtainMessage(1);
                        msgs.obj = list;
                        msgs.sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for code 1, other codes and parse errors alike, so the dialog is dismissed
                // and the list leaves its loading state after every reply.
                Common.hideDialog();
                listview.loadComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.hideDialog();
                listview.loadComplete();
            }
        }, page, num);

    }

    private void showListView(List<Chongzhijlbean> apk_list) {
        if (adapter == null) {
            // The load listener is registered only with the first adapter, so onLoad cannot fire
            // before page 1 has arrived.
            listview.setInterface(this);
            adapter = new ChongAdapter(this, apk_list);
            listview.setAdapter(adapter);
        } else {
            // Later pages pass the same accumulated list to the existing adapter to refresh it.
            adapter.onDateChange(apk_list);
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;


        }
    }


    @Override
    public void onLoad() {
        Position++;
        // Example: after two loads, page is 3 and the request asks for page 3 with num set to 15.
        page++;
        Common.showDialog(this, getString(R.string.get_user_data));
        getDataFromServer(page);
    }

    /**
     * Builds a signed payLog request with a page size of 10. Parsed rows, including typename, are
     * posted as message 1, followed by message 2.
     */
    class HttpTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpUtils http = new HttpUtils();
            String phone = (String) SPUtils.get(chongzjActivity.this, "user_phone","");
            String agent_id = Common.getValueForPro(getResources()
                    .openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
            String code = MD5.toMD5("payLog" + phone + "YOUR_SIGN_KEY" + agent_id);
            String[] keys = {"phone", "agent_id", "sign", "page","page_size"};
            String[] values = {phone, agent_id, code, params[0], "10"};
            String re = http.getJson("http://api.example/api/Pay/payLog", keys, values, 1);

            return re;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.i("充值记录", result);
            try {

                JSONObject jo = new JSONObject(result);
                switch (jo.optInt("code")) {
                    case 1:

                        JSONArray data = new JSONObject(result).optJSONArray("data");
                        if (data != null && !"".equals(data)) {
                            List<Chongzhijlbean> list = new ArrayList<Chongzhijlbean>();
                            for (int i = 0; i < data.length(); i++) {
                                String phone = data.getJSONObject(i).getString("phone");
                                String time = data.getJSONObject(i).getString("time");
                                String type = data.getJSONObject(i).getString("type");
                                String typename = data.getJSONObject(i).getString("typename");
                                Chongzhijlbean cz=new Chongzhijlbean(phone,time,type,typename);
                                list.add(cz);
                            }
                            Message msgs = mUIHandler.obtainMessage(1);
                            msgs.obj = list;
                            msgs.sendToTarget();
                        }
                        break;
                }
                mUIHandler.obtainMessage(2).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Bound to the main thread's looper as a field initializer. Message 1 carries a list of
     * records to append and show; message 2 only ends the list's loading state.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:  //刷新列表
                    try {
                        if (msg.obj != null) {
                            List<Chongzhijlbean> list = (List<Chongzhijlbean>) msg.obj;
                            if (list != null) {
                                // Appending rather than replacing makes paging accumulate: page 2
                                // rows follow page 1 rows in the same list.
                                lists.addAll(list);
                                showListView(lists);
                                Common.hideDialog();
                                listview.loadComplete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
}
