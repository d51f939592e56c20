/*
 * Hosts a WebView with a title bar and a progress bar. onCreate wires up the views and both
 * clients, then calls loadPage, which subclasses override to choose the page. useWebTitle decides
 * whether page titles replace the bar title. QuanLinkActivity overrides both.
 */
package com.talsalia.yiqitong.UI.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsalia.yiqitong.R;

/**
 * 网页: 显示 extra "web_url" 的页面, 标题取网页标题.
 */
public class WebActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Protected so subclasses can load pages into it. It is set before loadPage runs.
	 */
	protected WebView webView;
	protected TextView main_title;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ImageView back_btn = (ImageView) findViewById(R.id.iv_title_left);
		back_btn.setOnClickListener(this);
		main_title = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.web);
		// Script and DOM storage are turned on for pages that rely on them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 页面里的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar shows while the page loads and hides once progress reaches 100.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (useWebTitle() && !TextUtils.isEmpty(title)) {
					main_title.setText(title);
				}
			}
		});
		// Called last, so an override can already use webView and main_title.
		loadPage();
	}

	/** 打开的地址 */
	protected void loadPage() {
		String url = getIntent().getStringExtra("web_url");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	protected boolean useWebTitle() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and closes the screen only when no history is
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView before the activity is torn down.
		webView.destroy();
		super.onDestroy();
	}
}
