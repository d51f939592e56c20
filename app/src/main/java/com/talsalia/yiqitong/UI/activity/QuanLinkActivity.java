package com.talsalia.yiqitong.UI.activity;

import android.text.TextUtils;

/**
 * 领券/商品链接的网页: 显示 extra "goodsid" 的页面, 标题是 extra "title" (没有时为 "领券").
 */
public class QuanLinkActivity extends WebActivity {

	@Override
	protected void loadPage() {
		String title = getIntent().getStringExtra("title");
		main_title.setText(TextUtils.isEmpty(title) ? "领券" : title);
		String url = getIntent().getStringExtra("goodsid");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected boolean useWebTitle() {
		return false;
	}
}
