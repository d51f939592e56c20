package com.talsalia.yiqitong.UI.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its ILoadListener for the next page when the user has scrolled to its last
 * row and the scrolling stopped. A footer "加载中..." shows until loadComplete().
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private View footer;
	private int totalItemCount;
	private int lastVisibleItem;
	private boolean isLoading;
	private ILoadListener iLoadListener;

	public LoadListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		footer = tv;
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (totalItemCount > 0 && lastVisibleItem == totalItemCount
				&& scrollState == SCROLL_STATE_IDLE && !isLoading) {
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			if (iLoadListener != null)
				iLoadListener.onLoad();
		}
	}

	/** The page asked for has arrived (or failed): hides the footer and allows the next request. */
	public void loadComplete() {
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	public void setInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	public interface ILoadListener {
		void onLoad();
	}
}
