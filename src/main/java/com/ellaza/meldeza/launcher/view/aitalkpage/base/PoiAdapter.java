/*
 * Navigation choice list over an array of Poi, where each row shows a numbered short name, the
 * address and the distance in kilometres. Tapping a row closes the assistant overlay and hands
 * that Poi to SoundRecordManager.toNavi.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.welink.launcher.R;

import java.text.DecimalFormat;

public class PoiAdapter extends BaseAdapter {

    private Context mContext;

	private Poi[] pois = null;
	
	/**
	 * Always two decimals, so a distance of exactly 2000 shows as 2.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");  

	public PoiAdapter(Context context, Poi[] pois) {
		this.mContext = context;
		this.pois = pois;
	}

	@Override
	public int getCount() {
		// A null array yields no rows.
		return pois != null ? pois.length : 0;
	}

	@Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Poi getItem(int position) {
        return pois[position];
    }
	
    @Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_poi, null);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final Poi poi = pois[position];
		holder.txt_name.setText(String.valueOf(position + 1) + "、 " + poi.getBriefalias());
		holder.txt_address.setText(poi.getAddress());
		// Distance is divided by 1000 before formatting, so 1534 becomes 1.534 and shows as "1.53
		// Km".
		holder.txt_distance.setText(df.format(poi.getDistance() / 1000D) + " Km");
		
		// Set on every bind so a recycled row navigates to the Poi it currently shows; closing
		// happens before navigation starts.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WmAitalkManager.getInstance(mContext).onClose(AitalkDialogue.TYPE_EXIT);
				SoundRecordManager.getSoundRecordManager().toNavi(poi);
			}
		});
		return convertView;
	}
	
    class Holder {
        TextView txt_name;
        TextView txt_address;
        TextView txt_distance;
    }
	
}
