/*
 * Builds the loading spinner's rotation and applies the slide transitions used between activities.
 */
package com.ts.zys.utils;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ts.zys.zllm.R;

public class AnimUtil {

	/** 加载图标的旋转动画：绕中心一秒一圈，不停 */
	public static RotateAnimation getPageLoadingAnimation() {
		// Pivots at half the view's own width and height, its centre; the linear interpolator
		// keeps the speed constant through each turn.
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	/** 新页面从右边进入，旧页面向左退出 */
	public static void pushLeftInAndOut(Activity activity) {
		// Takes effect only when called right after startActivity or finish, as LoginActivity
		// does.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 新页面从左边进入，旧页面向右退出 */
	public static void pushRightInAndOut(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
