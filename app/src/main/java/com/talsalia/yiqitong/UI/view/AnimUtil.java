package com.talsalia.yiqitong.UI.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * View animations.
 */
public class AnimUtil {

	/**
	 * Flips oldView away around the X axis in the first half of time and flips newView into view
	 * in the second half; oldView ends GONE, newView VISIBLE.
	 */
	public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
		ObjectAnimator out = ObjectAnimator.ofFloat(oldView, "rotationX", 0, 90);
		final ObjectAnimator in = ObjectAnimator.ofFloat(newView, "rotationX", -90, 0);
		out.setDuration(time / 2);
		in.setDuration(time / 2);
		out.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				oldView.setVisibility(View.GONE);
				oldView.setRotationX(0);
				newView.setRotationX(-90);
				newView.setVisibility(View.VISIBLE);
				in.start();
			}
		});
		out.start();
	}
}
