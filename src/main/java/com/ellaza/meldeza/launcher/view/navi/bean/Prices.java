/*
 * Holds one price entry for a fuel station as plain strings: the price, the oil type, a second
 * price field and the source, with no parsing or validation.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

/**
 * 加油站的一种油价
 */
public class Prices {
	private String price;
	private String oiltype;
	private String cpPrice;
	private String source;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOiltype() {
		return oiltype;
	}

	public void setOiltype(String oiltype) {
		this.oiltype = oiltype;
	}

	public String getCpPrice() {
		return cpPrice;
	}

	public void setCpPrice(String cpPrice) {
		this.cpPrice = cpPrice;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
