/*
 * Shows the signed-in user's phone number, balance, validity date and, when the server sends them,
 * a package name and expiry time. onCreate shows a loading dialog and starts the getUserInfo
 * request through initPresenter before initView binds the views. Volley delivers the response
 * later on the main thread, so the fields are bound by the time the callback fills them.
 * setListData is a second route that fills the same views from a positional list. The back icon
 * closes the screen and the right title text opens HuJiaoActivity.
 */
package com.talsalia.yiqitong.UI.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.dial.HuJiaoActivity;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.SPUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements View.OnClickListener, IView {


    private ImageView mIvTitleLeft;
    private TextView mTvTitleRight;
    private TextView mTvUserNumber, mTvUserBalance, mTvUserBalanceValidity,mTvUsermin,mTvUsershijian;
    private TextView iv_title_right2;
    Map<Integer, String> map;
    RelativeLayout r1,r2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        // The dialog opened here is closed by either Volley callback, or by setListData.
        Common. showDialog(this,getString(R.string.get_user_data));
       // Starting the request before initView is workable only because the response arrives
       // asynchronously, after onCreate has returned.
       initPresenter();
        initView();




    }

    private void initPresenter() {
        AppActionImpl mAppAction=new AppActionImpl(this);
        mAppAction.getUserInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // Only an explicit code of 1 fills the views; any other code just hides the dialog
                // and leaves the layout defaults.
                int code= 0;
                try {
                    code = jsonObject.getInt("code");
                    Common.hideDialog();
                    if (code==1)
                    {
                        JSONObject ob = jsonObject.getJSONObject("data");
                        // Balance is read as an int and shown as text, so 25 becomes "25". A
                        // missing key throws JSONException here and skips everything below.
                        int num = ob.getInt("balance");
                        String data = ob.getString("valid_date");
                        mTvUserBalance.setText(""+num);
                        mTvUserBalanceValidity.setText(data+"");
                        // Each package row is made visible on its own, so a package with only
                        // "setmeal" shows r1 and leaves r2 as the layout sets it.
                        if (ob.has("package")) {

                            JSONObject obj=ob.getJSONObject("package");
                            if(obj.has("setmeal")) {
                                String meal = obj.getString("setmeal");
                                r1.setVisibility(View.VISIBLE);
                                mTvUsermin.setText(meal);
                            }
                            if(obj.has("exp_time")) {
                                String pakeTime = obj.getString("exp_time");
                                r2.setVisibility(View.VISIBLE);
                                mTvUsershijian.setText(pakeTime);
                            }

                        }


                    }
                } catch (JSONException e) {
                    // Any missing or mistyped key stops the filling at that point; fields already
                    // set keep their new values.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the dialog closes; the views keep their layout defaults.
                Common.hideDialog();
            }
        });
    }

    @Override
    public void initView() {

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("余额查询");
        mIvTitleLeft = findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        // The right title view has the id iv_title_right2, which is the id that onClick checks to
        // open HuJiaoActivity.
        mTvTitleRight = (TextView) findViewById(R.id.iv_title_right2);
        mTvTitleRight.setText("我的话单");
        mTvTitleRight.setOnClickListener(this);

        mTvUserNumber = (TextView) findViewById(R.id.tv_user_number);
        mTvUserBalance = (TextView) findViewById(R.id.tv_user_balance);
        mTvUserBalanceValidity = (TextView) findViewById(R.id.tv_user_balance_validity);
        mTvUsermin=findViewById(R.id.tv_user_mingc);
        mTvUsershijian=findViewById(R.id.tv_user_shijian);
        r1=findViewById(R.id.r1);
        r2=findViewById(R.id.r2);

        // An empty string is the default, so the number label is blank when no phone was stored.
        String phone = (String) SPUtils.get(this, "user_phone", "");
        mTvUserNumber.setText(phone);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right2:
                startActivity(new Intent(this, HuJiaoActivity.class));
                break;
        }
    }



    @Override
    public void setData(String data) {

    }
    @Override
    public void setListData2(String msg, ArrayList<?> d, ArrayList<?> data) {

    }
    /**
     * The list is positional: 0 balance, 1 validity, 2 package name, 3 package time, each cast to
     * String.
     */
    @Override
    public void setListData(String msg, ArrayList data) {
        Common.hideDialog();
        String phone = (String) SPUtils.get(this, "user_phone", "");
        mTvUserNumber.setText(phone);
        if (data != null) {

            try {
                // A list of size 2 sets validity and balance, then get(2) throws; the exception is
                // caught and the package rows stay unchanged.
                mTvUserBalanceValidity.setText((String) data.get(1));
                mTvUserBalance.setText((String) data.get(0));
                Log.i("size", "" + data.toString());
                String taocan = (String) data.get(2);
                // An empty package name leaves both rows as they are; otherwise both rows are
                // shown together, unlike the keyed checks in initPresenter.
                if(!"".equals(taocan))
                {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    mTvUsermin.setText((String) data.get(2));
                    mTvUsershijian.setText((String) data.get(3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }
}
