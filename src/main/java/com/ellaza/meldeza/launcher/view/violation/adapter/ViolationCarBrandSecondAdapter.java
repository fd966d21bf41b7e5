/*
 * Lists second-level brand type beans, one row per bean, showing the t_brand name. The icon view
 * is looked up and held with the name, but getView gives it no image, so it shows only what the
 * layout defines. Holders are stored in the view's tag so reused rows skip the lookup.
 */
package com.ellaza.meldeza.launcher.view.violation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.bean.ViolationCarBrandTypeBean;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 汽车品牌第二层
 *
 */
public class ViolationCarBrandSecondAdapter extends ArrayAdapter<ViolationCarBrandTypeBean> {

    private int resourceId;
    private Context mContext;
    private List<ViolationCarBrandTypeBean> carInfoList;

    public ViolationCarBrandSecondAdapter(Context context, ActivityInterface aif,
            int resource, List<ViolationCarBrandTypeBean> objects) {
        super(context, resource, objects);
        mContext = context;
        resourceId = resource;
        carInfoList = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // New rows are inflated only when no view is passed in for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            viewHolder.imv_item_car_brand_icon = (ImageView) convertView.findViewById(R.id.imv_item_car_brand_icon);
            viewHolder.tv_item_car_brand_name = (TextView) convertView.findViewById(R.id.tv_item_car_brand_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The name is the only per-item value bound, and it replaces any text left by a reused
        // row.
        viewHolder.tv_item_car_brand_name.setText(carInfoList.get(position).getT_brand());
        return convertView;
    }

    class ViewHolder {
        TextView tv_item_car_brand_name;
        ImageView imv_item_car_brand_icon;
    }

}
