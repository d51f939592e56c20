/*
 * Shows the tariff explanation as an expandable list of title and content pairs fetched from the
 * server. initView starts two independent loads in getHelpInformationTask and then immediately
 * binds an empty adapter. One load is a signed HTTP call on a plain background thread, the other a
 * Volley request through AppActionImpl. Each load that gets code 1 overwrites the shared group and
 * child arrays and posts message 1 to mHandler, which rebuilds the adapter on the main thread, so
 * the list shows whichever result arrived last. The background load also copies the pairs into the
 * "test2" preferences.
 */
package com.talsalia.yiqitong.UI.activity.chogzhi;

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
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资费说明页
 */
public class ZhiFeiiActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Expandable list whose groups are the titles in group and whose children are the matching
     * entries in child.
     */
    private ExpandableListView help_center;
    private ImageView mIvTitleLeft;
    /**
     * Parallel arrays: group[i] is a title and child[i] is its text. Both loaders assign them
     * together, so their lengths match.
     */
    private String[] group;
    private String[] child;
    /**
     * Preferences file "test2" and its editor; the background loader writes the fetched pairs
     * here.
     */
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifei);
        myShared=getSharedPreferences("test2",0);
        editor=myShared.edit();
        initView();
    }

    /**
     * Created as a field, so it is bound to the main thread's looper. Message 1 is the only one
     * handled, and it makes setAdapter run on the UI thread even when the message is sent from the
     * loader thread.
     */
    private Handler mHandler=new Handler(){
         public void handleMessage(android.os.Message msg) {
             switch (msg.what){
                 case 1:
                     setAdapter();
                     break;
             }
             super.handleMessage(msg);
         };
    };
    @Override
    public void initView() {
        TextView mTextTitle = (TextView) findViewById(R.id.tv_title);
        mTextTitle.setText("资费说明");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        help_center = (ExpandableListView) findViewById(R.id.help_center);
        // Null removes the default expand arrow from each group row.
        help_center.setGroupIndicator(null);
        help_center.setOnGroupClickListener(this);
        getHelpInformationTask();
        // Runs before either load finishes, so the first adapter is normally built from empty
        // arrays.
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
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Returning false leaves the click to the list itself, which keeps the default expand and
        // collapse behaviour.
        return false;
    }


    //设置adapter
    public void setAdapter() {
        // If either array is still null, both are reset to empty. MyAdapter then never gets null,
        // and the pair stays equal in length.
        if(child==null||group==null){
            child=new String[0];
            group=new String[0];
        }
        // A new adapter is built on every call rather than the old one being updated.
        MyAdapter adapter = new MyAdapter(child, group, LayoutInflater.from(getApplicationContext()));
        help_center.setAdapter(adapter);
    }

    //得到帮助信息
    public void getHelpInformationTask() {

        Runnable myrunnable=new Runnable() {
            @Override
            public void run() {
                HttpUtils http=new HttpUtils();
                String phone = (String) SPUtils.get(ZhiFeiiActivity.this, "user_phone", "");
                String agent_id = Common.getValueForPro(getResources()
                        .openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
                // The sign is the MD5 of the action name "tariffHelp", the stored phone, a fixed
                // key string and the agent id. The phone defaults to an empty string when none is
                // saved.
                String code = MD5.toMD5("tariffHelp" + phone + "YOUR_SIGN_KEY" + agent_id);
                String[] keys = {"phone", "agent_id", "sign"};
                // values must stay in the same order as keys, because the two arrays are paired by
                // position.
                String[] values = {phone, agent_id, code};

                String re = http.getJson("http://api.example/api/More/tariffHelp", keys, values, 1);
                Map<Object,Object> result=parserHelpCenter(re);
                if (result != null) {
                    // The cast unboxes the Integer that parserHelpCenter stored under "code".
                    if ((int) result.get("code") == 1) {
                        group = (String[]) result.get("title");
                        child = (String[]) result.get("content");
                        // Persists each pair under indexed keys. For three entries this writes
                        // group0..group2 and child0..child2, then group_lenth = 3 so a reader
                        // knows how many pairs to load.
                        for(int i=0;i<group.length;i++){
                            editor.putString("child" + i, child[i]);
                            editor.putString("group" + i, group[i]);
                            editor.commit();
                        }
                        editor.putInt("group_lenth", group.length);
                        editor.commit();


                        // Hands the refresh to mHandler because the adapter must be set on the
                        // main thread.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        };
        Thread mytd=new Thread(myrunnable);
        mytd.start();

        UserConfig.getInstance();
        AppActionImpl app=new AppActionImpl(this);
        // Second load of the same data, through Volley. Its listener runs on the main thread, and
        // only code 1 with a non-empty data array replaces the arrays; errors are ignored.
        app.getZfabout("", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    int code=jsonObject.getInt("code");
                    if(code==1){
                        JSONArray array=jsonObject.getJSONArray("data");
                        if(array!=null&&array.length()>0){

                            child=new String[array.length()];
                            group=new String[array.length()];

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ob = array.getJSONObject(i);

                                group[i]=ob.getString("title");
                                child[i]=ob.getString("content");

                            }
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



    //解析
    public Map<Object, Object> parserHelpCenter(String json) {
        Log.e("zhifei",json);
        Map<Object, Object> map = null;
        try {
            map = new HashMap<Object, Object>();
            // Any JSONException returns null, which the caller treats as no data. Causes include
            // malformed text, a missing code or data, or an entry without title or content.
            JSONObject jo = new JSONObject(json);
            String s = jo.getString("code");
            int err_code = Integer.parseInt(s);
            JSONArray data = jo.getJSONArray("data");
            String[] title = new String[data.length()];
            String[] content = new String[data.length()];
            for (int i = 0; i < data.length(); i++) {
                title[i] = data.getJSONObject(i).getString("title");
                content[i] = data.getJSONObject(i).getString("content");
            }
            // code is stored as an Integer parsed from the string form of the value, so a JSON "1"
            // and a JSON 1 both become 1.
            map.put("code", err_code);
            map.put("title", title);
            map.put("content", content);
        } catch (JSONException e1) {
            map = null;
        }
        return map;
    }


}
