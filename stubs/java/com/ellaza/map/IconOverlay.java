package com.ellaza.map;

/**
 * Stand-in for the map SDK's icon overlay: an image (asset path) at a position.
 */
public class IconOverlay extends Overlay {
	private String mImagePath;
	private boolean mKeepScaleSize;
	private float mScaleFactor = 1.0f;
	private float mOrientAngle = 0;

	public IconOverlay(String imagePath, boolean keepScaleSize) {
		mImagePath = imagePath;
		mKeepScaleSize = keepScaleSize;
	}

	public String getImage() {
		return mImagePath;
	}

	public void setImage(String imagePath) {
		mImagePath = imagePath;
	}

	public boolean getKeepScaleSize() {
		return mKeepScaleSize;
	}

	public float getScaleFactor() {
		return mScaleFactor;
	}

	public void setScaleFactor(float scale) {
		mScaleFactor = scale;
	}

	public float getOrientAngle() {
		return mOrientAngle;
	}

	public void setOrientAngle(float angle) {
		mOrientAngle = angle;
	}
}
