/*
 * Mutable holder for a key, action, position, object list, flag, type and tag that
 * BasePage.setFilterObj and getFilterObj exchange. Only setFlag and setTag return the object
 * itself, so they can be chained. The other setters return void.
 */
package com.ellaza.android.model;

import java.util.ArrayList;

public class FilterObj {
	private String key;
	private int action;
	private int position;
	/**
	 * Null until setObjs is called; getObjs returns this same list reference.
	 */
	private ArrayList<Object> objs;
	private int flag;
	private int type;
	private Object tag;
	
	public FilterObj() {}
	
	public FilterObj(int flag) {
		this.flag = flag;
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setAction(int action) {
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<Object> getObjs() {
		return objs;
	}
	
	public void setObjs(ArrayList<Object> objs) {
		this.objs = objs;
	}
	
	/**
	 * Returns this for chaining, e.g. new FilterObj().setFlag(2).setTag(obj).
	 */
	public FilterObj setFlag(int flag) {
		this.flag = flag;
		return this;
	}
	
	public int getFlag() {
		return flag;
	}
	
	public FilterObj setTag(Object tag) {
		this.tag = tag;
		return this;
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void destroy() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
