/*
 * Wraps one node of a native-held hierarchy, identified by an integer id, and reaches its parent,
 * first child, next sibling, children, counts, admin code, border and region name through static
 * native calls keyed by that id. The id is the only state the query methods read. The public
 * fields (level, area, pos, names and flags) are filled by set, which the native-side private
 * constructor calls. Every query first checks the id against INVALID_ID; if the id is invalid, it
 * logs an error and returns a fallback without calling native code. Ids returned by the navigation
 * methods can be wrapped in a new WmrObject to keep walking the tree.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WmrObject {
	/**
	 * Starts as INVALID_ID, so an object built with that id never reaches native code; it changes
	 * only in the public constructor and in set.
	 */
	private int mWmrObjId = INVALID_ID;
	public short level;
	public boolean specialAdmin;
	public Rect area;
	public Point pos;
	public String chsName;
	public String adminCode;
	public boolean isVirtualObj;
	/**
	 * Sentinel shared with WorldManager: every id-valued lookup here returns it when the id is
	 * invalid, and so does getAdminCode, so a code of -1 means no lookup happened.
	 */
	public static final int INVALID_ID = -1;
	private static final String TAG = "[WmrObject]";

	public WmrObject(int wmrId) {
		// Passing INVALID_ID skips nativeCreate entirely and leaves the id at -1, so every query
		// method takes its fallback branch.
		if (wmrId != INVALID_ID) {
			mWmrObjId = wmrId;
			nativeCreate(mWmrObjId, this);
		}
	}

	// Constructed from native code
	@SuppressWarnings("unused")
	private WmrObject(int wmrId, short level, boolean specialAdmin,
			int area_left, int area_top, int area_right, int area_bottom,
			int pos_x, int pos_y, String chsName, String adminCode,
			boolean isVirtualObj) {
		set(wmrId, level, specialAdmin, area_left, area_top, area_right,
				area_bottom, pos_x, pos_y, chsName, adminCode, isVirtualObj);
	}
	
	/**
	 * Builds area and pos as fresh objects rather than mutating existing ones; for example, edges
	 * 10, 20, 110, 220 give a Rect 100 wide and 200 tall, and pos_x 5, pos_y 7 give Point(5, 7).
	 */
	private void set(int wmrId, short level, boolean specialAdmin,
			int area_left, int area_top, int area_right, int area_bottom,
			int pos_x, int pos_y, String chsName, String adminCode,
			boolean isVirtualObj) {
		mWmrObjId = wmrId;
		this.level = level;
		this.specialAdmin = specialAdmin;
		this.area = new Rect(area_left, area_top, area_right, area_bottom);
		this.pos = new Point(pos_x, pos_y);
		this.chsName = chsName;
		this.adminCode = adminCode;
		this.isVirtualObj = isVirtualObj;
	}

	private native static boolean nativeCreate(int wmrId,
			WmrObject wmrObj);

	private native static int nativeFindChild(int wmrId, String name);

	private native static int nativeGetAdminCodeByWmrId(int wmrId);

	private native static WmrObject[] nativeGetChildrenWithVirtualNode(
			int wmrId, boolean withVirtualNode);

	private native static int nativeGetChildrenNumberWithVirtualNode(
			int wmrId, boolean withVirtualNode);

	private native static int nativeGetChildrenNumber(int wmrId);

	private native static int nativeGetFirstChild(int wmrId);

	private native static int nativeGetFirstChildWithVirtualNode(
			int wmrId, boolean withVirtualNode);

	private native static int nativeGetNextSibling(int wmrId);

	private native static int nativeGetParent(int wmrId);

	private native static AdminBorder nativeGetBorderById(int wmrId);

	private native static String nativeGetRegionNameById(int wmrId, int level);

	public int getId() {
		return mWmrObjId;
	}

	/**
	 * Together with getFirstChildId this walks the children one at a time: take the first child
	 * id, wrap it in new WmrObject(id), then call getNextSiblingId repeatedly; the end-of-list
	 * value comes from native code.
	 */
	public int getNextSiblingId() {
		int siblingId = INVALID_ID;
		if (mWmrObjId != INVALID_ID) {
			siblingId = nativeGetNextSibling(mWmrObjId);
			Logger.i(1, TAG, "[getNextSiblingId] -> id = "
					+ siblingId);
		} else {
			Logger.e(TAG, "[getNextSiblingId] -> Id is INAVLID");
		}

		return siblingId;
	}

	public int getFirstChildId() {
		int firstChildId = INVALID_ID;
		if (mWmrObjId != INVALID_ID) {
			firstChildId = nativeGetFirstChild(mWmrObjId);
			Logger.i(1, TAG, "[getFirstChildId] -> id = "
					+ firstChildId);
		} else {
			Logger.e(TAG, "[getFirstChildId] -> Id is INAVLID");
		}

		return firstChildId;
	}

	public int getFirstChildIdWithVirtualNode(boolean withVirtualNode) {
		int firstChildId = INVALID_ID;
		if (mWmrObjId != INVALID_ID) {
			firstChildId = nativeGetFirstChildWithVirtualNode(mWmrObjId,
					withVirtualNode);
			Logger.i(1, TAG,
					"[getFirstChildIdWithVirtualNode] -> VirtualNode = "
							+ withVirtualNode + ", id = " + firstChildId);
		} else {
			Logger.e(TAG, "[getFirstChildIdWithVirtualNode] -> Id is INAVLID");
		}

		return firstChildId;
	}

	public int getParentId() {
		int parendId = INVALID_ID;
		if (mWmrObjId != INVALID_ID) {
			parendId = nativeGetParent(mWmrObjId);
			Logger.i(1, TAG, "[getParentId] -> parentId = "
					+ parendId);
		} else {
			Logger.e(TAG, "[getParentId] -> Id is INAVLID");
		}

		return parendId;
	}

	/**
	 * Reads the code from native data by id and does not consult the adminCode string field; it
	 * returns -1 for an invalid id.
	 */
	public int getAdminCode() {
		int adminCode = INVALID_ID;
		if (mWmrObjId != INVALID_ID) {
			adminCode = nativeGetAdminCodeByWmrId(mWmrObjId);
			Logger.i(1, TAG, "[getAdminCode] -> code = "
					+ adminCode);
		} else {
			Logger.e(TAG, "[getAdminCode] -> Id is INAVLID");
		}

		return adminCode;
	}

	public int getChildIdByName(String name) {
		int childId = INVALID_ID;
		if (mWmrObjId != INVALID_ID) {
			childId = nativeFindChild(mWmrObjId, name);
			Logger.i(1, TAG, "[getChildIdByName] -> name = "
					+ name + ", id = " + childId);
		} else {
			Logger.e(TAG, "[getChildIdByName] -> Id is INAVLID");
		}

		return childId;
	}

	/**
	 * The count methods fall back to 0, not INVALID_ID, so a caller can loop up to the result
	 * without a sign check.
	 */
	public int getChildrenNumber() {
		int childrenNum = 0;
		if (mWmrObjId != INVALID_ID) {
			childrenNum = nativeGetChildrenNumber(mWmrObjId);
			Logger.i(1, TAG,
					"[getChildrenNumber] -> childrenNum = " + childrenNum);
		} else {
			Logger.e(TAG, "[getChildrenNumber] -> Id is INAVLID");
		}

		return childrenNum;
	}

	public int getChildrenNumberWithVirtualNode(boolean withVirtualNode) {
		int childrenNum = 0;
		if (mWmrObjId != INVALID_ID) {
			childrenNum = nativeGetChildrenNumberWithVirtualNode(mWmrObjId,
					withVirtualNode);
			Logger.i(1, TAG,
					"[getChildrenNumberWithVirtualNode] -> VirtualNode = "
							+ withVirtualNode + ", childrenNum = "
							+ childrenNum);
		} else {
			Logger.e(TAG, "[getChildrenNumberWithVirtualNode] -> Id is INAVLID");
		}

		return childrenNum;
	}

	/**
	 * Returns null for an invalid id; otherwise the border object comes whole from native code.
	 */
	public AdminBorder getAdminBorder() {
		AdminBorder adminBorder = null;
		if (mWmrObjId != INVALID_ID) {
			Logger.i(1, TAG, "[getAdminBorder]");
			adminBorder = nativeGetBorderById(mWmrObjId);
		} else {
			Logger.e(TAG, "[getAdminBorder] -> Id is INAVLID!");
		}
		return adminBorder;
	}

	public String getRegionName(int tileLevel) {
		String regionName = null;
		if (mWmrObjId != INVALID_ID) {
			regionName = nativeGetRegionNameById(mWmrObjId, tileLevel);
			Logger.i(1, TAG, "[getRegionName] -> level = "
					+ tileLevel + ", regionName is " + regionName);
		} else {
			Logger.e(TAG, "[getAdminBorder] -> Id is INAVLID!");
		}
		return regionName;
	}

	/**
	 * This is getChildrenWithVirtualNode with the flag fixed to true; it returns null, not an
	 * empty array, for an invalid id.
	 */
	public WmrObject[] getChildren() {
		WmrObject[] children = null;
		if (mWmrObjId != INVALID_ID) {
			children = getChildrenWithVirtualNode(true);
		} else {
			Logger.e(TAG, "[getChildren] -> Id is INAVLID!");
		}

		return children;
	}

	public WmrObject[] getChildrenWithVirtualNode(boolean withVirtualNode) {

		WmrObject[] children = null;
		if (mWmrObjId != INVALID_ID) {
			children = nativeGetChildrenWithVirtualNode(mWmrObjId,
					withVirtualNode);
			Logger.i(1, TAG,
					"[getChildrenNodes] -> children num is " + children.length);
		} else {
			Logger.e(TAG, "[getChildrenWithVirtualNode] -> Id is INAVLID!");
		}

		return children;
	}

	/**
	 * Includes the private id alongside the public fields, which makes objects from the fallback
	 * path (id -1) easy to spot in logs.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("WmrObject [mWmrObjId=");
		builder.append(mWmrObjId);
		builder.append(", level=");
		builder.append(level);
		builder.append(", specialAdmin=");
		builder.append(specialAdmin);
		builder.append(", area=");
		builder.append(area);
		builder.append(", pos=");
		builder.append(pos);
		builder.append(", chsName=");
		builder.append(chsName);
		builder.append(", adminCode=");
		builder.append(adminCode);
		builder.append(", isVirtualObj=");
		builder.append(isVirtualObj);
		builder.append("]");
		return builder.toString();
	}
}
