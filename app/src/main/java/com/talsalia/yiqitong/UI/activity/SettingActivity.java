/*
 * Settings screen that wires each row of its layout to one click handler. Depending on the row,
 * the handler opens another screen, shows a service hotline dialog, composes a referral SMS or
 * logs the user out. initView registers this activity as the listener for the title controls and
 * every row, and onClick dispatches on the clicked view's id. Logging out blanks the stored login
 * values, opens the launcher screen, and finishes the main screen instance when there is one, then
 * this one.
 */
package com.talsalia.yiqitong.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.MainActivity;
import com.talsalia.yiqitong.MyLauncherActivity;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.aboutus.AboutUsActivity;
import com.talsalia.yiqitong.UI.activity.aboutus.HeipActivity;
import com.talsalia.yiqitong.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.yiqitong.UI.activity.chogzhi.chongAcitivity;
import com.talsalia.yiqitong.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.yiqitong.UI.activity.yijianfankui.YiJianActivity;
import com.talsalia.yiqitong.UI.view.ServiceHotLineDialogFragment;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.skin.SinkActivity;
import com.talsalia.yiqitong.tools.SPUtils;
import com.talsalia.yiqitong.xiaoxi.AXiaoXi;

public class SettingActivity extends FragmentActivity implements View
        .OnClickListener {


    private ImageView mIvTitleLeft;
    /**
     * Right-hand title text, used here as a button that opens the theme screen.
     */
    TextView mTvTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();

    }


    /**
     * 初始化view
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        // The view with id iv_title_right2 is cast to a TextView and labelled as a theme switch;
        // onClick matches the same id to start SinkActivity.
        mTvTitleRight = (TextView) findViewById(R.id.iv_title_right2);
        mTvTitleRight.setText("切换主题");
        mTvTitleRight.setOnClickListener(this);

        findViewById(R.id.btn_logout).setOnClickListener(this);
        //推荐
        findViewById(R.id.tv_recommend_friend).setOnClickListener(this);
        findViewById(R.id.tv_dial_setting).setOnClickListener(this);
        findViewById(R.id.tv_change_psw).setOnClickListener(this);
        findViewById(R.id.tv_switch_account).setOnClickListener(this);
        findViewById(R.id.tv_service_phone).setOnClickListener(this);

        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.tv_chongz).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_yijian).setOnClickListener(this);
        findViewById(R.id.tv_xiaoxi).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case matches an id registered in initView. The title-right case has no break and
        // continues into default, which only breaks, so the effect is just starting SinkActivity.
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_help:
                startActivity(new Intent(this, HeipActivity.class));
                break;
            case R.id.tv_recommend_friend:
                recommend_friend();
                break;
            case R.id.tv_chongz:
                startActivity(new Intent(this, chongAcitivity.class));
                break;
            case R.id.tv_dial_setting:
                startActivity(new Intent(this, CallSetActivity.class));
                break;
            case R.id.tv_xiaoxi:
                startActivity(new Intent(this, AXiaoXi.class));
                break;
            case R.id.tv_change_psw:
                startActivity(new Intent(this, ChangePswActivity.class));
                break;
            case R.id.tv_switch_account:
                startActivity(new Intent(this, HuanHaoActivity.class));
                break;
            case R.id.tv_yijian:
                startActivity(new Intent(this, YiJianActivity.class));
                break;
            case R.id.tv_service_phone:
                ServiceHotLineDialogFragment sdf = new ServiceHotLineDialogFragment();
                // The dialog is shown under the fragment manager tag "ChongZhiDialogFragment", so
                // a lookup by tag must use that string.
                sdf.show(getSupportFragmentManager(), "ChongZhiDialogFragment");
                break;
            case R.id.tv_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                logOut();
                break;
            case R.id.iv_title_right2:
                Intent sintent = new Intent(this, SinkActivity.class);
                startActivity(sintent);
            default:
                break;
        }
    }

    /**
     * The three login values are overwritten with empty strings rather than removed. The launcher
     * is started before the old screens close, so the task is not left without a screen. instance
     * is null when no main screen has registered itself, and both calls on it are then skipped.
     * AccountFxInfo is cleaned between exit and finish, and this activity finishes last.
     */
    private void logOut() {
        SPUtils.put(this, "user_phone", "");
        SPUtils.put(this, "user_psw", "");
        SPUtils.put(this, "user_uid", "");
        startActivity(new Intent(this, MyLauncherActivity.class));
        MainActivity instance = MainActivity.getInstance();
        if (instance != null) {
            instance.exit();
        }
        AccountFxInfo.instace().clean(this);

        if (instance != null) {
            instance.finish();
        }
        finish();
    }


    /**
     * 推荐朋友
     */
    private void recommend_friend() {
        String smsContent = getResources().getString(R.string.recharge_recommand_msg);
        // The address is appended directly to the resource text with no separator added.
        smsContent += "http://agent.example/vts/app";


        // ACTION_VIEW with the mms-sms type and the sms_body extra asks a messaging app to open a
        // compose screen prefilled with the body. No recipient is set, so the user chooses one.
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("sms_body", smsContent);

        it.setType("vnd.android-dir/mms-sms");
        startActivity(it);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as the title back arrow.
        this.finish();
    }


}
