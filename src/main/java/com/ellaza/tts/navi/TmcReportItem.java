/*
 * One traffic report entry: a type code plus road name, status and direction text, held in public
 * fields. The constructor is private, so no other Java class can create one; toString prints all
 * four fields.
 */
package com.ellaza.tts.navi;

public class TmcReportItem {
	public int type;
	public String roadName;
	public String roadStatus;
	public String roadDirection;
	
	private TmcReportItem(int type, String roadName, String roadStatus, String roadDirection) {
		this.type = type;
		this.roadName = roadName;
		this.roadStatus = roadStatus;
		this.roadDirection = roadDirection;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TmcReportItem [type=");
		builder.append(type);
		builder.append(", roadName=");
		builder.append(roadName);
		builder.append(", roadStatus=");
		builder.append(roadStatus);
		builder.append(", roadDirection=");
		builder.append(roadDirection);
		builder.append("]");
		return builder.toString();
	}

}
