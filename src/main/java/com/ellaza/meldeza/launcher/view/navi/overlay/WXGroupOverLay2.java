/*
 * Shows group members' locations as icon overlays through NaviManager, keyed by userid, plus one
 * icon at the user's own car position. addMemberListOverlay reconciles the icon map with each new
 * location list and reuses the icons of known members. updataSpeeker and updataUserHeadIcon only
 * swap images on icons that already exist. setContactInfo should run before member lookups,
 * because without it getMember returns null.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.map.IconOverlay;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信群组导航：群成员在地图上的位置（头像图标），正在说话的成员换成说话图标
 */
public class WXGroupOverLay2 {
	private static final String MEMBER_ICON_PATH = "res/loc/member.png";
	private static final String SPEAKING_ICON_PATH = "res/loc/member_speaking.png";
	private final Context mContext;
	private ContactInfo mContactInfo;
	/** 成员 userid -> 图标 */
	private final Map<String, IconOverlay> mMemberIcons = new HashMap<String, IconOverlay>();
	/**
	 * Created by the first updataUserLoc that has a car point, and removed by clearMember.
	 */
	private IconOverlay mUserIcon;

	public WXGroupOverLay2(Context context) {
		mContext = context;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		mContactInfo = contactInfo;
	}

	/** 按位置列表更新成员图标，不在列表中的成员图标去掉 */
	public void addMemberListOverlay(List<LocInfo> locList) {
		// Matching entries are taken out of old and moved into the rebuilt map. Whatever is still
		// in old after the loop belongs to members missing from the new list, and those icons are
		// removed.
		Map<String, IconOverlay> old = new HashMap<String, IconOverlay>(mMemberIcons);
		mMemberIcons.clear();
		if (locList != null) {
			for (LocInfo loc : locList) {
				// Degrees are scaled by 100000 and truncated: a longitude of 116.39742 becomes
				// 11639742.
				Point p = new Point((int) (loc.getLng() * 100000), (int) (loc.getLat() * 100000));
				IconOverlay icon = old.remove(loc.getUserid());
				if (icon == null) {
					// A new member always starts with the normal icon, not the speaking one.
					icon = new IconOverlay(getIconPath(getMember(loc.getUserid()), false), true);
					icon.setScaleFactor(Commons.DPI_SCALE);
					NaviManager.getNaviManager().addOverlay(icon);
				}
				icon.setPosition(p);
				mMemberIcons.put(loc.getUserid(), icon);
			}
		}
		for (IconOverlay icon : old.values()) {
			NaviManager.getNaviManager().removeOverlay(icon);
		}
	}

	/** 自己的位置（车的位置） */
	public void updataUserLoc() {
		Point car = NaviManager.getNaviManager().getCarPoint();
		// Without a car point nothing changes, and the icon keeps its last position.
		if (car == null) {
			return;
		}
		if (mUserIcon == null) {
			mUserIcon = new IconOverlay(MEMBER_ICON_PATH, true);
			mUserIcon.setScaleFactor(Commons.DPI_SCALE);
			NaviManager.getNaviManager().addOverlay(mUserIcon);
		}
		mUserIcon.setPosition(car);
	}

	/** status 为 1 表示正在说话；群被静音时不显示说话状态 */
	public void updataSpeeker(MemberBean member, int status, boolean muted) {
		if (member == null) {
			return;
		}
		IconOverlay icon = mMemberIcons.get(member.getUserid());
		if (icon != null) {
			// Members without an icon yet are ignored; the speaking image shows only when status
			// is 1 and muted is false.
			icon.setImage(getIconPath(member, status == 1 && !muted));
		}
	}

	/** 成员信息更新后刷新图标 */
	public void updataUserHeadIcon() {
		for (Map.Entry<String, IconOverlay> e : mMemberIcons.entrySet()) {
			// Every icon is reset to the non-speaking image.
			e.getValue().setImage(getIconPath(getMember(e.getKey()), false));
		}
	}

	public void clearMember() {
		for (IconOverlay icon : mMemberIcons.values()) {
			NaviManager.getNaviManager().removeOverlay(icon);
		}
		mMemberIcons.clear();
		if (mUserIcon != null) {
			NaviManager.getNaviManager().removeOverlay(mUserIcon);
			mUserIcon = null;
		}
	}

	private MemberBean getMember(String userid) {
		// Null contact info, a missing map or a null userid all give null.
		if (mContactInfo == null || mContactInfo.getUseridMemberMaps() == null || userid == null) {
			return null;
		}
		return mContactInfo.getUseridMemberMaps().get(userid);
	}

	private String getIconPath(MemberBean member, boolean speaking) {
		return speaking ? SPEAKING_ICON_PATH : MEMBER_ICON_PATH;
	}
}
