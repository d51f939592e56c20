/*
 * Help center screen that lists question titles with expandable answers, cached in the "test1"
 * shared preferences. initView sets up the list, starts a Volley request through AppActionImpl,
 * and at once fills the list from whatever the cache holds. When the server answers with code 1
 * and a non-empty data array, each entry's title and content are stored as groupN and childN, with
 * the count in group_lenth. A Handler message then rebuilds the adapter from the cache on the main
 * thread. parserHelpCenter turns a raw JSON reply into a map of code, title array and content
 * array.
 */
package com.talsalia.yiqitong.UI.activity.aboutus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.adapter.MyAdapter;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeipActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    private ExpandableListView help_center;
    private String[] group;
    private String[] child;
    private ImageView mIvTitleLeft;
    private SharedPreferences.Editor editor;
    private SharedPreferences myShared;
    /**
     * The Handler is created when the activity is constructed on the main thread, so handleMessage
     * and setAdapter run on the UI thread whichever thread sends. The message's what value is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setAdapter();
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heip);

        myShared = getSharedPreferences("test1", Context.MODE_PRIVATE);
        editor = myShared.edit();
        initView();
    }


    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("帮助中心");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        help_center = (ExpandableListView) findViewById(R.id.help_center);
        // A null group indicator hides the default expand arrow beside each title.
        help_center.setGroupIndicator(null);
        help_center.setOnGroupClickListener(this);
        getHelpInformationTask();
        // This call shows entries cached on an earlier visit. On a first visit group_lenth is 0
        // and the list stays empty until the response triggers mHandler.
        setAdapter();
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
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves expanding and collapsing to the ExpandableListView itself.
        return false;
    }

    public void setAdapter() {
        // Rebuilds both arrays from the cache by index, and a missing key reads as "00". When the
        // count is 0 no adapter is set, so any adapter set earlier stays in place.
        int group_lenth = myShared.getInt("group_lenth", 0);
        child = new String[group_lenth];
        group = new String[group_lenth];

        if (group_lenth > 0) {
            for (int i = 0; i < group_lenth; i++) {
                child[i] =myShared.getString("child" + i, "00");
                group[i] =myShared.getString("group" + i, "00");

            }
            MyAdapter adapter = new MyAdapter(child, group, LayoutInflater.from(getApplicationContext()));
            help_center.setAdapter(adapter);
        }


    }

    /**
     * 获取 帮助中心内容
     */
    public void getHelpInformationTask() {
        new Runnable() {
            @Override
            public void run() {
                HttpUtils http = new HttpUtils();
                String phone = (String) SPUtils.get(HeipActivity.this, "user_phone", "");
                String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
                String code = MD5.toMD5("help" + phone + "YOUR_SIGN_SALT" + agent_id);
                String[] keys = {"phone", "agent_id", "sign"};
                String[] values = {phone, agent_id, code};
                String re = http.getJson("http://api.example/api/More/help", keys, values, 1);
                Map<Object, Object> result = parserHelpCenter(re);
                if (result != null) {
                    if ((int) result.get("code") == 1) {
                        group = (String[]) result.get("title");
                        child = (String[]) result.get("content");
                        for (int i = 0; i < group.length; i++) {
                            editor.putString("child" + i, child[i]);
                            editor.putString("group" + i, group[i]);
                            editor.commit();
                        }
                        editor.putInt("group_lenth", group.length);
                        editor.commit();
                        mHandler.sendEmptyMessage(1);

                    }
                }
            }
        };

        AppActionImpl app = new AppActionImpl(this);
        app.getHelpFromServer(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONArray arr = jsonObject.getJSONArray("data");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                String title = object.getString("title");
                                String content = object.getString("content");
                                // Entries are cached by index. If a later response has fewer
                                // entries, the higher old keys remain, but group_lenth stops
                                // setAdapter from reading them. For example, 5 then 3 entries
                                // leaves group3 and group4 stored but hidden.
                                editor.putString("child" + i, content);
                                editor.putString("group" + i, title);
                                editor.commit();
                            }
                            editor.putInt("group_lenth", arr.length());
                            editor.commit();
                            // The refresh goes through mHandler, which re-reads the cache instead
                            // of using arr directly.
                            mHandler.sendEmptyMessage(1);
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
     * Returns null if any JSON step fails, such as a missing code or data key or an entry without
     * title or content. The code is stored as an Integer, so it can be cast back to int. For
     * example, {"code":1,"data":[{"title":"A","content":"B"}]} gives code 1, title ["A"] and
     * content ["B"].
     */
    public Map<Object, Object> parserHelpCenter(String json) {
        Map<Object, Object> map = null;
        Log.e("help", json);
        try {
            map = new HashMap<Object, Object>();
            JSONObject jo = new JSONObject(json);
            String s = jo.getString("code");
            // A code string that is not a number makes parseInt throw NumberFormatException, which
            // the JSONException catch does not cover.
            int err_code = Integer.parseInt(s);
            JSONArray data = jo.getJSONArray("data");
            // Both arrays are sized from data, so title[i] and content[i] always come from the
            // same entry.
            String[] title = new String[data.length()];
            String[] content = new String[data.length()];
            for (int i = 0; i < data.length(); i++) {
                title[i] = data.getJSONObject(i).getString("title");
                content[i] = data.getJSONObject(i).getString("content");
            }
            map.put("code", err_code);
            map.put("title", title);
            map.put("content", content);

        } catch (JSONException e) {
            map = null;
        }
        return map;
    }
}
