/*
 * Adapts a list of violation beans for display, with the count taken live from the list and each
 * position used as its own item id. Each row shows the violation time, a cause string joined from
 * province, city, address and reason, and a fine-and-points line formatted from a string resource.
 * The divider under a row is hidden only on the last row. Holders stored in the view's tag let
 * reused rows skip the view lookups.
 */
package com.ellaza.meldeza.launcher.view.violation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.bean.ViolationCarBean;
import com.ellaza.meldeza.launcher.widget.QueryLineView;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 违章信息适配器
 *
 */
public class ViolationQueryInfoAdapter extends BaseAdapter {

    private int resourceId;
    private Context mContext;
    private List<ViolationCarBean> violationInfoList;

    public ViolationQueryInfoAdapter(Context context, ActivityInterface aif,
            int resource, List<ViolationCarBean> objects) {
        mContext = context;
        resourceId = resource;
        violationInfoList = objects;
    }

    @Override
    public int getCount() {
        // Read from the list on each call, so the count always follows the list's current size.
        return violationInfoList.size();
    }

    @Override
    public ViolationCarBean getItem(int position) {
        return violationInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            viewHolder.lay_item_query_info = (ViewGroup) convertView.findViewById(R.id.lay_item_query_info);
            viewHolder.imv_item_short_line = (QueryLineView) convertView
                    .findViewById(R.id.imv_item_short_line);
            viewHolder.tv_item_time = (TextView) convertView
                    .findViewById(R.id.tv_item_time);
            viewHolder.tv_item_cause = (TextView) convertView
                    .findViewById(R.id.tv_item_cause);
            viewHolder.tv_item_fine = (TextView) convertView
                    .findViewById(R.id.tv_item_fine);
            viewHolder.imv_item_divid_line = (ImageView) convertView
                    .findViewById(R.id.imv_item_divid_line);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Guards the index against the list's current size; out-of-range or null items leave the
        // row with whatever a reused view last held.
        if (position < violationInfoList.size()) {
            ViolationCarBean violationsBean = violationInfoList.get(position);
            if (violationsBean != null) {
                viewHolder.tv_item_time.setText(violationsBean.getTime());
                // The parts are joined with no separator, so
                // "Guangdong"+"Shenzhen"+"Road"+"Speeding" reads "GuangdongShenzhenRoadSpeeding";
                // Java concatenation writes any null part as "null".
                String reason = violationsBean.getProvince() + violationsBean.getCity() + violationsBean.getAddress() + violationsBean.getReason();
                viewHolder.tv_item_cause.setText(reason);
                // The fine and the point value, passed through Integer.valueOf, fill the two
                // placeholders of str_violation_fine_point in that order.
                String finePoint = String.format(mContext.getString(R.string.str_violation_fine_point), violationsBean.getFine(), Integer.valueOf(violationsBean.getPoint()));
                viewHolder.tv_item_fine.setText(finePoint);
                // With 5 items, only position 4 hides its divider. The divider is set both ways
                // because a reused row may have been the last row before.
                if(position == violationInfoList.size() -1){
                    viewHolder.imv_item_divid_line.setVisibility(View.GONE);
                }else{
                    viewHolder.imv_item_divid_line.setVisibility(View.VISIBLE);
                }
            }
            
        }
        return convertView;
    }

    class ViewHolder {
        ViewGroup lay_item_query_info;
        TextView tv_item_cause;
        TextView tv_item_time;
        TextView tv_item_fine;
        QueryLineView imv_item_short_line;
        ImageView imv_item_divid_line;
    }

}
