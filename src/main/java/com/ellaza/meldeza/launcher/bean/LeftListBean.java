/*
 * An immutable pair of a type constant and a label, plus a factory that builds the help page's
 * menu.
 */
package com.ellaza.meldeza.launcher.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页、帮助页左侧菜单的一项：类型和显示的名称。
 */
public class LeftListBean {
	/** 帮助页：帮助 */
	public static final int TYPE_ABOUT_HELP = 0;
	/** 帮助页：关于我们 */
	public static final int TYPE_ABOUT_US = 1;

	private int type;
	private String name;

	public LeftListBean(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * 帮助页左侧菜单，顺序与帮助页内容页一致：帮助、关于我们。
	 */
	public static List<LeftListBean> getAboutLeftItemList() {
		// A new list on each call, so a caller may change it without affecting later calls; index
		// 0 holds TYPE_ABOUT_HELP and index 1 holds TYPE_ABOUT_US, so a list position equals its
		// type.
		List<LeftListBean> list = new ArrayList<LeftListBean>();
		list.add(new LeftListBean(TYPE_ABOUT_HELP, "帮助"));
		list.add(new LeftListBean(TYPE_ABOUT_US, "关于我们"));
		return list;
	}
}
