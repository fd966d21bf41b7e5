/*
 * Abstract base for a screen page that keeps its context, the host activity interface, an optional
 * parent page and its own view. Title and progress calls forward to the activity, passing the
 * page's view. Most lifecycle, input, data and restore hooks are empty or return false, 0 or null,
 * so a subclass overrides only the events it handles.
 */
package com.ellaza.android.model;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;

/**页面类
 * 
 *
 */
public abstract class BasePage implements PageInterface {
	/**
	 * Used only to look up string resources in getString.
	 */
	private Context context;
	private ActivityInterface activity;
	private BasePage parent;
	private View view;
	
	/**
	 * Leaves parent null, so getParent returns null for a page built this way.
	 */
	public BasePage(Context context, View view, ActivityInterface activity) {
		this.context = context;
		this.activity = activity;
		this.view = view;
	}
	
	public BasePage(Context context, View view, ActivityInterface activity, BasePage parent) {
		this.context = context;
		this.parent = parent;
		this.activity = activity;
		this.view = view;
	}
	
	public final String getString(int resId) {
		return context.getResources().getString(resId);
	}
	
	/**
	 * The page's own view goes along so the activity can tell which page's title to change.
	 */
	public final void setTitle(int titleId) {
		activity.setTitle(view, titleId);
	}
	
	public final void setTitleCustomView(View customView) {
		activity.setTitleCustomView(view, customView);
	}
	
	public final BasePage getParent() {
		return parent;
	}
	
	public void onPause() {
		
	}
	
	public void onRestart() {
		
	}
	
	public void onResume() {
		
	}
	
	public void onDestroy() {
		
	}
	
	/**
	 * Returning false reports the key as not handled; a subclass returns true to consume it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**该页面的ViewPosition
	 * 
	 * @return myViewPosition
	 */
	public int getMyViewPosition() {
		// Subclasses that sit at another position override this; the default is 0.
		return 0;
	}
	
	/**在页面View显示之前调用
	 * 
	 */
	public void viewWillAppear(int onActivityFinishType) {
		
	}
	
	/**在页面View显示之后调用
	 * 
	 */
	public void viewDidAppear(int onActivityFinishType) {
		
	}
	
	/**在页面View消失之前调用
	 * 
	 */
	public void viewWillDisappear(int viewPosition) {
		
	}
	
	/**在页面View消失之后调用
	 * 
	 */
	public void viewDidDisappear(int viewPosition) {
		
	}
	
	public void setFilterObj(int flag, FilterObj filterObj) {
		
	}
	
	public FilterObj getFilterObj() {
		// Callers get null unless a subclass overrides this, so they must check for it.
		return null;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**数据提供者有返回时调用
	 * 
	 */
	public void onProviderResponse(int requestType, int responseCode, ProviderResult result) {
		
	}
	
	/**读取本地数据有返回时调用
	 * 
	 */
	public void onReadResponse(int requestType, int responseCode) {
		
	}
	
	/**
	 * Hides the activity's shared progress dialog, whichever page opened it.
	 */
	public void cancelProgress() {
		activity.hideProgressDialog();
	}
	
	/**定位变化时通知,子类有可能需要重写
	 * 
	 * @param loc
	 */
	public void onLocationChanged(Location loc) {
		
	}
	
	/**
	 * Null means the page has nothing to save; onRestoreData below ignores its input by default.
	 */
	public PageRestoreData getRestoreData() {
		return null;
	}

	public void onRestoreData(PageRestoreData data) {
		
	}

	public void onPerformAction() {
		
	}
	
	public Object getPageData() {
		return null;
	}
	
	public void goBack() {
		
	}

	/**语音控制处理, 子类根据需求进行覆写
	 * 
	 */
	public boolean onVoiceCommand(String command) {
		// False tells the caller the command was not handled.
		return false;
	}
	
	public void onReceiveData(int flag, int type, Object data) {
		
	}
	
	/**语音控制通知
	 * 
	 */
	public void onCommandReceive(CommandInfo cmdInfo) {
		
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
	
}
