/*
 * Shows one text row per brand bean, filled only with that bean's letter title. The row's holder
 * is stored in the view's tag so that reused rows skip the view lookup.
 */
package com.ellaza.meldeza.launcher.view.violation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.bean.ViolationCarBrandBean;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class ViolationCarBrandLetterAdapter extends ArrayAdapter<ViolationCarBrandBean> {

    private int resourceId;
    private Context mContext;
    private List<ViolationCarBrandBean> carInfoList;

    public ViolationCarBrandLetterAdapter(Context context, ActivityInterface aif,
            int resource, List<ViolationCarBrandBean> objects) {
        super(context, resource, objects);
        mContext = context;
        resourceId = resource;
        carInfoList = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when there is none to reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            viewHolder.tv_item_car_brand_letter = (TextView) convertView
                    .findViewById(R.id.tv_item_car_brand_letter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Set on every bind, so a reused row's old letter is always overwritten; a null title
        // leaves the row showing no text.
        viewHolder.tv_item_car_brand_letter.setText(carInfoList.get(position).getLetter_title());
        return convertView;
    }

    class ViewHolder {
        TextView tv_item_car_brand_letter;
    }

}
