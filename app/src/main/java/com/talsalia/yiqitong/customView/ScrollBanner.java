/*
 * Shows a list of strings one at a time in a banner that flips between two text views every three
 * seconds, and opens AXiaoXi when the banner is tapped. Callers pass the strings with setList and
 * then call startScroll, which runs a Runnable that reposts itself on the view's Handler until
 * stopScroll removes it. Each run fills whichever text view is about to show with the next string
 * and animates the flip through AnimUtil.
 */
package com.talsalia.yiqitong.customView;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.view.AnimUtil;
import com.talsalia.yiqitong.xiaoxi.AXiaoXi;

import java.util.List;

/**
 * 新消息滚动横幅
 */
public class ScrollBanner extends LinearLayout{
	private TextView mBannerTV1;
	private TextView mBannerTV2;
	private RelativeLayout rel1,rel2;
	private int startY1;
	private int endY1;
	private int startY2;
	private int endY2;
	/**
	 * Index of the next string to show; the Runnable sets it back to 0 once it equals the list
	 * size.
	 */
	private int position = 0;
	private int offsetY = 100;
	private int scrollCount = 0;
	private List<String> list;
	/**
	 * Which text view shows after the latest run: true means mBannerTV1.
	 */
	private boolean isShow;
	private Handler handler;
	private Runnable runnable;

	public ScrollBanner(Context context) {
		super(context);
		init(context);
	}
	public ScrollBanner(final Context con, AttributeSet attrs) {
		super(con, attrs);
		init(con);
	}
	public ScrollBanner(final Context con, AttributeSet attrs, int defStyleAttr) {
		super(con, attrs, defStyleAttr);
		init(con);
	}
	private void init(final Context con){
		View view = LayoutInflater.from(con).inflate(R.layout.view_scroll_banner,this);
		rel1 = (RelativeLayout)view.findViewById(R.id.rel1);
		rel2 = (RelativeLayout)view.findViewById(R.id.rel2);
		mBannerTV1 = (TextView) view.findViewById(R.id.tv_banner1);
		mBannerTV2 = (TextView) view.findViewById(R.id.tv_banner2);
		RelativeLayout rel_all = (RelativeLayout)view.findViewById(R.id.rel_all);
		rel_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				con.startActivity(new Intent(con, AXiaoXi.class));
			}
		});
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				isShow = !isShow;
				// The list must be set and non-empty before the first run, since an empty list
				// resets position to 0 and list.get(0) then throws; with three strings the runs
				// show items 0, 1, 2, 0, … in mBannerTV1, mBannerTV2, mBannerTV1, ….
				if(position == list.size())
					position = 0;

				if(isShow){//第一个显示
					mBannerTV1.setText(list.get(position++));
				}else{//第二个显示
					mBannerTV2.setText(list.get(position++));
				}
				if(!isShow){
					// The view that just received the new text is passed second, with a 600 ms
					// duration.
					AnimUtil.FlipAnimatorXViewShow(mBannerTV1,mBannerTV2,600);
				}
				else if(isShow){
					AnimUtil.FlipAnimatorXViewShow(mBannerTV2,mBannerTV1,600);
				}
				scrollCount++;
				// Reposting from inside the run keeps the 3000 ms cycle going until stopScroll
				// removes the pending callback.
				handler.postDelayed(runnable,3000);
			}
		};
	}
	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void startScroll(){
		if(runnable != null)
			handler.post(runnable);
	}

	public void stopScroll(){
		handler.removeCallbacks(runnable);
	}
}
