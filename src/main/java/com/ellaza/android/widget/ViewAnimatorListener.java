/*
 * Passes an Android Animation's lifecycle events on to an MViewAnimator and its optional listener.
 * When the animation ends, it clears up the animator's views before notifying the listener.
 */
package com.ellaza.android.widget;

import android.view.animation.Animation;

class ViewAnimatorListener implements Animation.AnimationListener {
	private MViewAnimator animator;

	ViewAnimatorListener(MViewAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 释放动画
		animator.releaseAnimation();
		// 更新当前视图
		if (animator.previousView != null) {
			// 清除旧视图的动画并移除旧视图
			animator.previousView.clearAnimation();
			// The old view is removed only when it differs from the current one, so the view on
			// screen stays attached.
			if (animator.previousView != animator.currentView) {
				animator.removeView(animator.previousView);
			}
			animator.previousView = null;
		}
		// 向使用方发送动画结束事件
		if (animator.animationListener != null) {
			// previousView is already null here, but previousIndex still holds the old position.
			animator.animationListener.onAnimationEnd(animator.previousIndex, animator.currentIndex, animator.animationType);
		}
		animator.currentView.clearAnimation();
		animator.currentView.invalidate();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// 向使用方发送动画开始事件
		if (animator.animationListener != null) {
			animator.animationListener.onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// 向使用方发送动画重复事件
		if (animator.animationListener != null) {
			animator.animationListener.onAnimationRepeat(animation);
		}
	}
}
