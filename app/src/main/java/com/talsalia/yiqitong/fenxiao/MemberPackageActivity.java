/*
 * Shows two lists of member packages and opens ChargeChooseActivity with the price, title and id
 * of the tapped item. initData wires the two item listeners and starts two independent requests.
 * The first is a signed OkHttp post for card packages that fills list_package; the second is a
 * Volley call through AppActionImpl that fills list_package2. Each reply with code 1 and non-null
 * data rebuilds its list's adapter, while a failure either shows a toast or is only logged.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.adapter.PackagesAdapter;
import com.talsalia.yiqitong.adapter.ZPackagesAdapter;
import com.talsalia.yiqitong.bean.Packages;
import com.talsalia.yiqitong.bean.Packagesbean;
import com.talsalia.yiqitong.bean.ZTInfo;
import com.talsalia.yiqitong.bean.ZTaoBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.GsonUtils;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * 会员套餐。
 *
 */
public class MemberPackageActivity extends Activity implements View.OnClickListener {
    ImageView mIvTitleLeft;
    private TextView tv_agent_phone;
    private ListView member_package,member_package2;
    private RelativeLayout rl_back;
    ZPackagesAdapter mAdapter;
    private PackagesAdapter mAdapter2;
    private Handler handler;
    private TextView tv_main_title;
    /**
     * list_package2 is replaced by the parsed list on each good reply, while list_package is
     * refilled in place. Item clicks read these fields by position, so each field must be the same
     * list its adapter shows.
     */
    private List<Packages> list_package2 = new ArrayList<>();
    private List<ZTInfo> list_package = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member);
        handler = new Handler();
        ((TextView) findViewById(R.id.tv_title)).setText("会员专享");
            mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
            mIvTitleLeft.setImageResource(R.drawable.icon_back);
            mIvTitleLeft.setOnClickListener(this);
        tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);
        member_package = (ListView) findViewById(R.id.member_package);
        member_package2 = (ListView) findViewById(R.id.member_package2);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    public void initData() {
        tv_agent_phone.setText(UserConfig.getInstance().phone);
        member_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZTInfo p = list_package.get(position);
                // Card items pass their name and KIND_CARD; items of the second list pass their
                // describe text and KIND_PACKAGE.
                ChargeChooseActivity.startAction(MemberPackageActivity.this, p.getPrice(), p.getName(), p.getId(), ChargeChooseActivity.KIND_CARD);
            }
        });
        member_package2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Packages p = list_package2.get(position);
                ChargeChooseActivity.startAction(MemberPackageActivity.this, p.getPrice(), p.getDescribe(), p.getId(), ChargeChooseActivity.KIND_PACKAGE);
            }
        });
        // The two requests do not wait on each other, so either list may appear first, or stay
        // empty if its request fails.
        loadCardPackages();
        loadHttp(this);
    }

    public void initListView() {
        mAdapter = new ZPackagesAdapter(getApplicationContext(), list_package);
        member_package.setAdapter(mAdapter);
    }

    public void initListView2() {
        mAdapter2 = new PackagesAdapter(getApplicationContext(), list_package2);
        member_package2.setAdapter(mAdapter2);
    }

    /**
     * Only a reply parsed to code 1 with non-null data changes the list; anything else leaves the
     * previous rows in place.
     */
    public void loadHttp(Context context) {
        AppActionImpl aai = new AppActionImpl(context);
        aai.GetPackage(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject pJsonObject) {
                Packagesbean pb = GsonUtils.fromJson(pJsonObject, Packagesbean.class);
                if (pb != null) {
                    if (pb.getCode() == 1) {
                        if (pb.getData() != null) {
                            // The field is pointed at the new list and a new adapter is built
                            // around it, so clicks index the same list the view shows.
                            list_package2.clear();
                            list_package2 = pb.getData();
                            initListView2();
                        }
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors are only logged. The list stays as it was, and no message reaches
                        // the user.
                        Log.e("erorr", error.toString());
                    }
                });
    }

    /**
     * 会员专享卡套餐
     */
    private void loadCardPackages() {
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        // The sign is the MD5 of the action name, phone, a fixed key and agent id joined in that
        // order. The same phone and agent_id are also sent as plain parameters next to it.
        String code = MD5.toMD5("get_card_agent" + aai.phone + "YOUR_SIGN_KEY" + aai.agent_id);
        // The log line shows the parameters and sign in a query-string form; it is not the URL the
        // post is sent to.
        LogUtils.i("会员专享卡套餐:"+"http://api.example/api/?action=CARD_AGENT&phone=" + aai.phone + "&agent_id=" + aai.agent_id + "&code=" + code);
        OkHttpUtils.post()
                .url("http://api.example/api/Fx/get_card_agent")
                .addParams("phone",aai.phone)
                .addParams("sign",code)
                .addParams("agent_id",aai.agent_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Any failure of the post shows a short network-error toast and leaves the
                        // card list unchanged.
                        Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is parsed with plain Gson. Rows are copied into the existing
                        // list before a new adapter is attached.
                        Gson gson = new Gson();
                        ZTaoBean ztb = gson.fromJson(response, ZTaoBean.class);
                        if (ztb != null) {
                            if (ztb.getCode() == 1) {
                                if (ztb.getData() != null) {
                                    list_package.clear();
                                    list_package.addAll(ztb.getData());
                                    initListView();
                                }
                            }
                        }
                    }
                });
    }
}
