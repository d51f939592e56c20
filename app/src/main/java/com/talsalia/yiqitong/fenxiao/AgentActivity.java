/*
 * Lists member levels fetched by GetAgentInfo and hands a tapped level to ChargeChooseActivity
 * with KIND_LEVEL. loadHttp runs once from onCreate; its callback rebuilds the levels list of maps
 * from the JSON array and sets a SimpleAdapter over it. The item listener reads levels by
 * position, so the list must stay in step with the adapter. The header line shows the current
 * level from AccountFxInfo, or a prompt when isagent is false.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.fxnet.AppActionImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成为会员：后台的会员等级（GetAgentInfo），选一个经 ChargeChooseActivity 下单（SetPayOrder）并支付。
 */
public class AgentActivity extends Activity implements View.OnClickListener {
    private ListView agent_levels;
    /**
     * Each map keeps the raw id, name and price for the order, plus text and shown_price built
     * only for display.
     */
    private List<Map<String, String>> levels = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent);
        ((TextView) findViewById(R.id.tv_title)).setText("成为会员");
        ImageView back = (ImageView) findViewById(R.id.iv_title_left);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(this);
        AccountFxInfo afi = AccountFxInfo.instace();
        ((TextView) findViewById(R.id.agent_level)).setText(afi.isagent ? "当前等级：" + afi.level_name : "您还不是会员，请选择会员等级");
        agent_levels = (ListView) findViewById(R.id.agent_levels);
        agent_levels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the raw price, not shown_price with its ￥ sign, together with the name
                // and id.
                Map<String, String> l = levels.get(position);
                ChargeChooseActivity.startAction(AgentActivity.this, l.get("price"), l.get("name"), l.get("id"),
                        ChargeChooseActivity.KIND_LEVEL);
            }
        });
        loadHttp();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    private void loadHttp() {
        new AppActionImpl(getApplicationContext()).GetAgentInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // A code other than 1, or a missing data array, shows the server msg and leaves
                // the previous list untouched.
                if (response.optInt("code") != 1 || data == null) {
                    Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before refilling, so a repeated load does not duplicate rows.
                levels.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.optJSONObject(i);
                    Map<String, String> l = new HashMap<String, String>();
                    l.put("id", o.optString("id"));
                    l.put("name", o.optString("name"));
                    l.put("price", o.optString("price"));
                    // text joins name and desc with two spaces: name VIP and desc 1 year shows
                    // "VIP  1 year". optString turns a missing key into an empty string.
                    l.put("text", o.optString("name") + "  " + o.optString("desc"));
                    l.put("shown_price", "￥" + o.optString("price"));
                    levels.add(l);
                }
                // A new adapter is set after each load; the first load has nothing to replace.
                agent_levels.setAdapter(new SimpleAdapter(AgentActivity.this, levels, R.layout.package_item,
                        new String[]{"text", "shown_price"}, new int[]{R.id.package_name, R.id.package_price}));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network failure the list stays empty, or as last loaded.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
