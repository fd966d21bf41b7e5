/*
 * Draws one camera icon per camera position through MapController and remembers each icon, so
 * clear can later remove exactly these icons.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import com.ellaza.map.IconOverlay;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapController;
import com.ellaza.tts.navi.CameraData;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航中前方电子眼在地图上的图标
 */
public class MElectronicEyeOverlay {
	private static final String CAMERA_ICON_PATH = "res/loc/camera.png";
	private final MapController mMapController;
	private final List<IconOverlay> mIcons = new ArrayList<IconOverlay>();

	public MElectronicEyeOverlay(MapController mapController) {
		mMapController = mapController;
	}

	public void show(CameraData[] cameras) {
		// Old icons are removed first, so each call replaces the whole set; a null array leaves no
		// icons on the map.
		clear();
		if (cameras == null) {
			return;
		}
		for (CameraData camera : cameras) {
			// Null entries and cameras without a position are skipped.
			if (camera == null || camera.position == null) {
				continue;
			}
			IconOverlay icon = new IconOverlay(CAMERA_ICON_PATH, true);
			// Scaled by Commons.DPI_SCALE, as the member icons in the group overlay are.
			icon.setScaleFactor(Commons.DPI_SCALE);
			icon.setPosition(camera.position);
			mMapController.addOverlay(icon);
			mIcons.add(icon);
		}
	}

	public void clear() {
		for (IconOverlay icon : mIcons) {
			mMapController.removeOverlay(icon);
		}
		mIcons.clear();
	}
}
