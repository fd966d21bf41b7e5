/*
 * Supplies a child page that only inflates a static layout; it loads no data and holds no
 * resources, so its data-loading and destroy hooks are empty.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meldeza.welink.launcher.R;

public class ChildLinkableView extends AbsChildView{
    
    private Context mContext = null;
    
    public ChildLinkableView(Context context) {
        mContext = context;
    }

    @Override
    public View initView() {
        // Inflated without a parent; the caller attaches the returned view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_linkable_view, null, false);
        
        return view;
    }

    @Override
    public void loadingPageData() {
        
    }

    @Override
    public void destroy() {
        
    }

}
