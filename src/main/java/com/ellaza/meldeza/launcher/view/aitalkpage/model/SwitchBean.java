/*
 * An immutable pair of a replacement command number and its label.
 * AitalkConstants.SEND_ORDER_ORDER_MAP stores these under the original command number.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * 上一个/下一个等通用指令在各第三方应用中对应的新指令编号和描述
 */
public class SwitchBean {
	private int newIndex;
	private String desc;

	public SwitchBean(int newIndex, String desc) {
		this.newIndex = newIndex;
		this.desc = desc;
	}

	public int getNewIndex() {
		return newIndex;
	}

	public String getDesc() {
		return desc;
	}
}
