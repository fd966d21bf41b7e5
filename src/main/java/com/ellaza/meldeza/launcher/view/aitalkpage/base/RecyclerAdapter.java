/*
 * Shows a list of Dialogue entries in a RecyclerView, with a separate row layout for request,
 * response and BAIKE entries. getItemViewType maps each Dialogue's Type to one of the three
 * MESSAGE_TYPE codes. onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder chooses how to fill a row by the holder's class rather than by the position's
 * type. setData replaces the whole list and refreshes every row, so callers never patch single
 * rows.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue.Type;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecyclerAdapter extends Adapter<ViewHolder>{
	public static final int MESSAGE_TYPE_REQUEST = 100;
	public static final int MESSAGE_TYPE_RESPONSE = 101;
	public static final int MESSAGE_TYPE_BAIKE = 102;

	/**
	 * Starts empty, so getItemCount is 0 before setData runs. setData keeps the caller's list
	 * object itself, and it must not be null because getItemCount calls size on it.
	 */
	private List<Dialogue> dialogues = new ArrayList<Dialogue>();
	private Context mContext;
	
	public RecyclerAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<Dialogue> dialogues) {
		this.dialogues = dialogues;
		notifyDataSetChanged();
	}
	
	@Override
    public int getItemCount() {
	    return dialogues.size();
    }

	@Override
    public long getItemId(int position) {
	    return position;
    }
	
	@Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder mHolder = null;
		switch(viewType) {
		case MESSAGE_TYPE_REQUEST:
			mHolder = new RequestHolderView(LayoutInflater.from(mContext).inflate(R.layout.layout_item_request_message, viewGroup, false));
			break;
			
		case MESSAGE_TYPE_RESPONSE:
			mHolder = new ResponseHolderView(LayoutInflater.from(mContext).inflate(R.layout.layout_item_response_message, viewGroup, false));
			break;
			
		case MESSAGE_TYPE_BAIKE:
			mHolder = new BaikeHolderView(LayoutInflater.from(mContext).inflate(R.layout.layout_item_baike_message, viewGroup, false));
			break;
		// Any other view type gets the response layout, including the 0 that the base
		// getItemViewType returns for a Type outside the three known ones.
		default:
			mHolder = new ResponseHolderView(LayoutInflater.from(mContext).inflate(R.layout.layout_item_response_message, viewGroup, false));
			break;
		}
	    return mHolder;
    }

	@Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
		Dialogue mDialogue = dialogues.get(position);
		if(viewHolder instanceof RequestHolderView) {
			RequestHolderView holder = (RequestHolderView) viewHolder;
			holder.txt_right_message.setText(mDialogue.getMessage());
		} else if(viewHolder instanceof ResponseHolderView) {
			ResponseHolderView holder = (ResponseHolderView) viewHolder;
			holder.txt_left_message.setText(mDialogue.getMessage());
		} else if(viewHolder instanceof BaikeHolderView) {
			BaikeHolderView holder = (BaikeHolderView) viewHolder;
			holder.txt_baike_message.setText(mDialogue.getMessage());
			// Resets to the default picture first because the holder may be recycled from another
			// BAIKE row. If the JSON parse then throws, the image keeps this default and whatever
			// visibility the earlier row left it with.
			holder.img_baike.setImageResource(R.drawable.voice_baike_pic);
			try {
				// getExpand is parsed as a JSON object. A null or empty Pic hides the image, and a
				// non-empty Pic is handed to the shared cache with the default drawable and a 120
				// by 120 size. Any parse or lookup failure only prints a stack trace.
				JSONObject baike = new JSONObject(mDialogue.getExpand());
				if(!baike.isNull("Pic")){
					String picUrl = baike.getString("Pic");
					if(!TextUtils.isEmpty(picUrl)) {
						holder.img_baike.setVisibility(View.VISIBLE);
						MainApplication.mImageCache.setDrawableCache(picUrl, 
								holder.img_baike, R.drawable.voice_baike_pic, 120, 120);
					} else {
						holder.img_baike.setVisibility(View.GONE);
					}
				} else {
					holder.img_baike.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// onCreateViewHolder only builds the three holder classes above, so holders it made
			// never reach this branch.
			ResponseHolderView holder = (ResponseHolderView) viewHolder;
			holder.txt_left_message.setText(mDialogue.getMessage());
		}
    }
	
	@Override
	public int getItemViewType(int position) {
		Dialogue mDialogue = dialogues.get(position);
		Type type = mDialogue.getType();
		// Example: Type.BAIKE gives 102. A Type that is none of the three falls through to the
		// base class value, and onCreateViewHolder's default case then uses the response layout.
		return type == Type.REQUEST ? MESSAGE_TYPE_REQUEST : 
			type == Type.RESPONSE ? MESSAGE_TYPE_RESPONSE : 
				type == Type.BAIKE ? MESSAGE_TYPE_BAIKE : super.getItemViewType(position);
	}
	
	/**
	 * Keeps the request row's text view so binding needs no lookup; the other two holders do the
	 * same for their layouts.
	 */
	private class RequestHolderView extends ViewHolder{
		private TextView txt_right_message;
		
		public RequestHolderView(View itemView) {
	        super(itemView);
	        txt_right_message = (TextView) itemView.findViewById(R.id.txt_right_message);
        }
	}
	
	private class ResponseHolderView extends ViewHolder{
		private TextView txt_left_message;
		
		public ResponseHolderView(View itemView) {
	        super(itemView);
	        txt_left_message = (TextView) itemView.findViewById(R.id.txt_left_message);
        }
	}
	
	private class BaikeHolderView extends ViewHolder {
		private TextView txt_baike_message;
		private ImageView img_baike;
		
		public BaikeHolderView(View itemView) {
	        super(itemView);
	        txt_baike_message = (TextView) itemView.findViewById(R.id.txt_baike_message);
	        img_baike = (ImageView) itemView.findViewById(R.id.img_baike);
        }
	}
}
