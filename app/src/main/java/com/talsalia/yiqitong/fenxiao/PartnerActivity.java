/*
 * Shows partner figures read from the AccountFxInfo singleton and opens the related screens.
 * onCreate binds the back arrow and every id in ENTRIES to onClick. onResume refills all labels
 * each time the screen comes back, so values changed in AccountFxInfo elsewhere appear without a
 * request from here. onClick picks a target activity for each entry and starts it. The three
 * tixian entries share TixianActivity and differ only in the tixian_type extra.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.AccountFxInfo;

/**
 * 合伙人中心：合伙人佣金和今日销售额、订单、新增会员（AccountFxInfo），
 * 以及合伙人提现、提现记录（已提现、提现中、提现失败）、佣金获取记录和用户注册记录。
 */
public class PartnerActivity extends Activity implements View.OnClickListener {
    /**
     * Every id here gets this activity as its click listener. An id without its own case in
     * onClick falls through to the default branch, which opens TixianActivity.
     */
    private static final int[] ENTRIES = {R.id.partner_withdraw, R.id.partner_tixian1, R.id.partner_tixian2,
            R.id.partner_tixian3, R.id.partner_yongjin, R.id.partner_zhuce};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partner);
        ((TextView) findViewById(R.id.tv_title)).setText("合伙人中心");
        ImageView back = (ImageView) findViewById(R.id.iv_title_left);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(this);
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the labels track the shared
        // instance.
        AccountFxInfo afi = AccountFxInfo.instace();
        text(R.id.partner_level, "合伙人等级：" + afi.level);
        text(R.id.partner_allcash, "累计佣金：" + afi.h_allcash);
        text(R.id.partner_cash, "可提现：" + afi.h_cash);
        text(R.id.partner_cashed, "已提现：" + afi.h_cashed);
        text(R.id.partner_cashing, "提现中：" + afi.h_cashing);
        text(R.id.partner_uncash, "未结算：" + afi.h_uncash);
        // The newline puts each daily label above its value.
        text(R.id.partner_sale, "今日销售额\n" + afi.sale);
        text(R.id.partner_order, "今日订单\n" + afi.order);
        text(R.id.partner_member, "今日新增会员\n" + afi.member);
    }

    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                // Returns instead of breaking so startActivity is never reached without an intent.
                return;
            case R.id.partner_withdraw:
                intent = new Intent(this, TestCodeActivity.class);
                intent.putExtra("is_agent", TestCodeActivity.isAgent3);
                break;
            case R.id.partner_yongjin:
                intent = new Intent(this, YongJinActivity.class);
                break;
            case R.id.partner_zhuce:
                intent = new Intent(this, ZhuCeActivity.class);
                break;
            // Covers partner_tixian1 to 3: tixian1 maps to CASH_DONE, tixian2 to CASH_PENDING, and
            // any other id to CASH_FAILED.
            default:
                intent = new Intent(this, TixianActivity.class);
                intent.putExtra("tixian_type", v.getId() == R.id.partner_tixian1 ? TixianActivity.CASH_DONE
                        : v.getId() == R.id.partner_tixian2 ? TixianActivity.CASH_PENDING : TixianActivity.CASH_FAILED);
                break;
        }
        startActivity(intent);
    }
}
