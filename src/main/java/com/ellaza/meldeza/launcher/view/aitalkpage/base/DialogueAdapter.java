/*
 * ListView adapter for conversation messages: REQUEST messages appear in the right-hand bubble and
 * every other type in the left one. setData swaps the whole list and refreshes the view, and rows
 * reuse a HolderView kept in the view tag.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class DialogueAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Dialogue> dialogues = new ArrayList<Dialogue>();
	
	public DialogueAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	public void setData(List<Dialogue> list){
		// The list is kept by reference, so later changes to it appear after the next refresh.
		this.dialogues = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dialogues.size();
	}

	@Override
	public Object getItem(int position) {
		return dialogues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// With no messages, the recycled view (possibly null) is returned unchanged.
		if(dialogues == null || dialogues.size() == 0){
			return convertView;
		}
		
		HolderView mHolderView = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_dialog_message, null);
			mHolderView = new HolderView();
			mHolderView.lay_aitalk_left_message = convertView.findViewById(R.id.lay_aitalk_left_message);
			mHolderView.txt_left_message = (TextView)convertView.findViewById(R.id.txt_left_message);
			mHolderView.lay_aitalk_right_message = convertView.findViewById(R.id.lay_aitalk_right_message);
			mHolderView.txt_right_message = (TextView)convertView.findViewById(R.id.txt_right_message);
			convertView.setTag(mHolderView);
		}else{
			mHolderView = (HolderView) convertView.getTag();
		}
		
		Dialogue obj = dialogues.get(position);
		Dialogue.Type type = obj.type;
		mHolderView.type = type;
		
		// Both bubbles are set every time because a recycled row may have shown the other side.
		if(Dialogue.Type.REQUEST == type){
			
			mHolderView.lay_aitalk_left_message.setVisibility(View.GONE);
			mHolderView.lay_aitalk_right_message.setVisibility(View.VISIBLE);
			mHolderView.txt_right_message.setText(obj.message);
			
		}else{
			
			mHolderView.lay_aitalk_left_message.setVisibility(View.VISIBLE);
			mHolderView.lay_aitalk_right_message.setVisibility(View.GONE);
			mHolderView.txt_left_message.setText(obj.message);
			
		}
		
		return convertView;
	}

	static class HolderView {
		TextView txt_left_message;
		TextView txt_right_message;
		View lay_aitalk_left_message;
		View lay_aitalk_right_message;
		Dialogue.Type type;
	}

}
