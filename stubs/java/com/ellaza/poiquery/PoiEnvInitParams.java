package com.ellaza.poiquery;

/**
 * Stand-in for the POI search SDK's environment parameters.
 */
public class PoiEnvInitParams {
	/** 数据目录，null 表示使用随附的数据 */
	public String dataPath = null;
}
