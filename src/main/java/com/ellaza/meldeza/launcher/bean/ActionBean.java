/*
 * A plain holder of two strings, an image address and a link, each null until set.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 活动弹窗的一项：图片地址和点击后打开的网址。
 */
public class ActionBean {
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
