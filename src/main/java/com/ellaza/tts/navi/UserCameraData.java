/*
 * A user-defined camera point that adds a name, an id and optional user data to CameraData. The
 * public constructors take a Point, set id to 0 and pass zero for the fields they do not take. The
 * private one takes every value separately. toString puts these fields before the CameraData text.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;

public class UserCameraData extends CameraData {
	public static final int MAX_USER_CAMERA_NAME_LENGTH = 31;
	public static final int MAX_USER_CAMERA_USERDATA_LENGTH = 255;
	
	public String name;
	public int id;
	public String userData;
	
	public UserCameraData(Point pos, int type, short speedLimit, String name) {
		// pos must be non-null, because its x and y are read before anything else happens.
		super(pos.x, pos.y, type, 0, (short) 0, speedLimit, 0, 0, true);
		this.name = name;
		id = 0;
		userData = null;
	}
	
	public UserCameraData(Point pos, int type, short speedLimit, String name, String userData) {
		super(pos.x, pos.y, type, 0, (short) 0, speedLimit, 0, 0, true);
		this.name = name;
		id = 0;
		this.userData = userData;
	}
	
	private UserCameraData(int posX, int posY, int type, int absDistance,
			short angle, short speedLimit, int distance, String name, int id, String userData) {
		super(posX, posY, type, absDistance, angle, speedLimit, distance, 0, true);
		this.name = name;
		this.id = id;
		// userData must be non-null here or length() throws. An empty string is stored as null,
		// matching the first public constructor.
		this.userData = userData.length() == 0 ? null : userData;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserCameraData [name=");
		builder.append(name);
		builder.append(", id=");
		builder.append(id);
		builder.append(", userData=");
		builder.append(userData);
		builder.append(", ");
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}
	
}
