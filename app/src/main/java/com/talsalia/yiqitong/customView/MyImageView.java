/*
 * Square image view.
 */
package com.talsalia.yiqitong.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 商品图片: 高度与宽度相同.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec gives both axes the same constraint, so a view
		// measured 180px wide comes out 180px high.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
