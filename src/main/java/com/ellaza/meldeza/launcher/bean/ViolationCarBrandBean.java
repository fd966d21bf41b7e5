/*
 * Holds one car brand entry in plain mutable fields with matching getters and setters. Every
 * String field starts as an empty string and position starts at 0, so an unset entry prints empty
 * values rather than "null". Each setter stores its argument unchanged, including null.
 */
package com.ellaza.meldeza.launcher.bean;

public class ViolationCarBrandBean {

	private String letter_title = "";
	private int position;
	private String f_brand = "";
	private String _logo = "";
	private String _first_letter = "";
	private String t_brand = "";

	public void setLetter_title(String letter_title){
		this.letter_title = letter_title ;
	}

	public String getLetter_title(){
		return letter_title ;
	}

	public void setPosition(int position){
		this.position = position ;
	}

	public int getPosition(){
		return position ;
	}

	public void setF_brand(String f_brand){
		this.f_brand = f_brand ;
	}

	public String getF_brand(){
		return f_brand ;
	}

	public void set_logo(String _logo){
		this._logo = _logo ;
	}

	public String get_logo(){
		return _logo ;
	}

	public void set_first_letter(String _first_letter){
		this._first_letter = _first_letter ;
	}

	public String get_first_letter(){
		return _first_letter ;
	}

	public void setT_brand(String t_brand){
		this.t_brand = t_brand ;
	}

	public String getT_brand(){
		return t_brand ;
	}

	/**
	 * Joins the fields as name = value pairs in declaration order, separated by commas with no
	 * spaces, e.g. "letter_title = A,position = 0,f_brand = ...".
	 */
	@Override
	public String toString() {
		String temp = "letter_title = " + letter_title + "," + "position = " + position + "," + "f_brand = " + f_brand
				+ "," + "_logo = " + _logo + "," + "_first_letter = " + _first_letter + "," + "t_brand = " + t_brand;
		return temp;
	}

}
