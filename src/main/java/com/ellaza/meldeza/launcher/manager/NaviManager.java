/*
 * Maps a navigation guidance code from NaviGuidInfo to a drawable resource id through a fixed
 * index table, kept in a lazily created singleton.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.meldeza.welink.launcher.R;

public class NaviManager {
	private static NaviManager instance;
	private Context mContext;
	/**
	 * Holds 22 drawables at indexes 0 to 21. Every index chosen in getNaviGuidIcon falls in this
	 * range, and inserting or reordering entries changes which drawable each code shows.
	 */
	private int[] mGuidIcons = {
			R.drawable.navi_start,
			R.drawable.navi_end,
			R.drawable.navi_turn_icons2,
			R.drawable.navi_turn_icons5,
			R.drawable.navi_turn_icons8, 
			R.drawable.navi_turn_icons9,
			R.drawable.navi_turn_icons10, 
			R.drawable.navi_turn_icons11,
			R.drawable.navi_turn,
			R.drawable.navi_turn_icons21, 
			R.drawable.navi_turn_icons22, 
			R.drawable.navi_turn_icons23,
			R.drawable.navi_turn_icons24, 
			R.drawable.navi_turn_icons25, 
			R.drawable.navi_turn_icons26,
			R.drawable.navi_turn_icons27, 
			R.drawable.navi_turn_icons28, 
			R.drawable.navi_turn_icons29,
			R.drawable.navi_turn_icons37, 
			R.drawable.navi_turn_icons49, 
			R.drawable.navi_turn_icons50, 
			R.drawable.navi_turn_icons51};

	private NaviManager(Context context) {
		mContext = context;
	}

	/**
	 * Creates the single instance on first call; later Context arguments are ignored.
	 */
	public static NaviManager getInstance(Context context) {
		if (instance == null) {
			synchronized (NaviManager.class) {
				if (instance == null) {
					instance = new NaviManager(context);
				}
			}
		}
		return instance;
	}

	public int getNaviGuidIcon(NaviGuidInfo ngi) {
		// Maps the guidance icon code to an index into mGuidIcons; unknown codes use index 0.
		int index = 0;
		// Several codes share an index: 3, 7 and 10 all give 6 (navi_turn_icons10); 4, 6 and 11
		// give 7; 12 through 18 give 8 (navi_turn); 5, 39 and 40 give 3; 37 and 38 give 18. A code
		// such as 19 or 30 has no case and shows navi_start. A null ngi throws here.
		switch (ngi.getIcon()) {
		case 1:
			index = 1;
			break;
		case 2:
			index = 2;
			break;
		case 3:
			index = 6;
			break;
		case 4:
		case 6:
		case 11:
			index = 7;
			break;
		case 5:
		case 39:
		case 40:
			index = 3;
			break;
		case 7:
		case 10:
			index = 6;
			break;
		case 8:
			index = 4;
			break;
		case 9:
			index = 5;
			break;
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			index = 8;
			break;
		case 21:
			index = 9;
			break;
		case 22:
			index = 10;
			break;
		case 23:
			index = 11;
			break;
		case 24:
			index = 12;
			break;
		case 25:
			index = 13;
			break;
		case 26:
			index = 14;
			break;
		case 27:
			index = 15;
			break;
		case 28:
			index = 16;
			break;
		case 29:
			index = 17;
			break;
		case 37:
		case 38:
			index = 18;
			break;
		case 49:
			index = 19;
			break;
		case 50:
			index = 20;
			break;
		case 51:
			index = 21;
			break;
		}
		return mGuidIcons[index];
	}
}
