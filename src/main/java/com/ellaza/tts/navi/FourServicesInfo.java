/*
 * Data holder for one service result, built by the native layer through the private constructor.
 * Each text field and the distance are stored as given, and the two integer coordinates are
 * combined into one Point. All fields are public and can be changed after construction, and
 * toString renders every field on one line for logging.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;

/**
 * 功 能：执行4S服务相关操作时需要用到的数据类 备 注：
 */

public class FourServicesInfo {

	/**
	 * 功 能：由 native 层构造 备 注：
	 */
	private FourServicesInfo(String name, String address,
			String salePhonesNumber, String servicePhonesNumber,
			String brandDetial, int posx, int posy, int distance) {
		super();
		this.name = name;
		this.address = address;
		this.salePhonesNumber = salePhonesNumber;
		this.servicePhonesNumber = servicePhonesNumber;
		this.brandDetial = brandDetial;
		// A new Point is created from posx and posy, so pos is never null after construction.
		this.pos = new Point(posx, posy);
		this.distance = distance;
	}

	/**
	 * 服务的名字
	 */
	public String name;

	/**
	 * 服务的地址
	 */
	public String address;

	/**
	 * 销售电话
	 */
	public String salePhonesNumber;

	/**
	 * 服务电话
	 */
	public String servicePhonesNumber;

	/**
	 * 品牌详细分类
	 */
	public String brandDetial;

	/**
	 * 与查询点的距离
	 */
	public int distance;

	/**
	 * 点图度数坐标值
	 */
	public Point pos;

	@Override
	public String toString() {
		// StringBuilder.append writes a null field as the text "null", so logging never fails on
		// missing strings.
		StringBuilder builder = new StringBuilder();
		builder.append("FourServicesInfo [name=");
		builder.append(this.name);
		builder.append(", address=");
		builder.append(this.address);
		builder.append(", salePhonesNumber=");
		builder.append(this.salePhonesNumber);
		builder.append(", servicePhonesNumber=");
		builder.append(this.servicePhonesNumber);
		builder.append(", brandDetial=");
		builder.append(this.brandDetial);
		builder.append(", pos=");
		builder.append(this.pos);
		builder.append(", distance=");
		builder.append(this.distance);
		builder.append("]");
		return builder.toString();
	}
}
