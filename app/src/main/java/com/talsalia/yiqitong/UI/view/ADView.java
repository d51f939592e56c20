/*
 * Drives an ad banner. setADData stores the image addresses and links. initPoint then builds the
 * dots and initADData builds the image pages, both from the stored addresses, so setADData must
 * come first. setAdAdapter attaches the pages to a ViewPager, keeps the selected dot in step with
 * the page, and starts a Handler loop that advances one page each turn.
 */
package com.talsalia.yiqitong.UI.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talsalia.yiqitong.R;

import java.util.ArrayList;

/**
 * 广告轮播: a ViewPager of ad images with one dot per image. A tap on an image opens its link;
 * the pages turn by themselves every 4 s until stopCycle().
 */
public class ADView {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int CYCLE_DELAY = 4000;
	private Context mContext;
	private ArrayList<String> mImages = new ArrayList<String>();
	private ArrayList<String> mLinks = new ArrayList<String>();
	private ArrayList<ImageView> mPages = new ArrayList<ImageView>();
	private LinearLayout mPoints;
	private ViewPager mViewPager;
	private Handler mHandler = new Handler();
	/**
	 * Reposts itself every time, even with one page or no pager, so the loop keeps running until
	 * stopCycle removes it.
	 */
	private Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			if (mViewPager != null && mPages.size() > 1) {
				// Wraps to the first page after the last: with 3 pages, page 2 goes to page 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ADView(Context context) {
		mContext = context;
	}

	/** 设置广告图片地址和对应的链接 */
	public void setADData(ArrayList<?> images, ArrayList<?> links) {
		mImages.clear();
		mLinks.clear();
		if (images != null) {
			// String.valueOf turns each element into text, so a null element becomes "null".
			for (Object o : images) mImages.add(String.valueOf(o));
		}
		if (links != null) {
			for (Object o : links) mLinks.add(String.valueOf(o));
		}
	}

	/** 初始化圆点: one dot per image in the ll_points layout of root */
	public void initPoint(View root) {
		mPoints = (LinearLayout) root.findViewById(R.id.ll_points);
		if (mPoints == null) return;
		mPoints.removeAllViews();
		// 8 dp in pixels, so 16 px at density 2. Each dot gets half that as its left margin.
		int size = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mImages.size(); i++) {
			View point = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			point.setLayoutParams(lp);
			point.setBackgroundResource(R.drawable.ad_point_selector);
			// The first dot starts selected, to match the pager's first page.
			point.setSelected(i == 0);
			mPoints.addView(point);
		}
	}

	/** 初始化广告图片 */
	public void initADData() {
		mPages.clear();
		for (int i = 0; i < mImages.size(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder shows until Glide's load finishes.
			iv.setImageResource(R.drawable.ad_default);
			try {
				Glide.with(mContext).load(mImages.get(i)).into(iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Links pair with images by index. An image without a link gets an empty one, which
			// openLink ignores.
			final String link = i < mLinks.size() ? mLinks.get(i) : "";
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink(link);
				}
			});
			mPages.add(iv);
		}
	}

	private void openLink(String link) {
		if (TextUtils.isEmpty(link) || !link.contains("://")) return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// Needed because the Context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Skips the start when no app can handle the link, rather than letting startActivity
		// throw.
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			mContext.startActivity(intent);
		}
	}

	/** 设置适配器并开始轮播 */
	public void setAdAdapter(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = mPages.get(position);
				// Each page is one ImageView kept for the adapter's whole life, so it is detached
				// from any old parent before being added again.
				if (iv.getParent() != null) ((ViewGroup) iv.getParent()).removeView(iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mPoints == null) return;
				for (int i = 0; i < mPoints.getChildCount(); i++) {
					mPoints.getChildAt(i).setSelected(i == position);
				}
			}
		});
		// Clears any earlier loop first, so calling this twice does not run two loops at once.
		stopCycle();
		mHandler.postDelayed(mCycle, CYCLE_DELAY);
	}

	/** 停止轮播 */
	public void stopCycle() {
		mHandler.removeCallbacks(mCycle);
	}
}
