package com.ellaza.meldeza.launcher.bean;

/**
 * Both fields default to "", so an unset brand reads as empty rather than null unless a setter
 * passes null.
 */
public class ViolationCarBrandTypeBean {

	/*
	 * 车辆品牌型号 字段名 数据类型 列名F_BRAND：车辆品牌型号 如海马 长安 字符串 F_SUB_BRAND：型号 如
	 * 海马普力马丁 长安中级车 字符串 T_BRAND： 用于归类F_BRAND 车，transform属性比如：长安汽车和长安商用为同一归类,T_BRAND均为“长安”
	 * 字符串
	 */
	private String f_brand = "";
	private String t_brand = "";

	public void setF_brand(String f_brand) {
		this.f_brand = f_brand;
	}

	public String getF_brand() {
		return f_brand;
	}

	public void setT_brand(String t_brand) {
		this.t_brand = t_brand;
	}

	public String getT_brand() {
		return t_brand;
	}

	@Override
	public String toString() {
		String temp = "f_brand = " + f_brand + "," + "t_brand = " + t_brand;
		return temp;
	}
}
