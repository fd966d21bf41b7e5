/*
 * Static helpers for the launcher's app grid: Base64 text to and from serialized lists, bitmap and
 * drawable conversion, plain text and image files, and the app lists held in MainApplication.
 * getAllappList fills MainApplication.allApplist from installed non-system packages, and
 * setAppstoreInfos moves store-matched entries out of that list. addCustom appends fixed entries
 * to MainApplication.saveAppList, and SaveListCompareAllList prunes the saved list and reorders
 * MainApplication.mobileappList against it. The authorization checks compare each entry's end date
 * with today's yyyyMMdd value as integers.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DynamicGridUtils {
	
	/**
	 * Returns half the view's laid-out width, dividing as integers before the float conversion: a
	 * width of 101 gives 50.0.
	 */
	public static float getViewX(View view){
		 return java.lang.Math.abs( (view.getRight()-view.getLeft())/2 );
	}
	
	/**
	 * Same as getViewX for height: a height of 75 gives 37.0.
	 */
	public static float getViewY(View view){
		 return java.lang.Math.abs( (view.getBottom()-view.getTop())/2 );
	}
	
	//List<AppInfo>转换为String
	public static String SceneList2String(List SceneList){
        // 创建一个ByteArrayOutputStream用于保存输出流的数据
		String SceneListString = null;
		// A null or empty list gives null rather than an encoded empty list, so String2SceneList
		// returns null for both cases.
		if(SceneList == null || SceneList.size()==0){
			return SceneListString;
		}
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
 
        // Every element must be Serializable; if one is not, writeObject throws an IOException
        // subclass, which is printed, and null is returned. Base64.DEFAULT adds line breaks, and
        // the DEFAULT decode in String2SceneList accepts them.
        try
        {
            // 创建一个ObjectOutputStream输出流
            ObjectOutputStream objectOutputStream = new ObjectOutputStream( byteArrayOutputStream );
 
            // 写入对象
            objectOutputStream.writeObject(SceneList);
 
            // 获取输出流中的数据，将其转化为String
            SceneListString = new String( Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT) );
 
            // 关闭对象输出流
            objectOutputStream.close();
 
        } catch ( IOException e )
        {
            e.printStackTrace();
        }
        return SceneListString;
    }
	
	//String转换为List<AppInfo>
	public static List String2SceneList(String SceneListString){
		// This reverses SceneList2String: null or empty text, a bad Base64 or stream, and a
		// missing class all give null, so a caller cannot tell corrupt data from no data.
		List SceneList = null;
		
		if(TextUtils.isEmpty(SceneListString)){
			return SceneList;
		}
		
        try
        {
            byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT );
 
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( mobileBytes );
 
            ObjectInputStream objectInputStream = new ObjectInputStream( byteArrayInputStream );
 
            // The cast is unchecked, so the element types are whatever was serialized.
            SceneList = (List) objectInputStream.readObject();
 
            objectInputStream.close();
        } catch (StreamCorruptedException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return SceneList;
    }
    
    public static Bitmap getBitmap(byte[] data)
    {
    	// BitmapFactory returns null when the bytes are not a decodable image.
    	return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
    
    public static byte[] getBytes(Bitmap bitmap)
    {
    	ByteArrayOutputStream baops=new  ByteArrayOutputStream();  
    	// PNG is lossless, so the quality argument 0 does not change the output.
    	bitmap.compress(Bitmap.CompressFormat.PNG,0, baops);   
    	return baops.toByteArray();  
    	
    }
    
	public static void SaveListCompareAllList(Context mContext,
			List<AppInfo> saveAppList) {
		// A null list does nothing. Non-custom saved apps that are no longer installed are removed
		// from the caller's own list object, and that same object then becomes
		// MainApplication.saveAppList.
		if(saveAppList != null){
			List<AppInfo> matchedStoreList = new ArrayList<AppInfo>();
			List<AppInfo> uninstalledList = new ArrayList<AppInfo>();
				
			for(AppInfo appinfo0 : saveAppList){//已安装文件夹中的应用信息
				if(!appinfo0.isCustom()){
					if(!isAppInstalled(mContext, appinfo0.getPackageName()))
					{//判断如果该应用程序未安装，则删除该应用
						uninstalledList.add(appinfo0);
					}
				}
			}
			
			if(uninstalledList.size() != 0){
				saveAppList.removeAll(uninstalledList);
			}
		
			MainApplication.saveAppList = saveAppList;
			
			// The list is reused for a different set: phone apps that match a saved entry marked
			// addMore that is not a store app.
			uninstalledList.clear();
			// Matching uses exact package equality against non-custom saved entries. Phone apps
			// that match a saved store entry leave mobileappList. Phone apps that match an addMore
			// entry are flagged and moved to the end: with phone list [A, B, C] and B saved as
			// addMore, the list becomes [A, C, B].
			for(AppInfo appinfo : MainApplication.mobileappList)
			{//手机中的所有应用
				for(AppInfo appinfo2 : saveAppList)
				{//已安装文件夹中的应用信息
					if(!appinfo2.isCustom()){
						if(appinfo.getPackageName().equals(appinfo2.getPackageName()) 
								&& appinfo2.isAppStore()){//判断为应用商店更多应用，从pakageName相等的文件中删除
							matchedStoreList.add(appinfo);
						}else if(appinfo.getPackageName().equals(appinfo2.getPackageName()) 
								&& appinfo2.isAddMore() && !appinfo2.isAppStore()){//判断为手机系统应用里的更多应用
							appinfo.setAddMore(true);
							uninstalledList.add(appinfo);
						}
					}
				}
			}
			
			if(matchedStoreList.size() != 0){
				MainApplication.mobileappList.removeAll(matchedStoreList);
			}		
			//将手机应用中匹配上的应用移到列表末尾
			if(uninstalledList.size() != 0){
				MainApplication.mobileappList.removeAll(uninstalledList);			
				MainApplication.mobileappList.addAll(uninstalledList);
			}
		}
	}
	
	//补全已安装应用数据中的版本号，名称
	public static AppInfo sortAppInfo(Context mContext, AppInfo appInfo)
	{
		// Only non-system packages are scanned, and names match without regard to case. A match
		// overwrites the package name with the installed spelling, the version with versionCode as
		// text, and the name with the app's label. If nothing matches, the same object is returned
		// unchanged.
		PackageManager manager = mContext.getPackageManager();
		List<PackageInfo> apps = manager.getInstalledPackages(0);
		for (PackageInfo packageInfo : apps) {
			if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 0){
				
				if(appInfo.getPackageName().equalsIgnoreCase(packageInfo.packageName)){
					
	                String pkgName = packageInfo.packageName; 
	                appInfo.setPackageName(pkgName);
	                
	                String versionCode = packageInfo.versionCode+""; 
	                appInfo.setVersion(versionCode);
	                
	                String apkLabel = packageInfo.applicationInfo.loadLabel(manager).toString();
	                appInfo.setName(apkLabel);
				}
            }
		}
		return appInfo;
	}
	
	//将应用商店数据和需要安装应用列表里相同应用做处理获得集合里添加在文件列表里
	public static List<AppInfo> setAppstoreInfos(Context mContext,
			List<AppInfo> appStoreList) {
		// Gives an empty list when MainApplication.allApplist is null. Otherwise each allApplist
		// entry whose package matches a store entry, ignoring case, is marked as a store app,
		// takes the store URI, and is moved from allApplist into the result.
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		if(MainApplication.allApplist != null){
			for(AppInfo appinfo1 : appStoreList){
				for(AppInfo appinfo2 : MainApplication.allApplist)
				{
					if(appinfo1.getPackageName().equalsIgnoreCase
							(appinfo2.getPackageName())){
						appinfo2.setAppStore(true);
						
						if(!TextUtils.isEmpty(appinfo1.getUri())){
							// The URI gets a trailing colon (0x3a) if it has none: "x" becomes
							// "x:" and "x:" stays as it is. An empty store URI leaves the entry's
							// own URI unchanged.
							if(appinfo1.getUri().charAt
								(appinfo1.getUri().length() -1) != 0x3a){
								StringBuffer stringBuffer = new StringBuffer();
								stringBuffer.append(appinfo1.getUri()).append(":");
								appinfo2.setUri(stringBuffer.toString());
							}
							else{
								appinfo2.setUri(appinfo1.getUri());
							}
						}
						appInfos.add(appinfo2);
					}
				}
			}
			if(appInfos.size() !=0 ){
				//应用商店应用列表去掉文件夹中相同元素
				MainApplication.allApplist.removeAll(appInfos);
			}
		}
		return appInfos;
	}
	
	/*判断应用是否已安装*/
	public synchronized static boolean isAppInstalled(Context mContext, String uri) {
	    // Being static synchronized, concurrent calls take turns on the class lock. With
	    // GET_UNINSTALLED_PACKAGES, a package removed with its data kept still counts as
	    // installed; only NameNotFoundException gives false.
	    PackageManager pm = mContext.getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
	       installed = true;
	    } catch(PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}
		
	//得到所有应用app列表
	public static boolean getAllappList(Context context) {
		// Creates allApplist if needed and appends to it without clearing it first, so a second
		// call adds every app again. System packages, this app's own package and three fixed
		// package names are skipped. The result is false only if an add throws, and apps added
		// before that stay in the list.
		boolean flag = false;
		//得到安装在手机上的应用列表
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		//过滤应用列表
		if (MainApplication.allApplist == null) {
			MainApplication.allApplist = new ArrayList<AppInfo>();
		}

		for (PackageInfo pi : apps) {

			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| pi.packageName.equals(context.getPackageName())
					|| pi.packageName.equalsIgnoreCase("com.ellaza.android.carnavi")
					|| pi.packageName.equalsIgnoreCase("cn.kuwo.kwmusiccar")
					|| pi.packageName.equalsIgnoreCase("com.meldeza.welink.appstore")) {
				continue;
			}
			AppInfo appInfo = new AppInfo();

			String pkgName = pi.packageName;
			appInfo.setPackageName(pkgName);

			String versionCode = "" + pi.versionCode;
			appInfo.setVersion(versionCode);

			String apkLabel = pi.applicationInfo.loadLabel(pm).toString();
			appInfo.setName(apkLabel);
			try{
				MainApplication.allApplist.add(appInfo);
			}catch(Exception e){
				return flag;
			}
		}
		flag = true;
		return flag;
	}
	
	
    //自定义应用，固定在文件夹中的
    public static List<AppInfo> addCustom(Context mContext){
        // Reads Configs.nameArray and Configs.appIconArrs at every index of Configs.packageArr, so
        // both arrays must be at least as long. The icon path stores the resource id as decimal
        // text, and entries are appended to MainApplication.saveAppList, which is also the list
        // returned.
        for (int i = 0; i < Configs.packageArr.length; i++) {
        	AppInfo appInfo = new AppInfo();
			// 程序名称
			appInfo.setName(Configs.nameArray[i]);
			// 程序包名
			appInfo.setPackageName(Configs.packageArr[i]);
			// 程序图标
			appInfo.setIconPath(String.valueOf(Configs.appIconArrs[i]));
			// 是否授权
			appInfo.setAuths(true);
			// 是否应用商店应用
			appInfo.setAppStore(true);
			// 设置是否是自己定义的工程
			appInfo.setCustom(true);
			
			// 默认设置版本号为空
			if(i==Configs.packageArr.length-1 || i==Configs.packageArr.length-2){
				// Only the last two entries get version "1": with five packages, indices 3 and 4
				// get "1" and the rest get an empty version.
				appInfo.setVersion("1");
			}else{
				appInfo.setVersion("");
			}
			
			MainApplication.saveAppList.add(appInfo);
		}
        
        return MainApplication.saveAppList;
    }

  //应用有效期内使用
	public static boolean getAuthApp2(List<AppInfo> listApp, AppInfo info){
		boolean flag = false;
		int endTime = 0;
		// Today as a yyyyMMdd integer makes later days compare larger, so an end date equal to
		// today still counts as valid.
		int h = Integer.parseInt(getStringToday());
		for (AppInfo app : listApp) {
			// Each entry's auth_end is parsed before the package check, so a non-numeric value
			// throws NumberFormatException even on an entry for another package.
			endTime = Integer.parseInt(app.getAuth_end());
			if(info.getPackageName().equalsIgnoreCase(app.getPackageName())){
				// The method returns true at the first case-insensitive match that has not
				// expired; an expired match does not end the search.
				if(endTime >= h){
					flag = true;
					return flag;
				}
			}
		}
		return flag;
	}
	
	public static boolean getAuthApp(List<String> listApp, String info){
		// A case-insensitive membership test; an empty list gives false.
		for(int i=0;i<listApp.size();i++){
			if(info.equalsIgnoreCase(listApp.get(i))){
				return true;
			}
		}
		return false;
	}
	
	public static boolean getAuthAppByPackage(List<AppInfo> listApp, String packageName){
		int endTime = 0;
		// Applies the same end-date rule as getAuthApp2, but is keyed by a package name string.
		int h = Integer.parseInt(getStringToday());
		for(int i=0;i<listApp.size();i++){
			AppInfo appInfo = listApp.get(i);
			endTime = Integer.parseInt(appInfo.getAuth_end());
			if(packageName.equalsIgnoreCase(appInfo.getPackageName())){
				if(endTime >= h){
					return true;
				}
			}
		}
		return false;
	}
	
	
	 public static  String getStringToday() {
 
			Date currentTime = new Date();
			
			// SimpleDateFormat uses the device's default time zone, so the value changes at local
			// midnight.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			
			String dateString = formatter.format(currentTime);
			
 
			return dateString;
 
	    }
	
	
	    public static String toString(File f) {
	    	// Returns null if the file cannot be opened or read, and the full text otherwise. The
	    	// text is read in 1024-char chunks while ready() reports input, and the reader is
	    	// closed in finally on both paths.
	    	String content = null;
	    	char[] buf = new char[1024];
	    	StringBuilder builder = new StringBuilder();
	    	FileReader fileReader = null;
	    	int len;
	    	try {
	    		fileReader = new FileReader(f);
	    		while (fileReader.ready()) {
	    			len = fileReader.read(buf);
	    			builder.append(buf,0,len);
	    		}
	    		content = builder.toString();
	    	}catch (FileNotFoundException e) {
	    		e.printStackTrace();
	    	}catch (IOException e) {
	    		e.printStackTrace();
	    	}finally{
	    		if(fileReader != null){
	    			try {
	    				fileReader.close();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    	return content;
	    }
	    
	    public static void toFile(String s, File f) {
	    	// A null string writes nothing and leaves any existing file as it was; write and close
	    	// errors are ignored, so a failed write gives no signal.
	    	if(s == null){
	    		return;
	    	}
	    	FileWriter fileWriter = null;
	    	try {
	    		fileWriter = new FileWriter(f);
	    		fileWriter.write(s);
	    		fileWriter.flush();
	    	}catch (IOException e) {
	    	}finally{
	    		if(fileWriter != null){
	    			try {
	    				fileWriter.close();
	    			} catch (IOException e) {
	    			}
	    		}
	    	}
	    }
	    
		public static class FileComparator implements Comparator<File>{
			@Override
			public int compare(File f1, File f2) {
				long fM1 = f1.lastModified();
				long fM2 = f2.lastModified();
				// Sorts files newest first by lastModified: a file modified at 200 comes before
				// one at 100. The explicit comparison avoids casting a long difference to int.
				return (fM1< fM2)? 1: (fM1> fM2)? -1 : 0;
			}
		}
		

	    public static Bitmap grey(Bitmap sourceImg) {

			int width = sourceImg.getWidth();

			int height = sourceImg.getHeight();

			int[] argb = new int[width * height];

			sourceImg.getPixels(argb, 0, width, 0, 0, width, height);

			int greyTotal = 51 * 100;

			int alphaTotal = 0x33 << 24;

			int grey = greyTotal / 100;

			// 非透明像素统一设为半透明
			for (int i = 0; i < argb.length; i++) {
				// Each non-zero pixel keeps its RGB and gets alpha 0x33, about 20% opacity:
				// 0xFF112233 becomes 0x33112233. Only pixels that are exactly zero stay unchanged,
				// so 0x00FFFFFF becomes faintly visible.
				if (argb[i] != 0) {
					argb[i] = alphaTotal | (argb[i] & 0xFFFFFF);
				}
			}

			// A new bitmap is built from the copied pixel array; the source bitmap's pixels are
			// not changed.
			sourceImg = Bitmap.createBitmap(argb, width, height,
					Bitmap.Config.ARGB_8888);

			return sourceImg;

		}
	    
	    public static void saveBitmap2File(File file, Bitmap mBitmap){
	        FileOutputStream fOut = null;  
	        try {  
	        	// Missing parent directories and the file itself are created before writing; an
	        	// IOException at any step is swallowed, so a failed save is silent.
	        	File tempFile = file.getParentFile();//得到文件的路径
	        	
	        	if(!tempFile.exists())
	        	{
	        		tempFile.mkdirs();
	        	}
	        	
	        	if(!file.exists())
	        	{
	        		file.createNewFile();
	        	}
	        	
	            fOut = new FileOutputStream(file);  
	            // PNG is lossless, so the quality value 80 does not change the output.
	            mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
	            fOut.flush();  
	        } catch (IOException e) {  
	        } finally {
	            if (fOut != null) {
	                try {  
	                    fOut.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }
	        }
	    }
	    
	    /**
	     * @function:方法一：将Drawable转化为Bitmap
	     */
	     public static Bitmap convertDrawable2BitmapSimple(Drawable drawable) {
	         // A null drawable gives null. Other drawables (adaptive icons) are drawn into a bitmap.
	         if (drawable == null || drawable instanceof BitmapDrawable) {
	             return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	         }
	         // The bitmap takes the drawable's intrinsic size; a drawable that reports -1 (no
	         // intrinsic size) makes createBitmap throw IllegalArgumentException.
	         Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	         drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	         drawable.draw(new android.graphics.Canvas(bitmap));
	         return bitmap;
	     }
}
