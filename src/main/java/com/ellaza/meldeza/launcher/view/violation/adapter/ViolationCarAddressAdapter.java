/*
 * Shows a string array as single text rows and colors the row at the stored selected index with
 * one color and every other row with another. The selection is kept in a field set by
 * setSelectedPosition and read by getView. Each row's holder is stored in the view's tag so that a
 * reused row skips the view lookup.
 */
package com.ellaza.meldeza.launcher.view.violation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.meldeza.welink.launcher.R;

public class ViolationCarAddressAdapter extends ArrayAdapter<String> {

    private int resourceId;
    private Context mContext;
    private String[] carInfoList;
    /**
     * An int field starts at 0, so the first row is drawn as selected until setSelectedPosition is
     * called.
     */
    private int mPositon;

    public ViolationCarAddressAdapter(Context context, ActivityInterface aif, int resource,
            String[] objects) {
        super(context, resource, objects);
        mContext = context;
        resourceId = resource;
        carInfoList = objects;
    }
    
    /**
     * Only stores the index and redraws nothing, so the new colors appear only when getView next
     * binds the rows.
     */
    public void setSelectedPosition(int position) {
        mPositon = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when there is no old view to reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            viewHolder.tv_item_car_address = (TextView) convertView.findViewById(R.id.tv_item_car_address);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Positions past the array's end hide the text instead of indexing out of bounds; for
        // example, with 3 entries, position 3 is hidden.
        if(position < carInfoList.length){
            viewHolder.tv_item_car_address.setVisibility(View.VISIBLE);
            viewHolder.tv_item_car_address.setText(carInfoList[position]);
            if(mPositon == position){
                viewHolder.tv_item_car_address.setTextColor(mContext.getResources().getColor(R.color.car_address_select));
            }else{
                viewHolder.tv_item_car_address.setTextColor(mContext.getResources().getColor(R.color.car_address_unselect));
            }
        }else{
            viewHolder.tv_item_car_address.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_item_car_address;
    }

}
