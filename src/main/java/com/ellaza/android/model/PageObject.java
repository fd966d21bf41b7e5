/*
 * Pairs a page with its view, its position and an optional main position.
 */
package com.ellaza.android.model;

import android.view.View;

public class PageObject {
	private int position;
	/**
	 * Stays -1 when the three-argument constructor is used.
	 */
	private int mainPosition = -1;
	private View view;
	private BasePage page;
	
	public PageObject(int position, int mainPosition, View view, BasePage page) {
		this.position = position;
		this.mainPosition = mainPosition;
		this.view = view;
		this.page = page;
	}
	
	public PageObject(int position, View view, BasePage page) {
		this.position = position;
		this.view = view;
		this.page = page;
	}
	
	public View getView() {
		return view;
	}
	
	public BasePage getPage() {
		return page;
	}
	
	public int getPosition() {
		return position;
	}
	
	public int getMainPosition() {
		return mainPosition;
	}
	
	/**
	 * Runs the page's onDestroy first and then drops both references. It must be called only once,
	 * because a second call reaches the null page.
	 */
	public void destroy() {
		page.onDestroy();
		view = null;
		page = null;
	}
	
}
