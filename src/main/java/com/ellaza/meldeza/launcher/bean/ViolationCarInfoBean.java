/*
 * Holds a car's identity fields for violation lookups. Three setters convert their input to upper
 * case and the rest store it as given. Every field starts as an empty string, and toString joins
 * all seven into one comma-separated line.
 */
package com.ellaza.meldeza.launcher.bean;

public class ViolationCarInfoBean {

	private String carId = ""; // 车辆ID,后台维护，用于车辆标识
	private String carNumber = ""; // 车牌号码
	private String carName = ""; // 车辆型号（暂提供必要字段）
	private String carType = ""; // 车辆类型（暂提供必要字段）
	private String carEngineNo = ""; // 发动机号
	private String carVIN = ""; // 车辆识别码
	private String carIconUrl = ""; // 车辆图标url

	public void setCarId(String carId){
		this.carId = carId ;
	}

	public String getCarId(){
		return carId ;
	}

	/**
	 * The argument is upper-cased before it is stored, so "ab12c" is kept as "AB12C". A null
	 * argument throws NullPointerException instead of clearing the field.
	 */
	public void setCarNumber(String carNumber){
		this.carNumber = carNumber.toUpperCase() ;
	}

	public String getCarNumber(){
		return carNumber ;
	}

	public void setCarName(String carName){
		this.carName = carName ;
	}

	public String getCarName(){
		return carName ;
	}

	public void setCarType(String carType){
		this.carType = carType ;
	}

	public String getCarType(){
		return carType ;
	}

	/**
	 * Same rule as setCarNumber: null throws, and "lsv1x" is stored as "LSV1X". Stored values
	 * compare directly only against upper-case input.
	 */
	public void setCarEngineNo(String carEngineNo){
		this.carEngineNo = carEngineNo.toUpperCase() ;
	}

	public String getCarEngineNo(){
		return carEngineNo ;
	}

	/**
	 * Upper-cased like the engine number, so getCarVIN never returns lower-case letters for a
	 * value set here.
	 */
	public void setCarVIN(String carVIN){
		this.carVIN = carVIN.toUpperCase() ;
	}

	public String getCarVIN(){
		return carVIN ;
	}

	public void setCarIconUrl(String carIconUrl){
		this.carIconUrl = carIconUrl ;
	}

	public String getCarIconUrl(){
		return carIconUrl ;
	}

	@Override
	public String toString() {
		String temp = "carId = " + carId + "," + "carNumber = " + carNumber + "," + "carName = " + carName + ","
				+ "carType = " + carType + "," + "carEngineNo = " + carEngineNo + "," + "carVIN = " + carVIN + ","
				+ "carIconUrl = " + carIconUrl;
		return temp;
	}

}
