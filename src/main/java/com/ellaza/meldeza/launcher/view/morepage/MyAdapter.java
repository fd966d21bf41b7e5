/*
 * Fills a list of AppInfo rows, each freshly inflated with an icon, a title and a second icon that
 * is hidden for store and custom entries. Icons are looked up first in a per-adapter map of weak
 * references, then in the shared SystemAppIconCache, and finally loaded through PackageManager;
 * results are stored in both caches. Rendering the last position stores the list on
 * MainApplication and writes it to the appList file. itemInvisible sets the flag that getView
 * reads to hide one hard-coded package row.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyAdapter extends ArrayAdapter<AppInfo> {

	private Context mContext;
    private int resourceId;
    private List<AppInfo> appList;
    
	private PackageManager pm ;
	private ImageViewCallback imageViewCallback;
	/**
	 * Weak references let unused icons be collected, after which getDrawable reloads them. clear
	 * sets this map to null, after which getDrawable returns null for every package.
	 */
	private HashMap<String, WeakReference<Drawable>> appIconMap = new HashMap<String, WeakReference<Drawable>>();
	private boolean itemState = false;   //true 时隐藏 com.meldeza.welink.mobileapp 项
public MyAdapter(Context context,ActivityInterface aif,int resource, List<AppInfo> objects,ImageViewCallback imageViewCallback) {
        super(context, resource, objects);
        this.mContext = context;  
        resourceId = resource; 
        appList = objects;
        pm = mContext.getPackageManager();
        this.imageViewCallback=imageViewCallback;
    }

	
	/**
	 * convertView is ignored: every call inflates the row layout into a new LinearLayout, so no
	 * row is reused.
	 */
	@SuppressLint("ViewHolder") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo appInfo = appList.get(position);
        // 获得子项布局文件实例
        
        LinearLayout appListItem = new LinearLayout(mContext);
        LayoutInflater layoutInflater =
            (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(resourceId, appListItem, true);
        
        ImageView iv_icon = (ImageView) appListItem.findViewById(R.id.image_icon);
        TextView tv_title = (TextView) appListItem.findViewById(R.id.tv_title);
        ImageView mPhone = (ImageView)appListItem.findViewById(R.id.mPhone);
        imageViewCallback.getImageView(iv_icon, position);
        if (appInfo.isAppStore()||appInfo.isCustom()) {  //如果是应用商店或者自定义添加的网址放开禁止删除操作
        	mPhone.setVisibility(View.GONE);
        } else {
			mPhone.setVisibility(View.VISIBLE);
		}
        // A new row starts visible, so only the hide branch changes anything; the else branch
        // re-applies the default.
        if (itemState) {
        	if (appInfo.getPackageName().equals("com.meldeza.welink.mobileapp")) {
        		appListItem.setVisibility(View.GONE);
			}
		} else {
			if(!itemState&&appInfo.getPackageName().equals("com.meldeza.welink.mobileapp")){
	        	appListItem.setVisibility(View.VISIBLE);
	        }
		}
        if(appInfo.getPackageName().equalsIgnoreCase("com.meldeza.welink.appstore")){
        	iv_icon.setImageResource(R.drawable.more_icon_shop);
        }else {
        displayAppIcon(appInfo.getPackageName(), iv_icon);
        }
        tv_title.setText(appInfo.getName());
        // Rendering the last position saves the current order in memory and to the appList file in
        // the app's files directory. This runs again whenever that row is redrawn.
        if(position == appList.size()-1){
        	MainApplication.saveAppList = appList;
        	File file = new File(mContext.getFilesDir(), "appList");
	    	DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(appList), file);
        }
        
        return appListItem;
    }

	/**
	 * Empty package names and null views are skipped. If no icon is found, the view keeps the
	 * layout's image.
	 */
	private void displayAppIcon(String packName,ImageView imageView) {
		if (TextUtils.isEmpty(packName)||imageView == null) {
			return;
		}
		Drawable drawable = getDrawable(packName);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} 
	}
	
	/**
	 * A missing key and a collected reference both fall through to getDrawableByPackName, and only
	 * non-null results are stored.
	 */
	private Drawable getDrawable(String packName) {
		Drawable drawable=null;
		if (appIconMap != null) {
			if (appIconMap.containsKey(packName)) {
				drawable = appIconMap.get(packName).get();
			}
			if (drawable == null) {
				 drawable = getDrawableByPackName(packName);
				if (drawable != null) {
				appIconMap.put(packName, new WeakReference<Drawable>(drawable));
			}
			}
		}
		return drawable;
	}
	/**
	 * Three fixed packages map to bundled drawables and bypass the shared cache. Any other package
	 * is served from SystemAppIconCache, or its icon is loaded through PackageManager and added
	 * there; a package that is not installed yields null.
	 */
	private Drawable getDrawableByPackName(String packName) {
		Drawable systemDraw = null;
		if("com.meldeza.welink.nearby".equalsIgnoreCase(packName)){
			systemDraw = mContext.getResources().getDrawable(R.drawable.more_icon_around);
			
		}else if("com.meldeza.welink.sos".equals(packName)){
			systemDraw = mContext.getResources().getDrawable(R.drawable.more_icon_sos);
			
		}else if("com.meldeza.welink.violation".equals(packName)){
			systemDraw = mContext.getResources().getDrawable(R.drawable.more_icon_violation);
		}else {
			
		
		if(SystemAppIconCache.getInstance(mContext).getDrawableFromMemCache(packName) == null ){
			try {
				  ApplicationInfo info =pm.getApplicationInfo(packName, 0); 
				  systemDraw = info.loadIcon(pm);
				  if(systemDraw == null){
					  systemDraw = null;
				  }else {
					  SystemAppIconCache.getInstance(mContext).addDrawableToMemoryCache(packName, systemDraw);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				systemDraw = null;
			}
			  
		}else {
			systemDraw = SystemAppIconCache.getInstance(mContext).getDrawableFromMemCache(packName);
		}
		}
		return systemDraw;
	}

	/**
	 * Does not call the superclass clear, so the adapter's items remain; only the icon map is
	 * emptied and dropped.
	 */
	@Override
	public void clear() {
		if (appIconMap != null) {
			appIconMap.clear();
			appIconMap = null;
		}
		
	}

	/**
	 * Only stores the flag; rows change when getView next runs.
	 */
	public void itemInvisible(boolean item){
		this.itemState = item;
	}
	   
}
