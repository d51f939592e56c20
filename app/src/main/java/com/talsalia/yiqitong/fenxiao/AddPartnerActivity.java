/*
 * Static screen that makes no request: it shows three partner tiers from the already loaded
 * AccountFxInfo, and each name and description falls back to a fixed label.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.AccountFxInfo;
import com.talsalia.yiqitong.fxnet.Util;

/**
 * 成为合伙人：省、市、县三级合伙人和它们的说明（PreloadingHttp 读到 AccountFxInfo 里的）。
 */
public class AddPartnerActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_partner);
        ((TextView) findViewById(R.id.tv_title)).setText("成为合伙人");
        ImageView back = (ImageView) findViewById(R.id.iv_title_left);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(this);
        AccountFxInfo afi = AccountFxInfo.instace();
        show(R.id.partner_shen, R.id.partner_shen_xq, afi.shen, afi.shen_xq, "省级合伙人");
        show(R.id.partner_shi, R.id.partner_shi_xq, afi.shi, afi.shi_xq, "市级合伙人");
        show(R.id.partner_xian, R.id.partner_xian_xq, afi.xian, afi.xian_xq, "县级合伙人");
    }

    /**
     * When Util.isNull reports the value missing, the name shows the level label and the
     * description shows 暂无说明. For example, shen missing shows 省级合伙人.
     */
    private void show(int nameId, int descId, String name, String desc, String level) {
        ((TextView) findViewById(nameId)).setText(Util.isNull(name) ? level : name);
        ((TextView) findViewById(descId)).setText(Util.isNull(desc) ? "暂无说明" : desc);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }
}
