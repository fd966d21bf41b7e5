/*
 * Translates turn-guidance icon codes into Android drawable resource ids, with one table for the
 * left-panel icon and one for the detail icon. Both switches cover the same codes: 1 to 40, 43 to
 * 52, 1002, 1004, 1007 and 1012 to 1020. Each code N maps to the drawable whose name ends in N.
 * Any other code, such as 0, 41, 42 or 1003, yields -1, so callers must check for -1 before using
 * the value as a resource id. Adding a code means adding a case, and a matching drawable, in both
 * methods.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import com.meldeza.welink.launcher.R;

/**
 * 诱导图标控制器
 *
 */
public class TurnIconManager {
	/**
	 * 取得导航诱导图标
	 * @param iconIndex 诱导图标index
	 * @return
	 */
	public static int getTurnIcon(int iconIndex) {
		// -1 marks a code that has no case.
		int iconResIndex = -1;
		// A plain value match with no range logic: code 5 returns navi_leftview_turn5 and never a
		// neighbouring icon.
		switch (iconIndex) {
		case 1:
			iconResIndex = R.drawable.navi_leftview_turn1;
			break;
		case 2:
			iconResIndex = R.drawable.navi_leftview_turn2;
			break;
		case 3:
			iconResIndex = R.drawable.navi_leftview_turn3;
			break;
		case 4:
			iconResIndex = R.drawable.navi_leftview_turn4;
			break;
		case 5:
			iconResIndex = R.drawable.navi_leftview_turn5;
			break;
		case 6:
			iconResIndex = R.drawable.navi_leftview_turn6;
			break;
		case 7:
			iconResIndex = R.drawable.navi_leftview_turn7;
			break;
		case 8:
			iconResIndex = R.drawable.navi_leftview_turn8;
			break;
		case 9:
			iconResIndex = R.drawable.navi_leftview_turn9;
			break;
		case 10:
			iconResIndex = R.drawable.navi_leftview_turn10;
			break;
		case 11:
			iconResIndex = R.drawable.navi_leftview_turn11;
			break;
		case 12:
			iconResIndex = R.drawable.navi_leftview_turn12;
			break;
		case 13:
			iconResIndex = R.drawable.navi_leftview_turn13;
			break;
		case 14:
			iconResIndex = R.drawable.navi_leftview_turn14;
			break;
		case 15:
			iconResIndex = R.drawable.navi_leftview_turn15;
			break;
		case 16:
			iconResIndex = R.drawable.navi_leftview_turn16;
			break;
		case 17:
			iconResIndex = R.drawable.navi_leftview_turn17;
			break;
		case 18:
			iconResIndex = R.drawable.navi_leftview_turn18;
			break;
		case 19:
			iconResIndex = R.drawable.navi_leftview_turn19;
			break;
		case 20:
			iconResIndex = R.drawable.navi_leftview_turn20;
			break;
		case 21:
			iconResIndex = R.drawable.navi_leftview_turn21;
			break;
		case 22:
			iconResIndex = R.drawable.navi_leftview_turn22;
			break;
		case 23:
			iconResIndex = R.drawable.navi_leftview_turn23;
			break;
		case 24:
			iconResIndex = R.drawable.navi_leftview_turn24;
			break;
		case 25:
			iconResIndex = R.drawable.navi_leftview_turn25;
			break;
		case 26:
			iconResIndex = R.drawable.navi_leftview_turn26;
			break;
		case 27:
			iconResIndex = R.drawable.navi_leftview_turn27;
			break;
		case 28:
			iconResIndex = R.drawable.navi_leftview_turn28;
			break;
		case 29:
			iconResIndex = R.drawable.navi_leftview_turn29;
			break;
		case 30:
			iconResIndex = R.drawable.navi_leftview_turn30;
			break;
		case 31:
			iconResIndex = R.drawable.navi_leftview_turn31;
			break;
		case 32:
			iconResIndex = R.drawable.navi_leftview_turn32;
			break;
		case 33:
			iconResIndex = R.drawable.navi_leftview_turn33;
			break;
		case 34:
			iconResIndex = R.drawable.navi_leftview_turn34;
			break;
		case 35:
			iconResIndex = R.drawable.navi_leftview_turn35;
			break;
		case 36:
			iconResIndex = R.drawable.navi_leftview_turn36;
			break;
		case 37:
			iconResIndex = R.drawable.navi_leftview_turn37;
			break;
		case 38:
			iconResIndex = R.drawable.navi_leftview_turn38;
			break;
		case 39:
			iconResIndex = R.drawable.navi_leftview_turn39;
			break;
		case 40:
			iconResIndex = R.drawable.navi_leftview_turn40;
			break;
		// There are no cases for 41 and 42, so those codes fall through to -1 like any unknown
		// code.
		case 43:
			iconResIndex = R.drawable.navi_leftview_turn43;
			break;
		case 44:
			iconResIndex = R.drawable.navi_leftview_turn44;
			break;
		case 45:
			iconResIndex = R.drawable.navi_leftview_turn45;
			break;
		case 46:
			iconResIndex = R.drawable.navi_leftview_turn46;
			break;
		case 47:
			iconResIndex = R.drawable.navi_leftview_turn47;
			break;
		case 48:
			iconResIndex = R.drawable.navi_leftview_turn48;
			break;
		case 49:
			iconResIndex = R.drawable.navi_leftview_turn49;
			break;
		case 50:
			iconResIndex = R.drawable.navi_leftview_turn50;
			break;
		case 51:
			iconResIndex = R.drawable.navi_leftview_turn51;
			break;
		case 52:
			iconResIndex = R.drawable.navi_leftview_turn52;
			break;
		// Codes above 1000 form a separate sparse block. Only the listed values are mapped, so
		// 1001, 1003 or 1005 return -1.
		case 1002:
			iconResIndex = R.drawable.navi_leftview_turn1002;
			break;
		case 1004:
			iconResIndex = R.drawable.navi_leftview_turn1004;
			break;
		case 1007:
			iconResIndex = R.drawable.navi_leftview_turn1007;
			break;
		case 1012:
			iconResIndex = R.drawable.navi_leftview_turn1012;
			break;
		case 1013:
			iconResIndex = R.drawable.navi_leftview_turn1013;
			break;
		case 1014:
			iconResIndex = R.drawable.navi_leftview_turn1014;
			break;
		case 1015:
			iconResIndex = R.drawable.navi_leftview_turn1015;
			break;
		case 1016:
			iconResIndex = R.drawable.navi_leftview_turn1016;
			break;
		case 1017:
			iconResIndex = R.drawable.navi_leftview_turn1017;
			break;
		case 1018:
			iconResIndex = R.drawable.navi_leftview_turn1018;
			break;
		case 1019:
			iconResIndex = R.drawable.navi_leftview_turn1019;
			break;
		case 1020:
			iconResIndex = R.drawable.navi_leftview_turn1020;
			break;
		}
		// Reached with -1 when no case matched, since the switch has no default.
		return iconResIndex;
	}
	
	/**
	 * 取得导航诱导图标
	 * @param iconIndex 诱导图标index
	 * @return
	 */
	public static int getDetailTurnIcon(int iconIndex) {
		// Same marker value as getTurnIcon, so both methods fail the same way for an unknown code.
		int iconResIndex = -1;
		// The keys must stay identical to getTurnIcon's. A code present in only one table gives an
		// icon in one view and -1 in the other.
		switch (iconIndex) {
		case 1:
			iconResIndex = R.drawable.navi_detail_turn_icons1;
			break;
		case 2:
			iconResIndex = R.drawable.navi_detail_turn_icons2;
			break;
		case 3:
			iconResIndex = R.drawable.navi_detail_turn_icons3;
			break;
		case 4:
			iconResIndex = R.drawable.navi_detail_turn_icons4;
			break;
		case 5:
			iconResIndex = R.drawable.navi_detail_turn_icons5;
			break;
		case 6:
			iconResIndex = R.drawable.navi_detail_turn_icons6;
			break;
		case 7:
			iconResIndex = R.drawable.navi_detail_turn_icons7;
			break;
		case 8:
			iconResIndex = R.drawable.navi_detail_turn_icons8;
			break;
		case 9:
			iconResIndex = R.drawable.navi_detail_turn_icons9;
			break;
		case 10:
			iconResIndex = R.drawable.navi_detail_turn_icons10;
			break;
		case 11:
			iconResIndex = R.drawable.navi_detail_turn_icons11;
			break;
		case 12:
			iconResIndex = R.drawable.navi_detail_turn_icons12;
			break;
		case 13:
			iconResIndex = R.drawable.navi_detail_turn_icons13;
			break;
		case 14:
			iconResIndex = R.drawable.navi_detail_turn_icons14;
			break;
		case 15:
			iconResIndex = R.drawable.navi_detail_turn_icons15;
			break;
		case 16:
			iconResIndex = R.drawable.navi_detail_turn_icons16;
			break;
		case 17:
			iconResIndex = R.drawable.navi_detail_turn_icons17;
			break;
		case 18:
			iconResIndex = R.drawable.navi_detail_turn_icons18;
			break;
		case 19:
			iconResIndex = R.drawable.navi_detail_turn_icons19;
			break;
		case 20:
			iconResIndex = R.drawable.navi_detail_turn_icons20;
			break;
		case 21:
			iconResIndex = R.drawable.navi_detail_turn_icons21;
			break;
		case 22:
			iconResIndex = R.drawable.navi_detail_turn_icons22;
			break;
		case 23:
			iconResIndex = R.drawable.navi_detail_turn_icons23;
			break;
		case 24:
			iconResIndex = R.drawable.navi_detail_turn_icons24;
			break;
		case 25:
			iconResIndex = R.drawable.navi_detail_turn_icons25;
			break;
		case 26:
			iconResIndex = R.drawable.navi_detail_turn_icons26;
			break;
		case 27:
			iconResIndex = R.drawable.navi_detail_turn_icons27;
			break;
		case 28:
			iconResIndex = R.drawable.navi_detail_turn_icons28;
			break;
		case 29:
			iconResIndex = R.drawable.navi_detail_turn_icons29;
			break;
		case 30:
			iconResIndex = R.drawable.navi_detail_turn_icons30;
			break;
		case 31:
			iconResIndex = R.drawable.navi_detail_turn_icons31;
			break;
		case 32:
			iconResIndex = R.drawable.navi_detail_turn_icons32;
			break;
		case 33:
			iconResIndex = R.drawable.navi_detail_turn_icons33;
			break;
		case 34:
			iconResIndex = R.drawable.navi_detail_turn_icons34;
			break;
		case 35:
			iconResIndex = R.drawable.navi_detail_turn_icons35;
			break;
		case 36:
			iconResIndex = R.drawable.navi_detail_turn_icons36;
			break;
		case 37:
			iconResIndex = R.drawable.navi_detail_turn_icons37;
			break;
		case 38:
			iconResIndex = R.drawable.navi_detail_turn_icons38;
			break;
		case 39:
			iconResIndex = R.drawable.navi_detail_turn_icons39;
			break;
		case 40:
			iconResIndex = R.drawable.navi_detail_turn_icons40;
			break;
		// 41 and 42 are skipped here too, matching getTurnIcon.
		case 43:
			iconResIndex = R.drawable.navi_detail_turn_icons43;
			break;
		case 44:
			iconResIndex = R.drawable.navi_detail_turn_icons44;
			break;
		case 45:
			iconResIndex = R.drawable.navi_detail_turn_icons45;
			break;
		case 46:
			iconResIndex = R.drawable.navi_detail_turn_icons46;
			break;
		case 47:
			iconResIndex = R.drawable.navi_detail_turn_icons47;
			break;
		case 48:
			iconResIndex = R.drawable.navi_detail_turn_icons48;
			break;
		case 49:
			iconResIndex = R.drawable.navi_detail_turn_icons49;
			break;
		case 50:
			iconResIndex = R.drawable.navi_detail_turn_icons50;
			break;
		case 51:
			iconResIndex = R.drawable.navi_detail_turn_icons51;
			break;
		case 52:
			iconResIndex = R.drawable.navi_detail_turn_icons52;
			break;
		// Same sparse block above 1000 as the left-panel table: 1012 gives
		// navi_detail_turn_icons1012, while 1011 gives -1.
		case 1002:
			iconResIndex = R.drawable.navi_detail_turn_icons1002;
			break;
		case 1004:
			iconResIndex = R.drawable.navi_detail_turn_icons1004;
			break;
		case 1007:
			iconResIndex = R.drawable.navi_detail_turn_icons1007;
			break;
		case 1012:
			iconResIndex = R.drawable.navi_detail_turn_icons1012;
			break;
		case 1013:
			iconResIndex = R.drawable.navi_detail_turn_icons1013;
			break;
		case 1014:
			iconResIndex = R.drawable.navi_detail_turn_icons1014;
			break;
		case 1015:
			iconResIndex = R.drawable.navi_detail_turn_icons1015;
			break;
		case 1016:
			iconResIndex = R.drawable.navi_detail_turn_icons1016;
			break;
		case 1017:
			iconResIndex = R.drawable.navi_detail_turn_icons1017;
			break;
		case 1018:
			iconResIndex = R.drawable.navi_detail_turn_icons1018;
			break;
		case 1019:
			iconResIndex = R.drawable.navi_detail_turn_icons1019;
			break;
		case 1020:
			iconResIndex = R.drawable.navi_detail_turn_icons1020;
			break;
		}
		// Returns -1 for unmatched codes, as getTurnIcon does.
		return iconResIndex;
	}
}
