/*
 * Binds each car info bean to a row showing an icon, the plate number, the car name and the car
 * type. The icon is reset to a default drawable on every bind. When the bean has a non-empty icon
 * URL, the icon is then handed to the shared image cache in MainApplication with that default and
 * a square target size. Holders kept in the view's tag let reused rows skip the view lookup.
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
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.CircleImageView;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 车辆列表适配器
 *
 */
public class ViolationQueryCarAdapter extends ArrayAdapter<ViolationCarInfoBean> {

	private int resourceId;
	private Context mContext;
	private List<ViolationCarInfoBean> carInfoList;

	public ViolationQueryCarAdapter(Context context, ActivityInterface aif, int resource,
			List<ViolationCarInfoBean> objects) {
		super(context, resource, objects);
		mContext = context;
		resourceId = resource;
		carInfoList = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
			viewHolder.imv_item_car_icon = (CircleImageView) convertView.findViewById(R.id.imv_item_car_icon);
			viewHolder.tv_item_car_number = (TextView) convertView.findViewById(R.id.tv_item_car_number);
			viewHolder.tv_item_car_name = (TextView) convertView.findViewById(R.id.tv_item_car_name);
            viewHolder.tv_item_car_type = (TextView) convertView.findViewById(R.id.tv_item_car_type);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// Reset before any URL work, so a reused row never keeps another car's picture when this
		// car has no URL.
		viewHolder.imv_item_car_icon.setImageResource(R.drawable.violation_ic_car);
		// Cars with an empty or null icon URL keep the default drawable and never reach the image
		// cache.
		if (!TextUtils.isEmpty(carInfoList.get(position).getCarIconUrl())) {
			String headerImage = carInfoList.get(position).getCarIconUrl();
            // getDimension gives the car_icon_size resource as a float. That value goes through
            // CommonUtil.dip2px and is passed as both width and height, making the requested image
            // square.
            float imgSize = mContext
            		.getResources().getDimension(R.dimen.car_icon_size);
			MainApplication.mImageCache.setDrawableCache(headerImage, viewHolder.imv_item_car_icon,
					R.drawable.violation_ic_car, CommonUtil.dip2px(mContext, imgSize), CommonUtil.dip2px(mContext, imgSize));
		}
		// All three texts are set on every bind, so reused rows never show stale values.
		viewHolder.tv_item_car_number.setText(carInfoList.get(position).getCarNumber());
		viewHolder.tv_item_car_name.setText(carInfoList.get(position).getCarName());
		viewHolder.tv_item_car_type.setText(carInfoList.get(position).getCarType());
		return convertView;
	}

	class ViewHolder {
        CircleImageView imv_item_car_icon;
		TextView tv_item_car_number;
        TextView tv_item_car_name;
        TextView tv_item_car_type;
	}

}
