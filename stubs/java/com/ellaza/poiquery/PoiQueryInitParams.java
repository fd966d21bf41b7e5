package com.ellaza.poiquery;

/**
 * Stand-in for the POI search SDK's offline query parameters.
 */
public class PoiQueryInitParams {
	public int pageSize = 10;
	public int maxResultNumber = 200;
	public int mode = 1;
}
