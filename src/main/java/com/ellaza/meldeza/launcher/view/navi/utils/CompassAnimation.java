/*
 * Rotates a view about its centre from the previous target angle to a new one over 300 ms, then
 * keeps the final angle.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 指南针旋转：把视图从上次的角度转到新角度并停在那里
 */
public class CompassAnimation extends Animation {
	private float mFromDegree;
	private float mToDegree;

	public CompassAnimation() {
		setDuration(300);
		setFillAfter(true);
	}

	public void setRotationDegree(float degree) {
		// The old target becomes the new start: setting 30 and then 90 turns from 0 to 30 and then
		// from 30 to 90.
		mFromDegree = mToDegree;
		mToDegree = degree;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degree = mFromDegree + (mToDegree - mFromDegree) * interpolatedTime;
		t.getMatrix().setRotate(degree, mPivotX, mPivotY);
	}

	private float mPivotX;
	private float mPivotY;

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the view's own centre, which is known only once initialize supplies the
		// view's size.
		mPivotX = width / 2f;
		mPivotY = height / 2f;
	}
}
