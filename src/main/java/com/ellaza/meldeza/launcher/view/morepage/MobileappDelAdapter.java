/*
 * Supplies the rows of the app-removal grid, each with an icon, a name, a marker for apps that are
 * neither from the app store nor custom, and a delete button. Tapping the icon or the button does
 * the same thing. App-store apps get a confirmation dialog whose OK starts the system uninstall
 * screen, and addMore apps are taken off the main screen by saveMobileAppData. That method updates
 * Configs.finalList, the shared app lists, the car connection when present and the saved appList
 * file. Every tap then calls sendToPage with the id and type that MobileappDelPage answers by
 * refreshing its pager.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

 /**
 *  设置移动应用删除BaseAdapter
 * */
public class MobileappDelAdapter extends BaseAdapter {

	private Context context;
	private MainActivity aif;
	private List<AppInfo> list;
	private PackageManager pm; 
	private int resourceId;
	/**
	 * Per-adapter icon cache of weak references that clear() sets to null; getDrawable reads it
	 * with no null check, so clear() belongs after the last row has been drawn.
	 */
	private HashMap<String, WeakReference<Drawable>> appIconMap = new HashMap<String, WeakReference<Drawable>>();	
	//MobileappDelPage 界面
	private MobileappDelPage delPage;
	/**
	 *  构造方法
	 * @param context
	 * @param list
	 * @param aif
	 * @param resource
	 * @param delPage
	 */
	public MobileappDelAdapter(Context context,List<AppInfo> list,ActivityInterface aif,int resource,MobileappDelPage delPage){
		this.context = context;
		this.list = list;
		pm = context.getPackageManager();
		// The cast requires the ActivityInterface to be a MainActivity, otherwise a
		// ClassCastException is thrown here.
		this.aif = (MainActivity) aif;
		this.resourceId = resource;
		this.delPage = delPage;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// getItem returns null for every position and getItemId returns 0; getView reads entries
		// from list directly.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout appListItem = new LinearLayout(context);
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflater);
		layoutInflater.inflate(resourceId, appListItem, true);
		ImageView del_image_icon = (ImageView) appListItem.findViewById(R.id.del_image_icon);
		TextView del_tv_title = (TextView)appListItem.findViewById(R.id.del_tv_title);
		ImageView del_delete_more = (ImageView)appListItem.findViewById(R.id.del_delete_more);
		// 提示图标
		ImageView mPhone = (ImageView)appListItem.findViewById(R.id.mPhone);
		final AppInfo appInfo = list.get(position);
		//如果是手机端下载的APP 需要显示提示图标
		if(appInfo.isAppStore()||appInfo.isCustom()){
			mPhone.setVisibility(View.GONE);
		}else{
			mPhone.setVisibility(View.VISIBLE);
		}
		del_image_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(appInfo.isAppStore()){//卸载APP
					PopDialogManager.getInstance(aif).showTwoButtonDialog(R.drawable.ic_warning,"主人，真的要狠心删除"+appInfo.getName()+"吗？", "必须删除", "我再想想", new OnDialogListener() {
						@Override
						public void onOk() {
							unInstallApp(appInfo.getPackageName(),appInfo);
						}
						@Override
						public void onCancel() {
						}
					});
				}else if(appInfo.isAddMore()){
					saveMobileAppData(appInfo);
				}
				// Runs after the if/else whichever branch was taken, including for entries that
				// are neither app-store nor addMore. 10006 equals
				// MobileappDelPage.getMyViewPosition, and type 2 is the value that page's
				// onReceiveData answers with updateCurrentPage.
				aif.sendToPage(10006, 2, null);
			}
		});
		del_delete_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(appInfo.isAppStore()){//卸载APP
					PopDialogManager.getInstance(aif).showTwoButtonDialog(R.drawable.ic_warning,"主人，真的要狠心删除"+appInfo.getName()+"吗？", "必须删除", "我再想想", new OnDialogListener() {
						@Override
						public void onOk() {
							unInstallApp(appInfo.getPackageName(),appInfo);
						}
						@Override
						public void onCancel() {
						}
					});
				}else if(appInfo.isAddMore()){//去除主界面
					saveMobileAppData(appInfo);
				}
				aif.sendToPage(10006, 2, null);
			}
		});
		// Custom apps lose only the delete button; the icon's click listener still applies to
		// them.
		if(appInfo.isCustom()){
			del_delete_more.setVisibility(View.GONE);
		}
		displayAppIcon(appInfo.getPackageName(),del_image_icon);
		del_tv_title.setText(appInfo.getName());
		// Once the last row is drawn, Configs.finalList refers to this adapter's own list object,
		// not a copy, so the removal in saveMobileAppData shrinks what getCount returns. The cast
		// throws ClassCastException unless list is an ArrayList.
		if(position == list.size()-1){
			//记录最终的应用列表
			Configs.finalList = (ArrayList<AppInfo>) list;
		}
		return appListItem;
	}
	
	private void displayAppIcon(final String packName,final ImageView imageView){
		if(!TextUtils.isEmpty(packName)){
			if(imageView!=null){
				Drawable drawable=getDrawable(packName);
				if(drawable !=null){
					 imageView.setImageDrawable(drawable);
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
		// These two package names get the bundled more_icon_around drawable instead of a
		// PackageManager lookup, and that drawable is not put into SystemAppIconCache.
		if("com.meldeza.welink.nearby".equalsIgnoreCase(packname)){
			drawable=context.getResources().getDrawable(R.drawable.more_icon_around);
			
		}else if("com.meldeza.welink.mobileapp".equalsIgnoreCase(packname)){
			drawable=context.getResources().getDrawable(R.drawable.more_icon_around);
		}else{
			// For other packages the shared SystemAppIconCache is tried first; on a miss the icon
			// is loaded from PackageManager and stored there, and a package that is not installed
			// yields null.
			if(SystemAppIconCache.getInstance(context).getDrawableFromMemCache(packname)==null){
				try {
					ApplicationInfo info = pm.getApplicationInfo(packname, 0);
					drawable=info.loadIcon(pm);
					if(drawable==null){
						drawable=null;
					}else{
						SystemAppIconCache.getInstance(context).addDrawableToMemoryCache(packname, drawable);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					drawable=null;
				}
			}else{
				drawable=SystemAppIconCache.getInstance(context).getDrawableFromMemCache(packname);
			}
		}
		return drawable;
	}

	/** 删除应用***/
	private void unInstallApp(String packageName,AppInfo mapui){
		// A package: URI with ACTION_DELETE asks the platform to uninstall that package through
		// its own confirmation screen.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}
	
	/** 从主界面移除**/
	private void saveMobileAppData(AppInfo table){
		// Removing from finalList first lets showLayoutText switch to the empty layout when the
		// last entry goes.
		Configs.finalList.remove(table);
		delPage.showLayoutText();
		removeAppState(table.getPackageName());
		// Matching is by package name ignoring case, so every entry for the app in mobileappList
		// is flagged as not added.
		for (AppInfo item : MainApplication.mobileappList) {
			if(table.getPackageName().equalsIgnoreCase(item.getPackageName())){
				item.setAddMore(false);
			}
		}
		Configs.signDarkApp.remove(table);
		this.notifyDataSetChanged();
		saveDelApp();
	}
	
	public void  clear(){
		if(appIconMap!=null){
			appIconMap.clear();
			appIconMap=null;
		}
	}
	
	private void removeAppState(String pk){
		// The package is removed from WLMuManager's app list only while Configs.isConnectCar is
		// set.
		if(Configs.isConnectCar){
			WLMuManager.getInstance(context).removeApplist(pk);
		}
	}
	
	/**
	 * Removes from MainApplication.saveAppList the non-custom entries whose package name no longer
	 * appears in finalList, then writes saveAppList as a string to the appList file in the app's
	 * files directory. For example, with non-custom saved apps A, B and C and a finalList holding
	 * A and C, deleteList becomes A and C, itemList is left with B, and B is dropped from
	 * saveAppList. Custom entries never enter itemList and so are never removed.
	 */
	private void saveDelApp(){
		List<AppInfo> itemList = new ArrayList<AppInfo>();
		List<AppInfo> deleteList=new ArrayList<AppInfo>();
		for(AppInfo a:MainApplication.saveAppList){
			if(!a.isCustom()){
				itemList.add(a);
			}
		}
		for (AppInfo innerTable : itemList) {
			for (AppInfo item : Configs.finalList) {
				if(item.getPackageName().equals(innerTable.getPackageName())){
					deleteList.add(innerTable);
				}
			}
		}
		if(deleteList!=null&&deleteList.size()!=0){
			itemList.removeAll(deleteList);	
		}
		if(itemList!=null&&itemList.size()!=0){
			MainApplication.saveAppList.removeAll(itemList);
		}
		File file = new File(context.getFilesDir(), "appList");
		DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), file);
	}

}
