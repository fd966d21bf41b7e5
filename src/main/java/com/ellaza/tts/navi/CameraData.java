package com.ellaza.tts.navi;

import android.graphics.Point;

/**
 * 导航中返回的摄像头相关信息。
 */
public class CameraData {
	
	/** 摄像头位置 */
	public Point position;
	/** 类型 */
	public int type;
	/** 绝对距离 */
	public int absDistance;
	/** 行进方向 */
	public short angle;
	/** 限速 */
	public short speedLimit;
	/** 道路离该摄像头的距离 */
	public int distance;
	/** 播报距离 */
	public int reportDistance;
	/** 是否是用户摄像头 */
	public boolean isUserCamera;
	
	/**
	 * a new CameraData with inited value
	 * @param posX
	 * @param posY
	 * @param type
	 * @param absDistance
	 * @param angle
	 * @param speedLimit
	 * @param distance
	 * @param reportDistance
	 * @param isUserCamera
	 */
	protected CameraData(int posX, int posY, int type, int absDistance, short angle, short speedLimit, int distance,
			int reportDistance, boolean isUserCamera) {
		// The coordinates arrive as two ints and are wrapped in a new Point owned by this object.
		this.position = new Point(posX, posY);
		this.type = type;
		this.absDistance = absDistance;
		// angle and speedLimit are shorts, so values outside -32768..32767 cannot be stored.
		this.angle = angle;
		this.speedLimit = speedLimit;
		this.distance = distance;
		this.reportDistance = reportDistance;
		this.isUserCamera = isUserCamera;
	}
	
	@Override
	public String toString() {
		// Lists every field; keep it in step when fields are added.
		final StringBuilder builder = new StringBuilder();
		builder.append("CameraData [position=").append(position)
				.append(", type=").append(type).append(", absDistance=").append(absDistance)
				.append(", angle=").append(angle)
				.append(", speedLimit=").append(speedLimit)
				.append(", distance=").append(distance)
				.append(", reportDistance=").append(reportDistance)
				.append(", isUserCamera=").append(isUserCamera).append("]");
		return builder.toString();
	}
}
