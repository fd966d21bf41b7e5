/*
 * Phone-contact choice list in which each row shows a numbered name and phone number. Tapping a
 * row closes the assistant overlay and then places the call. The call goes to the car through
 * AppUtils.sendToCarTelphone when WLMuManager reports call support, and otherwise through an
 * ACTION_CALL tel: intent.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.bean.PhoneContact;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<PhoneContact> vRecords = new ArrayList<PhoneContact>();
	
	public ContactAdapter(Context context, List<PhoneContact> array){
		this.mContext = context;
		// The given list replaces the empty default; getCount treats null as zero rows.
		this.vRecords = array;
	}
	
	public PhoneContact getPhoneContact(int position){
		return this.vRecords.get(position);
	}

	@Override
	public int getCount() {
		return vRecords != null ? vRecords.size() : 0 ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return vRecords.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Holder holder = null;
		// Rows are inflated once and then reused, with a Holder kept in the view tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_phone, null);
			holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final PhoneContact poiObject = vRecords.get(position);
		// Position is 0-based, so the first contact reads like "1、 name   number".
		holder.txt_message.setText(String.valueOf(position + 1) + "、 " + poiObject.getName() + "   " + poiObject.getNumber());
		
		// Set on every bind because a recycled row may now show another contact; the listener
		// captures this row's contact.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WmAitalkManager.getInstance(mContext).onClose(AitalkDialogue.TYPE_EXIT);
				
				// Any failure while dialing, such as startActivity throwing, is only logged; the
				// overlay has already been closed by then.
				try {
					String num = poiObject.getNumber();
					boolean b = WLMuManager.getInstance(mContext).isHuSupportCall();
		            if(b){
		            	AppUtils.sendToCarTelphone(mContext, num);
		            } else {
		            	Uri uri = Uri.parse(String.format("tel:%s", num));
			            Intent intent = new Intent(Intent.ACTION_CALL, uri);
			            mContext.startActivity(intent);
		            }
		        } catch (Exception e) {
		        	Log.e("message", "exception:" + e.getMessage());
		        }
			}
		});
		return convertView;
	}
	
	class Holder {
		TextView txt_message;
	}
	

}
