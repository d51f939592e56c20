/*
 * A card recharge screen. The phone field is prefilled from UserConfig, and the user adds a card
 * number and password. On the recharge tap, checkData validates the fields, shows a progress
 * dialog and sends the request through AppActionImpl.getPayFromCard. Server codes become message
 * numbers for the handler, which shows toasts on the main thread. A success message also opens a
 * share prompt, whose confirm button fetches share data and hands it to OnekeyShare. The handler's
 * toasts use the instance field, which onCreate sets before any request can start.
 */
package com.talsalia.yiqitong.UI.activity.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.chogzhi.chongzjActivity;
import com.talsalia.yiqitong.UI.view.XiaoXiDailog;
import com.talsalia.yiqitong.base.BaseActivity;
import com.talsalia.yiqitong.bean.ShareData;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.imp.IView;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAcitivity extends BaseActivity implements View.OnClickListener, IView {

    private ImageView mIvTitleLeft;
    private Button mBtnRecharge;
    private String cardNumber;
    private String cardPsw;
    /**
     * Holds this activity for the handler's toasts. It is assigned in onCreate, before any button
     * can be tapped.
     */
    private RechargeAcitivity instance;
    private EditText mEtRechargeCard;
    private EditText mEtRechargePsw;
    /**
     * Title-bar text that opens the recharge history screen.
     */
    TextView mTvTitleRight;
    private EditText ph;
    private String ph2;
    /**
     * Set to true once share data arrives and the share sheet is shown; onResume reads it.
     */
    private boolean isShare = false;
    /**
     * Turns message numbers into UI feedback on the main thread. The numbers are posted by
     * initPresenter's callbacks: 1 success, 2 wrong phone, 3 card already used, 4 wrong card
     * password, 5 request failure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(instance, "充值成功", Toast.LENGTH_SHORT).show();
                    // Only success goes on to the share prompt; the other messages end with their
                    // toast.
                    showMyDialog();
                    break;
                case 2:
                    Toast.makeText(instance, "充值手机号错误", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(instance, "充值卡已被使用", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(instance, "充值卡密码错误", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(instance, "充值失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_acitivity);
        // Must run before initView and before any request, because the handler uses instance as
        // the toast context.
        instance = this;
        initView();
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("充值");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mTvTitleRight = (TextView) findViewById(R.id.iv_title_right2);
        mTvTitleRight.setText("充值记录");
        mTvTitleRight.setOnClickListener(this);
        mEtRechargeCard = (EditText) findViewById(R.id.et_recharge_card);
        mEtRechargePsw = (EditText) findViewById(R.id.et_recharge_psw);
        ph = (EditText) findViewById(R.id.ph);
        // The phone defaults to the logged-in user's number but stays editable, so the recharge
        // can target another number.
        String phone = UserConfig.getInstance().phone;
        ph.setText(phone);
        // Moves the cursor to the end of the prefilled number so typing appends to it.
        Selection.setSelection(ph.getText(), ph.getText().length());
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mBtnRecharge.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isShare) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * One listener serves the back icon, the recharge button and the history text, told apart by
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_recharge:
                checkData();
                break;
            case R.id.iv_title_right2:
                Intent intent2 = new Intent(this, chongzjActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Checks phone, card number and password in that order and stops at the first empty one.
     * Values are trimmed first, so a phone of "  " becomes "" and shows "号码不能为空". The progress
     * dialog opens only when all three are filled; initPresenter's callbacks hide it.
     */
    private void checkData() {
        // The trimmed values are kept in fields as well as passed to initPresenter.
        ph2 = ph.getText().toString().trim();
        cardNumber = mEtRechargeCard.getText().toString().trim();
        cardPsw = mEtRechargePsw.getText().toString().trim();
        if (TextUtils.isEmpty(ph2)) {
            TUtlis.showToast(this, "号码不能为空");
        } else if (TextUtils.isEmpty(cardNumber)) {
            TUtlis.showToast(this, "卡号不能为空");
        } else if (TextUtils.isEmpty(cardPsw)) {
            TUtlis.showToast(this, "卡密不能为空");
        } else {
            Common.showDialog(this, getString(R.string.recharge));
            initPresenter(cardNumber, cardPsw, ph2);
        }
    }

    /**
     * Offers to share after a successful recharge. Cancel only closes the prompt; confirm shows a
     * loading dialog and requests share data.
     */
    private void showMyDialog() {
        XiaoXiDailog.Builder builder = new XiaoXiDailog.Builder(RechargeAcitivity.this);
        builder.setMessage(R.string.text_shrae);
        builder.setTitle(R.string.title);
        builder.setPositiveButton("去分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Common.showDialog(RechargeAcitivity.this, getString(R.string.get_user_data));
                getDataFromService();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks the server for share content. Only a response with code 1 is mapped by Gson, from the
     * whole JSON object, into ShareData. That data then opens the share sheet and sets isShare.
     * Other codes, JSON errors and network errors produce no visible reaction here.
     */
    private void getDataFromService() {
        AppActionImpl app = new AppActionImpl(RechargeAcitivity.this);
        final Gson gson = new Gson();
        app.getCZShare(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        ShareData data = gson.fromJson(jsonObject.toString(), ShareData.class);
                        if (data != null) {
                            showShare(data);
                            isShare = true;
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
     * ShareSDK is initialised before the OnekeyShare sheet is built. The single url from the
     * server fills the title link, the content link and the site link. The comment and site name
     * come from the app name.
     */
    private void showShare(ShareData data) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        ShareData.DataBean bean = data.getData();
        oks.setTitle(bean.getTitle());
        oks.setTitleUrl(bean.getUrl());
        oks.setText(bean.getAbstractX());
        oks.setImageUrl(bean.getIcon());
        oks.setUrl(bean.getUrl());
        oks.setComment(getString(R.string.app_name) + "智能电话");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(bean.getUrl());
        oks.show(this);
    }


    /**
     * Sends the recharge and maps the reply's code to a handler message: 1→1, 4006→2, 4007→3,
     * 4008→4. Any other code posts nothing, so only the progress dialog closes. A network error
     * posts 5.
     */
    private void initPresenter(String cardNumber, String cardPsw, String ph2) {
        AppActionImpl app = new AppActionImpl(this);
        app.getPayFromCard(ph2, cardNumber, cardPsw, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is hidden before parsing, so it closes even when "code" is missing
                // and getInt throws.
                Common.hideDialog();
                try {
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        case 4006:
                            handler.sendEmptyMessage(2);
                            break;
                        case 4007:
                            handler.sendEmptyMessage(3);
                            break;
                        case 4008:
                            handler.sendEmptyMessage(4);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.hideDialog();
                handler.sendEmptyMessage(5);

            }
        });
    }

    @Override
    public void setListData(final String msg, final ArrayList list) {

    }

    /**
     * IView callback: closes the progress dialog and shows the given text as a toast.
     */
    @Override
    public void setData(String data) {
        Common.hideDialog();
        TUtlis.showToast(this, data);
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> lis2t) {

    }
}
