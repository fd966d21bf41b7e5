/*
 * Carries the inputs of one search, plus the outputs a control writes back: point, resultCount
 * and, in the offline 4S search, the defaulted page fields. The caller fills it in and sets the
 * listener. The control keeps the same instance, so later next and pre calls go on changing its
 * pageNum.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.content.Context;
import android.graphics.Point;

/**
 * 一次搜索的参数；坐标为 1/100000 度，rang 为米
 */
public class SearchParamBean {
	private Context context;
	private String keyWord;
	private String city;
	private int cityCode;
	/**
	 * For example, 116.39747 degrees is stored as 11639747.
	 */
	private int longitude;
	private int latitude;
	/**
	 * Filled in by the searches from longitude and latitude when a search starts, not by the
	 * caller.
	 */
	private Point point;
	/**
	 * Numbered from 1; the offline 4S search treats 0 as unset.
	 */
	private int pageNum;
	private int pageSize;
	/**
	 * The offline 4S search replaces 0 with 10000, while the online nearby search passes the value
	 * as is.
	 */
	private int rang;
	private int keyCode;
	private int fromTag;
	private int searchRom;
	private boolean nearby;
	private boolean online;
	/**
	 * The offline 4S search writes its hit count here, or 0 when its query fails.
	 */
	private int resultCount;
	private ISearchListener iSearchListener;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRang() {
		return rang;
	}

	public void setRang(int rang) {
		this.rang = rang;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getFromTag() {
		return fromTag;
	}

	public void setFromTag(int fromTag) {
		this.fromTag = fromTag;
	}

	public int getSearchRom() {
		return searchRom;
	}

	public void setSearchRom(int searchRom) {
		this.searchRom = searchRom;
	}

	public boolean isNearby() {
		return nearby;
	}

	public void setNearby(boolean nearby) {
		this.nearby = nearby;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public ISearchListener getiSearchListener() {
		return iSearchListener;
	}

	public void setiSearchListener(ISearchListener iSearchListener) {
		this.iSearchListener = iSearchListener;
	}

	/**
	 * Lists only the query fields; context, point, fromTag, searchRom, resultCount and the
	 * listener are left out.
	 */
	@Override
	public String toString() {
		return "SearchParamBean [keyWord=" + keyWord + ", city=" + city + ", cityCode=" + cityCode + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", rang=" + rang + ", keyCode="
				+ keyCode + ", nearby=" + nearby + ", online=" + online + "]";
	}
}
