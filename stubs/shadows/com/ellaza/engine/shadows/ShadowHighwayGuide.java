package com.ellaza.engine.shadows;

import com.ellaza.tts.navi.HighwayGuide;
import com.ellaza.tts.navi.HighwayGuideItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's highway guide: a straight-line route has no exits or service areas.
 */
@Implements(value = HighwayGuide.class, isInAndroidSdk = false)
public class ShadowHighwayGuide {

	@Implementation
	protected static HighwayGuideItem[] nativeGetItems() {
		// Always empty.
		return new HighwayGuideItem[0];
	}
}
