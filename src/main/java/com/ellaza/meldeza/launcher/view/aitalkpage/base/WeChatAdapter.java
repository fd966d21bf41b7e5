/*
 * Lists chat contacts in a ListView. Each row shows a one-based index, a portrait loaded from a
 * URL, and the remark name, or the nickname when the remark name is empty. Clicking a row passes
 * that contact on in one of two ways, chosen by the current module name of the sound-record
 * manager. Both ways then call WmAitalkManager onClose(1).
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：WeChatAdapter 
 * 类描述：微信联系人适配器
 */
public class WeChatAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor always overwrites this initial list. getCount treats null as empty, but
	 * getItem, getPhoneContact and getView index the list directly.
	 */
	private List<ContactInfo> vRecords = new ArrayList<ContactInfo>();

	public WeChatAdapter(Context context, List<ContactInfo> vRecords) {
		super();
		this.mContext = context;
		this.vRecords = vRecords;
	}

	public ContactInfo getPhoneContact(int position) {
		return vRecords.get(position);
	}

	@Override
	public int getCount() {
		return vRecords != null ? vRecords.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return vRecords.get(position);
	}

	class Holder {
		TextView txt_wechat_index;
		CircularImageV2 img_wechat_portrait;
		TextView txt_wechat_name;
	}

	@Override
	public  View getView(int position, View contentView, ViewGroup viewGroup){
		Holder holder;
		if (contentView == null) {
			holder = new Holder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_wechat, null);
			holder.txt_wechat_index = (TextView) contentView.findViewById(R.id.txt_wechat_index);
			holder.img_wechat_portrait = (CircularImageV2) contentView.findViewById(R.id.img_wechat_portrait);
			holder.txt_wechat_name = (TextView) contentView.findViewById(R.id.txt_wechat_name);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		final ContactInfo poiObject = vRecords.get(position);
		if (poiObject != null) {
			// The index is one-based: position 0 shows "1、".
			holder.txt_wechat_index.setText(String.valueOf(position + 1)+ "、");
			holder.img_wechat_portrait.setImageUrl(poiObject.getHeadImgUrl());
			// The remark name wins when it is non-empty. Otherwise the nickname is shown, even if
			// it is empty too.
			String sendName = TextUtils.isEmpty(poiObject.getRemarkName())? poiObject.getNickName():poiObject.getRemarkName();
			holder.txt_wechat_name.setText(sendName);
		}
		// A new listener is attached on every bind so a recycled row acts on its current contact;
		// the final poiObject is what the listener captures.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the module is "MeldeZaHome", the contact goes straight to the full-screen
				// sender dialog. Otherwise it is stored in Configs.currentContactInfo before
				// startLauncherModel(110, true) runs; 110 has the same value as
				// SougouType.REPLY_WX_MESSAGE.
				if(SoundRecordManager.getSoundRecordManager().getCurModuleName().equals("MeldeZaHome")) {
					SenderDialog.getInstance(mContext).showFullScreen(poiObject);
					WmAitalkManager.getInstance(mContext).onClose(1);
				} else {
					Configs.currentContactInfo = poiObject;
					SoundRecordManager.getSoundRecordManager().startLauncherModel(110, true);
					WmAitalkManager.getInstance(mContext).onClose(1);
				}
			}
		});
		return contentView;
	}

}
