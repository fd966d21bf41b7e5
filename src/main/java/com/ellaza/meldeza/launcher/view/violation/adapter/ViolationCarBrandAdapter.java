/*
 * Lists car brand beans in one of two modes chosen at construction. In first-level mode, a bean
 * with a non-empty letter title is drawn as a letter header and every other bean as a brand row
 * showing its icon and f_brand name. In the other mode, every bean is drawn as a brand row with
 * its t_brand name and letter titles are ignored. Each row's holder is kept in the view's tag for
 * reuse.
 */
package com.ellaza.meldeza.launcher.view.violation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.bean.ViolationCarBrandBean;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 汽车品牌第一层
 *
 */
public class ViolationCarBrandAdapter extends ArrayAdapter<ViolationCarBrandBean> {

    private int resourceId;
    private Context mContext;
    private List<ViolationCarBrandBean> carInfoList;
    /**
     * Fixed for the adapter's life; it decides both whether letter headers can appear and which
     * brand name a row shows.
     */
    private boolean isFirstLevel;

    public ViolationCarBrandAdapter(Context context, ActivityInterface aif, int resource,
            List<ViolationCarBrandBean> objects, boolean isFirstLevel) {
        super(context, resource, objects);
        mContext = context;
        resourceId = resource;
        carInfoList = objects;
        this.isFirstLevel = isFirstLevel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            viewHolder.tv_item_car_brand_first_letter = (TextView) convertView
                    .findViewById(R.id.tv_item_car_brand_first_letter);
            viewHolder.lay_item_car_brand = (ViewGroup) convertView
                    .findViewById(R.id.lay_item_car_brand);
            viewHolder.imv_item_car_brand_icon = (CircularImageV2) convertView
                    .findViewById(R.id.imv_item_car_brand_icon);
            viewHolder.tv_item_car_brand_name = (TextView) convertView.findViewById(R.id.tv_item_car_brand_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // A brand row is chosen when the letter title is empty or the mode is not first level; for
        // example, a first-level bean with letter title "A" becomes a header.
        if (TextUtils.isEmpty(carInfoList.get(position).getLetter_title()) || !isFirstLevel) {
            viewHolder.tv_item_car_brand_first_letter.setVisibility(View.GONE);
            // Both layouts are switched on every bind, because a reused row may last have shown
            // the other kind.
            viewHolder.lay_item_car_brand.setVisibility(View.VISIBLE);
            // Set on every bind, ahead of the optional logo URL, since the view may be a reused
            // row.
            viewHolder.imv_item_car_brand_icon.setDefaultImageResId(R.drawable.violation_ic_car);
            // An empty or missing logo skips setImageUrl, so only the default image resource is
            // given for that row.
            if (!TextUtils.isEmpty(carInfoList.get(position).get_logo())) {
                String headerImage = carInfoList.get(position).get_logo();
                viewHolder.imv_item_car_brand_icon.setImageUrl(headerImage);
            }
            if (isFirstLevel) {
                viewHolder.tv_item_car_brand_name.setText(carInfoList.get(position).getF_brand());
            } else {
                viewHolder.tv_item_car_brand_name.setText(carInfoList.get(position).getT_brand());
            }
        } else {
            // Header rows hide the whole brand layout and show only the letter text.
            viewHolder.lay_item_car_brand.setVisibility(View.GONE);
            viewHolder.tv_item_car_brand_first_letter.setVisibility(View.VISIBLE);
            viewHolder.tv_item_car_brand_first_letter.setText(carInfoList.get(position).getLetter_title());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_item_car_brand_name;
        TextView tv_item_car_brand_first_letter;
        CircularImageV2 imv_item_car_brand_icon;
        ViewGroup lay_item_car_brand;
    }

}
