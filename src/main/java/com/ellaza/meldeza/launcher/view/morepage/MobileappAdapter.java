/*
 * Backs a list of AppInfo entries with rows that show each app's icon and name, where entries
 * flagged addMore get a grey icon, grey text and a hidden add marker. Icons come through a chain
 * of lookups: a per-adapter map of weak references, then the shared SystemAppIconCache, then
 * PackageManager. Each successful load is stored back into the caches above it. Drawing the final
 * row also moves MainApplication.mobileappList into Configs.signNewApp and replaces mobileappList
 * with a copy of this adapter's list.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.meldeza.welink.launcher.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobileappAdapter extends ArrayAdapter<AppInfo>{
	private int resourceId;
	private Context mContext;
	private ImageViewCallback imageViewCallback;
	private PackageManager pm;

	private List<AppInfo> appList = new ArrayList<AppInfo>();
	/**
	 * Weak references let icons that nothing else holds be collected; a cleared reference counts
	 * as a miss and getDrawable reloads the icon.
	 */
	private HashMap<String, WeakReference<Drawable>> appIconMap = new HashMap<String, WeakReference<Drawable>>();

	public MobileappAdapter(Context c, int resource, List<AppInfo> appList, ImageViewCallback imageViewCallback) {
		super(c, resource,appList);
		this.mContext = c;
		this.resourceId = resource;
		this.appList = appList;
		this.imageViewCallback=imageViewCallback;
		pm=mContext.getPackageManager();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppInfo appInfo = appList.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so each row owns
		// its own views.
		LinearLayout appListItem = new LinearLayout(mContext);
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(inflater);
		layoutInflater.inflate(resourceId, appListItem, true);
		ImageView iv_icon = (ImageView) appListItem.findViewById(R.id.image_icon);
		TextView tv_title = (TextView) appListItem.findViewById(R.id.tv_title);
		ImageView add_more =(ImageView)appListItem.findViewById(R.id.add_more);
		// Hands the icon view and its position to the caller's callback before the icon is filled
		// in.
		imageViewCallback.getImageView(iv_icon, position);
		//已添加的应用显示为灰色且不可点击
		if(appInfo.isAddMore()){
			displayAppIcon(appInfo.getPackageName(), iv_icon,true,tv_title);
			iv_icon.setClickable(false);
			add_more.setVisibility(View.GONE);
		}else{
			add_more.setVisibility(View.VISIBLE);
			displayAppIcon(appInfo.getPackageName(), iv_icon,false,tv_title);
		}
		tv_title.setText(appInfo.getName());
		// Runs only when the last row is drawn. The previous contents of mobileappList are copied
		// into Configs.signNewApp, then mobileappList becomes a new ArrayList built from this
		// adapter's list, so adding or removing entries in one list does not change the other.
		if(position == appList.size()-1){
			Configs.signNewApp.clear();
			for(int i = 0; i<MainApplication.mobileappList.size(); i ++){
				Configs.signNewApp.add(MainApplication.mobileappList.get(i));
			}
			//记录用户最后选择的应用
			MainApplication.mobileappList.clear();
			MainApplication.mobileappList=new ArrayList<AppInfo>(appList);
		}
		return appListItem;
	}
	
	private void displayAppIcon(final String packName,final ImageView imageView,boolean isAddMore,final TextView textView){
		if(!TextUtils.isEmpty(packName)){
			if(imageView!=null){
				Drawable drawable=getDrawable(packName);
				if(drawable !=null){
					if(!isAddMore){
						imageView.setImageDrawable(drawable);
						textView.setTextColor(Color.WHITE);
					}else{
						 // Already-added apps get a greyscale bitmap converted from the icon
						 // rather than the drawable itself.
						 imageView.setImageBitmap(DynamicGridUtils.grey(DynamicGridUtils.convertDrawable2BitmapSimple(drawable)));
						textView.setTextColor(Color.GRAY);
					}
				}
			}
		}
	}
	
	private Drawable getDrawable(String packname){
		Drawable drawable=null;
		if(appIconMap.containsKey(packname)){
			WeakReference<Drawable> dr=appIconMap.get(packname);
			drawable=dr.get();
		}
		// Reached on a first lookup and also when the map holds the package but its weak reference
		// has already been cleared.
		if(drawable==null){
			drawable=getDrawableByPackName(packname);
			if(drawable !=null){
				appIconMap.put(packname, new WeakReference<Drawable>(drawable));
			}
		}
		return drawable;
	}
	
	private Drawable getDrawableByPackName(final String packname){
		Drawable drawable=null;
		// A package that is not installed throws NameNotFoundException and yields null, so
		// displayAppIcon leaves the ImageView as it was.
		if(SystemAppIconCache.getInstance(mContext).getDrawableFromMemCache(packname)==null){
			try {
				ApplicationInfo info = pm.getApplicationInfo(packname, 0);
				drawable=info.loadIcon(pm);
				if(drawable==null){
					drawable=null;
				}else{
					SystemAppIconCache.getInstance(mContext).addDrawableToMemoryCache(packname, drawable);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				drawable=null;
			}
		}else{
			drawable=SystemAppIconCache.getInstance(mContext).getDrawableFromMemCache(packname);
		}
		return drawable;
	}

}
