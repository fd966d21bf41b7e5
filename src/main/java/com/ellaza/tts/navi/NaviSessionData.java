/*
 * Snapshot of the current navigation session kept in public fields. The constructor is private, so
 * code outside the class cannot build one, though JNI code can still call it; it copies one flat
 * list of values into the fields and turns the car x/y pair into a Point. signInfo is not a
 * constructor argument and stays 0 unless something sets it afterwards. toString prints every
 * field for logging.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;

public final class NaviSessionData {
	
	/**
	 * Non-null right after construction, because the constructor always creates it from the two
	 * coordinates.
	 */
	public Point carPos;
	public short carOri;
	public float speed;
	public int speedLimit;
	public String roadName;
	public boolean drifting;
	public boolean gpsPredicting;
	public int routeLength;
	public int travelledDistance;
	public int turnIcon;
	public int turnIconProgress;
	public int turnIconDistance;
	public int suggestedMapScale;
	public boolean hasTurn;
	public int curManeuverLength;
	public int distanceToTurn;
	public String nextRoadName;
	public String turnDistanceStr; 
	/** 路牌类型：1 前往，2 前往……方向，其他 进入 */
	public int signInfo;
	
	private NaviSessionData(
			int carPosX,
			int carPosY,
			short carOri,
			float speed,
			int speedLimit,
			String roadName,
			boolean drifting,
			boolean gpsPredicting,
			int routeLength,
			int travelledDistance,
			int turnIcon,
			int turnIconProgress,
			int turnIconDistance,
			int SuggestedMapScale,
			boolean hasTurn,
			int curManeuverLength,
			int distanceToTurn,
			String nextRoadName,
			String turnDistanceStr)
	{
		// A new Point per instance, so two snapshots never share one position object.
		this.carPos = new Point(carPosX, carPosY);
		this.carOri = carOri;
		this.speed = speed;
		this.speedLimit = speedLimit;
		this.roadName = roadName;
		this.drifting = drifting;
		this.gpsPredicting = gpsPredicting;
		this.routeLength = routeLength;
		this.travelledDistance = travelledDistance;
		this.turnIcon = turnIcon;
		this.turnIconProgress = turnIconProgress;
		this.turnIconDistance = turnIconDistance;
		// The parameter is spelled SuggestedMapScale and the field suggestedMapScale; both names
		// are needed as written because Java names are case sensitive.
		this.suggestedMapScale = SuggestedMapScale;
		this.hasTurn = hasTurn;
		this.curManeuverLength = curManeuverLength;
		this.distanceToTurn = distanceToTurn;
		this.nextRoadName = nextRoadName;
		this.turnDistanceStr = turnDistanceStr;
	}

	/**
	 * Lists every field, signInfo included, even though the constructor does not set it.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NaviSessionData [carPos=").append(carPos)
				.append(", carOri=").append(carOri).append(", speed=")
				.append(speed).append(", speedLimit=").append(speedLimit)
				.append(", roadName=").append(roadName).append(", drifting=")
				.append(drifting).append(", gpsPredicting=")
				.append(gpsPredicting).append(", routeLength=")
				.append(routeLength).append(", travelledDistance=")
				.append(travelledDistance).append(", turnIcon=")
				.append(turnIcon).append(", turnIconProgress=")
				.append(turnIconProgress).append(", turnIconDistance=")
				.append(turnIconDistance).append(", suggestedMapScale=")
				.append(suggestedMapScale).append(", hasTurn=")
				.append(hasTurn).append(", curManeuverLength=")
				.append(curManeuverLength).append(", distanceToTurn=")
				.append(distanceToTurn).append(", nextRoadName=")
				.append(nextRoadName).append(", turnDistanceStr=")
				.append(turnDistanceStr).append(", signInfo=")
				.append(signInfo).append("]");
		return builder.toString();
	}
	
	
	
}
