/*
 * Skin picker screen with three color swatches. The swatch whose color equals the saved skin color
 * gets a visible check mark. A tap moves the check mark to that swatch, asks ColorManager to apply
 * the skin at that index and saves the index in preferences.
 */
package com.talsalia.yiqitong.skin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.R;

public class SinkActivity extends Activity {

	//  默认皮肤
	private final int[] layouts = { R.id.skin_01, R.id.skin_02, R.id.skin_03 };
	/**
	 * checkMarks[i] is the check mark for layouts[i] and for colorArr[i], so all three must keep the same
	 * length and order.
	 */
	private final int[] checkMarks = { R.id.ig1, R.id.ig2, R.id.ig3};

	private ImageView mIvTitleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sink);
		initView();// 初始化控件
	}

	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("一键换肤");

		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		// Indexed by the same i as layouts, so it needs at least layouts.length entries.
		int[] colorArr = ColorManager.getInstance().getSkinColor(SinkActivity.this);
		for (int i = 0; i < layouts.length; i++) {
			View color = findViewById(layouts[i]);// 背景色布局
			View checkMark = findViewById(checkMarks[i]);// 勾选对应布局

			// An exact int match is needed; if the saved value matches no swatch, this loop makes
			// no check mark visible.
			if (colorArr[i] == MyApplication.mPreference.getSkinColorValue()) {// 标记选中的
				checkMark.setVisibility(View.VISIBLE);
			}
			// Each listener keeps its own index, which is later used both for the check marks and
			// for the skin to apply.
			color.setOnClickListener(new OnSkinColorClickListener(i));
		}
	}

	class OnSkinColorClickListener implements OnClickListener {
		private int position;

		public OnSkinColorClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every check mark is visited, so whichever mark was shown before is hidden.
			for (int i = 0; i < checkMarks.length; i++) {
				// Only the clicked position keeps its check mark.
				View checkMark = findViewById(checkMarks[i]);
				// 勾选当前皮肤
				checkMark.setVisibility(i == position ? View.VISIBLE
						: View.GONE);
				// 切换对应的皮肤
				ColorManager.getInstance().setSkinColor(
						SinkActivity.this, position);
				// Saves the chosen index, so the next onCreate can find it again through the saved
				// skin color.
				MyApplication.mPreference.setSkinTuPianType(position);
			}
		}
	}

}
