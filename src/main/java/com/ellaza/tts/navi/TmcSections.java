/*
 * Describes congestion along a route as parallel arrays. states[i] is a State code for section i,
 * and ends[i] (percent) or pixels[i] (x position) marks where that section ends. The private
 * constructor works out mode from which arrays are filled, and toString prints every field.
 */
package com.ellaza.tts.navi;

import java.util.Arrays;

//首先确定tmc可用状态: TmcSections.mode
//如果TmcSections.mode=0,无法播报；
//如果TmcSections.mode=1,可以百分比播报;states中的state数值表示一段距离的拥堵情况；
//如果TmcSections.mode=2,可以像素值播报;states中的state数值表示一段像素的拥堵情况；
public class TmcSections {
	public class State {
		/** 当前还没有tmc数据 */
		public static final int unknown = 0;
		
		/** 轻度拥堵 */
		public static final int light = 1;

		/** 中度拥堵 */
		public static final int medium = 2;

		/** 严重拥堵 */
		public static final int heavy = 3;

		/** 完全堵塞 */
		public static final int blocked = 4;

		/** 通畅 */
		public static final int none = 5;
	}
	
	public class Mode {
		public static final int none = 0;
		public static final int percent = 1;
		public static final int pixel = 2;
	}
	
	public int mode;
	
	/**
	 * 拥堵状态每段结束索引，与state数组是一一对应关系，百分比播报用，ends值表示一段的长度占整个道路长度的百分比。
	 */
	public float ends[];
	
	/**
	 * 拥堵状态每段结束索引，与state数组是一一对应关系，像素播报用，表示状态分段结束位置在道路分段图的x坐标位置。
	 */
	public int pixels[];
	
	/**
	 * 从起点到结束点的拥堵状态，数值为0-5的数值，见 {@link State}
	 */
	public int states[];

	/** states的长度，等同于states.length */
	public int length;

	/**
	 * states and pixels must be non-null. An empty states array gives Mode.none even when pixels
	 * has entries. Otherwise an empty pixels array gives Mode.percent, and a filled one gives
	 * Mode.pixel. E.g. states {5,1} with pixels {} gives percent with length 2, while states {5}
	 * with pixels {120} gives pixel. length is copied only once, so reassigning states later does
	 * not update it.
	 */
	private TmcSections(float[] ends, int[] pixels, int[] states) {
		this.ends = ends;
		this.pixels = pixels;
		this.states = states;
		this.length = states.length;
		if (states.length == 0) {
			this.mode = Mode.none;
		} else {
			if (pixels.length == 0) {
				this.mode = Mode.percent;
			} else {
				this.mode = Mode.pixel;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TmcSections [mode=");
		builder.append(mode);
		builder.append(", ends=");
		builder.append(Arrays.toString(ends));
		builder.append(", pixels=");
		builder.append(Arrays.toString(pixels));
		builder.append(", states=");
		builder.append(Arrays.toString(states));
		builder.append(", length=");
		builder.append(length);
		builder.append("]");
		return builder.toString();
	}
	
	
}
