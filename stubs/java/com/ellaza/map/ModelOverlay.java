package com.ellaza.map;

/**
 * Stand-in for the map SDK's 3D model overlay (the car model): keeps its settings.
 */
public class ModelOverlay extends Overlay {
	private final String mModelPath;
	/** On-screen size (pixels) the model keeps at scale factor 1 */
	private float mKeepScaleSize = 72f;
	private float mScaleFactor = 1.0f;
	private int mHeading = 0;

	public ModelOverlay(String modelPath) {
		mModelPath = modelPath;
	}

	public String getModelPath() {
		return mModelPath;
	}

	public float getKeepScaleSize() {
		return mKeepScaleSize;
	}

	public float getScaleFactor() {
		return mScaleFactor;
	}

	public void setScaleFactor(float scale) {
		mScaleFactor = scale;
	}

	public int getHeading() {
		return mHeading;
	}

	public void setHeading(int heading) {
		mHeading = heading;
	}
}
