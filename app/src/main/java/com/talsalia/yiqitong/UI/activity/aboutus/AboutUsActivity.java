/*
 * About screen that shows the installed version name, an agent website address and an about text
 * fetched from the server, and offers an update when the server reports one. onCreate starts two
 * background requests. UpdateCheckTask sends the installed version and, on code 1, stores the
 * download path in the public path field and marks the version label. HttpTask fetches the about
 * text into tv_information, or shows a toast for a known error code. Both requests are signed with
 * MD5 over an action name, the stored phone, a fixed salt and an agent id read from the raw aicall
 * resource through Common.getValueForPro.
 */
package com.talsalia.yiqitong.UI.activity.aboutus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.WebActivity;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.service.UpdateManager;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener,IView {

    private TextView mIvTitleLeft, mTvVersion, tv_versoin_code, tv, tv_information;
    private String url;
    private SharedPreferences.Editor editor;
    private SharedPreferences myShared;
    /**
     * Download path from the update check. It stays null until UpdateCheckTask gets code 1, and
     * onClick treats null or empty as "no update".
     */
    public String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The check starts before initView, but onPostExecute runs on the main thread only after
        // onCreate returns, so tv is already assigned when the result arrives.
        new UpdateCheckTask().execute();
        myShared = getSharedPreferences("test1", Context.MODE_PRIVATE);
        editor = myShared.edit();
        initView();
    }

    @Override
    public void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");

        mIvTitleLeft = (TextView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setOnClickListener(this);

        View rl_official_website = findViewById(R.id.rl_official_website);
        rl_official_website.setOnClickListener(this);
        TextView tv_official_website = (TextView) findViewById(R.id.tv_official_website);
        url = "http://agent.example/vts/app";
        tv_official_website.setText(url);
        tv_versoin_code = (TextView) findViewById(R.id.tv_versoin_code);
        View rl_update = findViewById(R.id.rl_update);
        rl_update.setOnClickListener(this);
        tv = (TextView) findViewById(R.id.tv_version);


        PackageManager manager = getPackageManager();
        // If the package lookup fails, version stays empty and the label shows only the "版本号:"
        // prefix.
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_versoin_code.setText("版本号:" + version);

        // tv and mTvVersion are both looked up from tv_version, so the update check and setData
        // write to the same label.
        mTvVersion = (TextView) findViewById(R.id.tv_version);

        tv_information = (TextView) findViewById(R.id.tv_information);
        new HttpTask().execute();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();

                break;
            case R.id.rl_update:
                // The path is empty or null when no update was reported, and also while the check
                // has not yet returned.
                if (path == null || path.equals("")) {
                    TUtlis.showToast(AboutUsActivity.this, "已是最新版本!");
                }else {
                    // UpdateManager is given this activity and the path as a string; the created
                    // instance is not kept in a field.
                    UpdateManager manager = new UpdateManager(this, "" + path);

                }
                break;
            case R.id.rl_official_website:
                Intent webIntent = new Intent(this, WebActivity.class);
                // WebActivity receives the address under the extra key "web_url", the same text
                // shown in tv_official_website.
                webIntent.putExtra("web_url", url);
                startActivity(webIntent);
                break;
        }
    }


    @Override
    public void setData(String data) {
        // Callback from the IView interface; whatever text it is given replaces the version label.
        mTvVersion.setText(data);

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> lis2t) {

    }

    class UpdateCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            PackageManager manager = getPackageManager();
            String version = "";
            try {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                version = info.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            String phone = (String) SPUtils.get(AboutUsActivity.this, "user_phone", "");
            String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
            // The signed string is the action name, phone, salt and agent id concatenated in that
            // order. For example, an empty phone gives "updateApp" + "" + salt + agent_id.
            String code = MD5.toMD5("updateApp" + phone + "YOUR_SIGN_SALT" + agent_id);
            // keys and values are paired by index, so both arrays must keep the same order and
            // length.
            String[] keys = {"phone", "agent_id", "sign", "model", "v"};
            String[] values = {phone, agent_id, code, "android", version};
            return http.getJson("https://api.example/api/More/updateApp", keys, values, 1);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("检测更新", s);
            JSONObject jo = null;
            try {
                jo = new JSONObject(s);
                // optInt gives 0 when code is missing, which matches no case. Only code 1 has an
                // effect, and any other code leaves path null.
                int code = jo.optInt("code");
                switch (code) {
                    case 1:
                        JSONObject data = jo.optJSONObject("data");
                        // optString returns an empty string when path is absent, and onClick then
                        // still reports the app as up to date.
                        path = data.optString("path");
                        tv.setText("有最新版本");
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //关于我们页面数据的访问
    class HttpTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            String phone = (String) SPUtils.get(AboutUsActivity.this, "user_phone", "");
            String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
            String code = MD5.toMD5("aboutUs" + phone + "YOUR_SIGN_SALT" + agent_id);
            String[] keys = {"phone", "agent_id", "sign"};
            String[] values = {phone, agent_id, code};
            return http.getJson("http://api.example/api/More/aboutUs", keys, values, 1);
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jo = null;
            Log.e("aaaa",result);
            try {
                jo = new JSONObject(result);
                int code = jo.optInt("code");
                // Codes 2, 3, 101, 102 and 103 each show a fixed toast. Code 1 fills
                // tv_information only when data has a content key. Any other code is ignored
                // without feedback.
                switch (code) {

                    case 1:
                        JSONObject about = jo.optJSONObject("data");
                        if (about.has("content")) {
                            tv_information.setText(about.getString("content"));
                        }
                        break;
                    case 2:
                        TUtlis.showToast(AboutUsActivity.this, "暂无数据!");
                        break;
                    case 3:
                        TUtlis.showToast(AboutUsActivity.this, "用户信息错误!");
                        break;
                    case 101:
                        TUtlis.showToast(AboutUsActivity.this, "验证串错误!");
                        break;
                    case 102:
                        TUtlis.showToast(AboutUsActivity.this, "参数不完整!");
                        break;
                    case 103:
                        TUtlis.showToast(AboutUsActivity.this, "接口请求错误!");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
