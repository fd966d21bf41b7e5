/*
 * Stores a point in degrees and radians, plus two radii derived from its latitude.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

/**
 * 经纬度点（度）及其在椭球上的弧度和半径，用于两点间方位角计算
 */
public class CalculateAngleBean {
	/** 赤道半径 */
	private static final double Rc = 6378137;
	/** 极半径 */
	private static final double Rj = 6356725;

	public double m_Longitude, m_Latitude;
	public double m_RadLo, m_RadLa;
	public double Ec;
	public double Ed;

	public CalculateAngleBean(double longitude, double latitude) {
		m_Longitude = longitude;
		m_Latitude = latitude;
		m_RadLo = longitude * Math.PI / 180.;
		m_RadLa = latitude * Math.PI / 180.;
		// Ec goes linearly from the equatorial radius at latitude 0 to the polar radius at 90 and
		// is halfway at 45. Ed is Ec times cos(latitude).
		Ec = Rj + (Rc - Rj) * (90. - m_Latitude) / 90.;
		Ed = Ec * Math.cos(m_RadLa);
	}
}
