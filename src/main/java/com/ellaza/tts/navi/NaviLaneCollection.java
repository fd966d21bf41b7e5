/*
 * Holds one lane guidance snapshot: the constructor zips three parallel arrays into Lane objects
 * and copies the lane counts, traffic direction, junction distance and maneuver flag as given.
 */
package com.ellaza.tts.navi;

public class NaviLaneCollection {

	public class LaneType {
		public static final int normal = 0;
		public static final int leftAdditional = 1;
		public static final int rightAdditional = 2;
	}
	public class Direction {
		public static final int none = 0;
		public static final int straight = 1;
		public static final int right = 1 << 1;
		public static final int uTurn = 1 << 2; 
		/**
		 * Each direction is a single bit, so one value can combine several, e.g. straight|left =
		 * 1|8 = 9.
		 */
		public static final int left = 1 << 3;
	}

	/**
	 * Inner (non-static) class, so every Lane keeps a reference to the NaviLaneCollection that
	 * created it.
	 */
	public class Lane {
		public int type;
		public int direction;
		public boolean shouldEnter;
		
		protected Lane(int type, int direction, boolean should_enter) {
			this.type = type;
			this.direction = direction;
			this.shouldEnter = should_enter;
		}
	}

	public Lane[] lanes;
	public int leftAdditionLaneNumber;
	public int rightAdditionLaneNumber;
	public int trafficDirection;
	public int distanceToJunction;
	public boolean isAtManeuver;

	protected NaviLaneCollection( int[] laneTypeArray, 
			int[] laneDirArray, boolean[] laneShouldEnterArray,
			int leftLaneNumber, int rightLaneNumber,
			int trafficDirection, int distanceToJunction,
			boolean isReranged) {
		// laneTypeArray sets the lane count; laneDirArray and laneShouldEnterArray must be at
		// least as long, or the loop throws ArrayIndexOutOfBoundsException.
		lanes = new Lane[laneTypeArray.length];
		for(int i = 0; i < laneTypeArray.length; i ++) {
			lanes[i] = new Lane(laneTypeArray[i], laneDirArray[i], laneShouldEnterArray[i]);
		}
		this.leftAdditionLaneNumber = leftLaneNumber;
		this.rightAdditionLaneNumber = rightLaneNumber;	
		this.trafficDirection = trafficDirection;
		this.distanceToJunction = distanceToJunction;
		// The isReranged argument is what ends up in isAtManeuver.
		this.isAtManeuver = isReranged; 
	}


}
