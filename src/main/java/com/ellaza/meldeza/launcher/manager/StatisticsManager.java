/*
 * Reports launcher usage to the MapbarMobStat statistics library. The library calls are wrapped so
 * that any exception is only printed. Most methods pass one value straight through. The rest time
 * modules: onEvent_ModuleTime keeps each module's start time in a StatisticsConstants field, where
 * zero means not running, keeps the label in moduleList, and reports elapsed seconds on stop.
 * onShowPageModuleTime takes a code from getCurrentModuleType, starts one module's timer and ends
 * the others. onStopModuleTime parks some running labels in tempList so a later onStartModuleTime
 * can restart them, while onDestoryModuleTime ends every running one.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.location.Location;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticsManager {
	/**
	 * Labels whose timers are currently running. onEvent_ModuleTime adds a label on start only if
	 * it is absent and removes it on stop, so each label appears at most once.
	 */
	private static List<String> moduleList = new ArrayList<String>();//存储模块名称
	/**
	 * Labels paused by onStopModuleTime and waiting for onStartModuleTime to restart them. The
	 * list is emptied after each restart.
	 */
	private static List<String> tempList = new ArrayList<String>();
	
	/**
	 * 统计终端(TerminalUid)唯一标识
	 * @param guid
	 */
	public static void onEvent_Terminal_UID(String guid){
		// Calls made while the flag is false are dropped, not queued, and nothing is retried once
		// it turns true.
		if(MainApplication.isInitMobstat){
			try{
				// The identifier is attached under the header key Terminal_UID rather than sent as
				// an event.
				MapbarMobStat.putHeaderExtend("Terminal_UID", guid);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 记录页面活动
	 */
	public static void onStatisticsPageStart(Context mContext,String pageName) {
 		if(MainApplication.isInitMobstat){
 			try{
 				// onStatisticsPageEnd passes the same context and page name to onPageEnd, so the
 				// two calls bracket one page visit.
 				MapbarMobStat.onPageStart(mContext, pageName);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}

	public static void onStatisticsPageEnd(Context mContext,String pageName) {
 		if(MainApplication.isInitMobstat){
 			try{
 				MapbarMobStat.onPageEnd(mContext, pageName);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}
	
	/**
	 * 模块打开 次数
	 */
	public static void onEvent_ModuleOpen(Context mContext,String value){
 		if(MainApplication.isInitMobstat){
 			try{
 				// Counts one opening per call, with value as the event label; no timing is
 				// involved.
 				MapbarMobStat.onEvent(mContext, "A_Event_ModuleOpen", value);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}
	
	/**
	 * 根据当前页面处于哪个模块标识，获取模块类型
	 * @param mainActivity
	 * @return
	 */
	public static int getCurrentModuleType(MainActivity mainActivity){
		int moduleType;
		// Maps the page position reported by MainActivity to a module code that
		// onShowPageModuleTime understands: 1000 phone, 1001 dynamic nearby, 1002 rescue, 1003
		// navigation, 1004 and 1005 for two further pages, and 1006 for any other position.
		int position = mainActivity.getCurrentPagePosition();
		switch (position) {
		case 3:
			//通话
			moduleType = 1000;
			break;
		case 10002:
			//动态周边
			moduleType = 1001;
			break;
		case 10004:
		case 20005:
			//导航
			moduleType = 1003;
			break;
		case 10007:
		case 10008:
		case 10009:
		case 10010:
		case 10012:
			//救援
			moduleType = 1002;
			break;
		case 10016:
			moduleType = 1005;
			break;
		case 10017:
			moduleType = 1004;
			break;
		case 20001:
			// Position 20001 is shared. While OutCallNaviManager.isNearBySearchView() is true the
			// page counts as dynamic nearby (1001); otherwise it counts as navigation (1003).
			if(OutCallNaviManager.isNearBySearchView()){
				moduleType = 1001;
			}else{
				moduleType = 1003;
			}
			break;
		default:
			// Unknown positions fall to 1006, which onShowPageModuleTime uses only to end timers.
			moduleType = 1006;
			break;
		}
		
		return moduleType;
	}

	/**
	 * 模块切换时，统计每个模块使用时间
	 * @param mContext
	 * @param isStart
	 * @param moduleType
	 */
	public static void onShowPageModuleTime(Context mContext,boolean isStart,int moduleType){
		if(MainApplication.isInitMobstat){
			// For codes 1000 to 1003, a start begins that module's timer and ends the other three,
			// and a stop ends only that module's timer. Codes 1004 and 1005 end all four timers on
			// start and ignore stop, 1006 ends them only on stop, and any other code does nothing.
			// Each call reads its own System.currentTimeMillis(), so the times differ slightly.
			switch (moduleType) {
			case 1000:
				if(isStart){
					//通话
					onEvent_ModuleTime(mContext, "Module_Phone_Time",true, System.currentTimeMillis());
					//停止动态周边
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",false, System.currentTimeMillis());
					//停止救援
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
					//停止导航
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						// Reached only when no navigation is running and no route exists. During
						// guidance, or with a planned route, the navigation timer keeps counting
						// across page switches.
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",false, System.currentTimeMillis());
					}
				}else{
					onEvent_ModuleTime(mContext, "Module_Phone_Time",false, System.currentTimeMillis());
				}
				break;
			case 1001:
				if(isStart){
					//动态周边
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",true, System.currentTimeMillis());
					//停止救援
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
					//停止通话
					onEvent_ModuleTime(mContext, "Module_Phone_Time",false, System.currentTimeMillis());
					//停止导航
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",false, System.currentTimeMillis());
					}
				}else{
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",false, System.currentTimeMillis());
				}
				
				break;
			case 1002:
				if(isStart){
					//救援
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",true, System.currentTimeMillis());
					//停止动态周边
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",false, System.currentTimeMillis());
					//停止通话
					onEvent_ModuleTime(mContext, "Module_Phone_Time",false, System.currentTimeMillis());
					//停止导航
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",false, System.currentTimeMillis());
					}
				}else{
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
				}
				
				break;
			case 1003:
				if(isStart){
					//导航
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						// While navigation runs or a route exists, the timer is neither started
						// nor reset here; the stop branch below uses the same test.
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",true, System.currentTimeMillis());
					}
					//停止动态周边
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",false, System.currentTimeMillis());
					//停止通话
					onEvent_ModuleTime(mContext, "Module_Phone_Time",false, System.currentTimeMillis());
					//停止救援
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
				}else{
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",false, System.currentTimeMillis());
					}
				}
				
				break;
			case 1004:
				if(isStart){
					//停止动态周边
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",false, System.currentTimeMillis());
					//停止通话
					onEvent_ModuleTime(mContext, "Module_Phone_Time",false, System.currentTimeMillis());
					//停止救援
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
					//停止导航
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",false, System.currentTimeMillis());
					}
				}
				break;
			case 1005:
				if(isStart){
					//停止动态周边
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",false, System.currentTimeMillis());
					//停止通话
					onEvent_ModuleTime(mContext, "Module_Phone_Time",false, System.currentTimeMillis());
					//停止救援
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
					//停止导航
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",false, System.currentTimeMillis());
					}
				}
				break;
			case 1006:
				// Code 1006 works the other way round from the rest: nothing happens on start, and
				// on stop all four page timers end.
				if(!isStart){
					//停止动态周边
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time",false, System.currentTimeMillis());
					//停止通话
					onEvent_ModuleTime(mContext, "Module_Phone_Time",false, System.currentTimeMillis());
					//停止救援
					onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
					//停止导航
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time",false, System.currentTimeMillis());
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 开始所有模块时间统计
	 * @param mContext
	 * @param time
	 */
	public static void onStartModuleTime(Context mContext,long time) {
		if(MainApplication.isInitMobstat){
			// Restarts every parked label at the same time value, then clears the list. Called
			// without an earlier stop, it does nothing; a label whose timer is already running is
			// left unchanged by onEvent_ModuleTime.
			if(tempList !=null && tempList.size() >= 0){
				for(int i =0;i< tempList.size();i++){
					onEvent_ModuleTime(mContext, tempList.get(i),true, time);
				}
				tempList.clear();
			}
		}
	}
	
	/**
	 * 统计车机各模块使用时间
	 * @param mContext
	 * @param time
	 */
	public static void onStopModuleTime(Context mContext,long time) {
 		if(MainApplication.isInitMobstat){
 			if(moduleList !=null && moduleList.size() >= 0){
 				// 遍历副本，onEvent_ModuleTime 会从 moduleList 中移除条目
 				List<String> labels = new ArrayList<String>(moduleList);
 				for(int i =0;i< labels.size();i++){
 					String eventLabel = labels.get(i);
 					// Voice, message, navigation, group navigation and the three music labels are
 					// neither stopped nor parked, so they keep counting until onDestoryModuleTime
 					// or an explicit stop.
 					if("Module_Voice_Time".equals(eventLabel) || "Module_MeldeZaMessage_Time".equals(eventLabel) || "Module_Navigation_Time".equals(eventLabel)
 							|| "Module_GroupNavigation_Time".equals(eventLabel) || "Module_LocalMusic_Time".equals(eventLabel) 
 							|| "Module_QQMusic_Time".equals(eventLabel) || "Module_KuwoMusic_Time".equals(eventLabel)){
 						continue;
 					}
 					
 					// The phone timer is also kept running while
 					// StatisticsConstants.ModuleType_Phone_Process is true.
 					if("Module_Phone_Time".equals(eventLabel) && StatisticsConstants.ModuleType_Phone_Process){
 						continue;
 					}
 					// Each label is parked before it is stopped so that onStartModuleTime can
 					// resume it. For example, with moduleList holding phone, rescue and navigation
 					// and the phone flag false, phone and rescue are reported and parked while
 					// navigation keeps counting.
 					tempList.add(eventLabel);
 					onEvent_ModuleTime(mContext, eventLabel,false, time);
 				}
 			}
 		}
	}
	
	/**
	 * 销毁主页面后，统计车机各模块使用时间
	 * @param mContext
	 * @param time
	 */
	public static void onDestoryModuleTime(Context mContext,long time) {
 		if(MainApplication.isInitMobstat){
 			if(moduleList !=null && moduleList.size() >= 0){
 				// 遍历副本，onEvent_ModuleTime 会从 moduleList 中移除条目
 				List<String> labels = new ArrayList<String>(moduleList);
 				for(int i =0;i< labels.size();i++){
 					String eventLabel = labels.get(i);
 					// Ends every running timer at the same time, including those onStopModuleTime
 					// skips. tempList is not cleared, so a later onStartModuleTime would still
 					// restart labels parked earlier.
 					onEvent_ModuleTime(mContext, eventLabel,false, time);
 				}
 			}
 		}
	}
	
	/**
	 * Core timer for one module label. A start records time in that label's StatisticsConstants
	 * field only if the field is zero, so a repeated start keeps the first time. A stop reports
	 * only if the field is non-zero, so a stop without a start is ignored. Labels not listed below
	 * are ignored.
	 */
	public static void onEvent_ModuleTime(Context mContext,String eventLabel,boolean isStart,long time){
 		if(MainApplication.isInitMobstat){
 			try{
 				if("Module_TrafficSimpleDiagram_Time".equals(eventLabel)){
 					// Zero marks an idle timer, so a start at time 0 leaves the slot idle and the
 					// next start overwrites it.
 					if(isStart && StatisticsConstants.Time_ModuleTraffic_ModuleTime == 0){
						StatisticsConstants.Time_ModuleTraffic_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_ModuleTraffic_ModuleTime != 0){
						// Elapsed time is reported in whole seconds, truncated: started at 10,000
						// ms and stopped at 75,500 ms gives 65,500 / 1000 = 65.
						long moduleTime = (time-StatisticsConstants.Time_ModuleTraffic_ModuleTime)/1000;
						// The label is passed both as the event id and as the event value; the
						// same pattern repeats in each branch below.
						MapbarMobStat.onEvent(mContext, "Module_TrafficSimpleDiagram_Time", eventLabel, moduleTime);
						// Resetting the field to zero and removing the label keep the field and
						// moduleList in step, which onStopModuleTime and onDestoryModuleTime rely
						// on when they walk moduleList.
						StatisticsConstants.Time_ModuleTraffic_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_Phone_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_Phone_ModuleTime == 0){
						StatisticsConstants.Time_Phone_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_Phone_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_Phone_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_Phone_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_Phone_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_Voice_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_Voice_ModuleTime == 0){
						StatisticsConstants.Time_Voice_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_Voice_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_Voice_ModuleTime)/1000;
						// Unlike the other branches, the event id here is not the label itself but
						// the string given on this line, so reports for voice time appear under
						// that id.
						MapbarMobStat.onEvent(mContext, "Moudle_MeldeZaVoice_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_Voice_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_MeldeZaMessage_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_MeldeZaMessage_ModuleTime == 0){
						StatisticsConstants.Time_MeldeZaMessage_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_MeldeZaMessage_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_MeldeZaMessage_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_MeldeZaMessage_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_MeldeZaMessage_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_DynamicNearby_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_DynamicNearby_ModuleTime == 0){
						StatisticsConstants.Time_DynamicNearby_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_DynamicNearby_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_DynamicNearby_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_DynamicNearby_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_DynamicNearby_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_Rescue_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_Rescue_ModuleTime == 0){
						StatisticsConstants.Time_Rescue_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_Rescue_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_Rescue_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_Rescue_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_Rescue_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_LocalMusic_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_LocalMusic_ModuleTime == 0){
						StatisticsConstants.Time_LocalMusic_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_LocalMusic_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_LocalMusic_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_LocalMusic_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_LocalMusic_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_QQMusic_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_QQMusic_ModuleTime == 0){
						StatisticsConstants.Time_QQMusic_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_QQMusic_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_QQMusic_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_QQMusic_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_QQMusic_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_KuwoMusic_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_KuwoMusic_ModuleTime == 0){
						StatisticsConstants.Time_KuwoMusic_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_KuwoMusic_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_KuwoMusic_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_KuwoMusic_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_KuwoMusic_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_Navigation_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_Navigation_ModuleTime == 0){
						StatisticsConstants.Time_Navigation_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_Navigation_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_Navigation_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_Navigation_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_Navigation_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}else if("Module_GroupNavigation_Time".equals(eventLabel)){
 					if(isStart && StatisticsConstants.Time_GroupNavigation_ModuleTime == 0){
						StatisticsConstants.Time_GroupNavigation_ModuleTime = time;
						if(!moduleList.contains(eventLabel)){
							moduleList.add(eventLabel);
						}
					}else if(!isStart && StatisticsConstants.Time_GroupNavigation_ModuleTime != 0){
						long moduleTime = (time-StatisticsConstants.Time_GroupNavigation_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_GroupNavigation_Time", eventLabel, moduleTime);
						StatisticsConstants.Time_GroupNavigation_ModuleTime = 0;
						moduleList.remove(eventLabel);
					}
 				}
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}
	
	/**
	 * 车机启动方式
	 * @param mContext
	 * @param value
	 */
	public static void onEvent_StartLauncher(Context mContext,String value){
 		if(MainApplication.isInitMobstat){
 			try{
 				// Sends a one-entry map keyed Start_Model, building a new map on each call.
 				HashMap<String, String> extra = new HashMap<String, String>();
				extra.put("Start_Model", value);
				MapbarMobStat.onEventKv(mContext, "A_Event_StartLauncher", extra);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}
	
	/**
	 * 服务点击次数
	 * @param mContext
	 * @param value
	 */
	public static void onEvent_Click_OpenApp(Context mContext,String value){
 		if(MainApplication.isInitMobstat){
 			try{
 				HashMap<String, String> extra = new HashMap<String, String>();
				extra.put("Click_Open", value);
				// onEvent_Click_OpenApp and onEvent_Aitalk_OpenApp both report A_Event_OpenApp and
				// differ only in the map key, Click_Open versus Aitalk_Open, which separates taps
				// from voice launches.
				MapbarMobStat.onEventKv(mContext, "A_Event_OpenApp", extra);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}
	
	/**
	 * 语音打开应用统计(服务点击次数)
	 * @param mContext
	 * @param value
	 */
	public static void onEvent_Aitalk_OpenApp(Context mContext,String value){
 		if(MainApplication.isInitMobstat){
 			try{
 				HashMap<String, String> extra = new HashMap<String, String>();
				extra.put("Aitalk_Open", value);
				MapbarMobStat.onEventKv(mContext, "A_Event_OpenApp", extra);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}

	/**
	 * 布局上控件点击统计
	 * @param mContext
	 * @param value
	 */
	public static void onEvent_View_OnClick(Context mContext,String value){
 		if(MainApplication.isInitMobstat){
 			try{
 				HashMap<String, String> extra = new HashMap<String, String>();
				extra.put("Launcher_OnClick", value);
				// Every control click shares one event id; the value under Launcher_OnClick is the
				// only thing that tells clicks apart.
				MapbarMobStat.onEventKv(mContext, "A_Event_OnClick", extra);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}
	
	/**
	 * 连接时长统计，按时间区间上报
	 * @param mContext
	 * @param time
	 */
	public static void onEvent_LinkTime_Launcher(Context mContext,long time){
 		if(MainApplication.isInitMobstat){
 			try{
 				// The raw duration in milliseconds is not sent, only its bucket from getLongTime;
 				// for example, 150,000 ms becomes "2-3分钟".
 				String value = getLongTime(time);
 				HashMap<String, String> extra = new HashMap<String, String>();
 				extra.put("Link_Time", value);
				MapbarMobStat.onEventKv(mContext, "A_Event_LinkTime", extra);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
	}
	
	/**
	 * 统计用户位置信息
	 * 
	 * @param location
	 *            :位置信息
	 * 
	 */
	public static void onEvent_Upload_Location(Location location) {
		if (MainApplication.isInitMobstat) {
			try {
				double lat = location.getLatitude(); // 纬度
				double lon = location.getLongitude(); // 经度
				double accuracy = location.getAccuracy(); // 精度
				double altitude = location.getAltitude(); // 海拔高度
				long location_time = location.getTime(); // 定位获得的时间
				// If the location or its extras bundle is null, the resulting exception is caught
				// below and no location is set.
				String city = location.getExtras().getString("city"); // 城市信息
				MapbarMobStat.setLocationInfo(lat, lon, accuracy, altitude, location_time, city);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将毫秒时长转换为统计用的时间区间文字
	 * @param time 毫秒
	 * @return
	 */
	private static String getLongTime(long time){
		String value = "0分钟";
		// Each bucket includes its upper bound: exactly 60,000 ms is "0-1分钟", while 60,001 ms is
		// "1-2分钟". Zero and negative durations land in the first bucket. Buckets widen from 1
		// minute up to 6 minutes, then 2 minutes, then 5 and 10 minutes, then 1 hour.
		if(time <=60000){
			value = "0-1分钟";
		}else if(time >60000 && time<=120000){
			value = "1-2分钟";
		}else if(time >120000 && time<=180000){
			value = "2-3分钟";
		}else if(time >180000 && time<=240000){
			value = "3-4分钟";
		}else if(time >240000 && time<=300000){
			value = "4-5分钟";
		}else if(time >300000 && time<=360000){
			value = "5-6分钟";
		}else if(time >360000 && time<=480000){
			value = "6-8分钟";
		}else if(time >480000 && time<=600000){
			value = "8-10分钟";
		}else if(time >600000 && time<=900000){
			value = "10-15分钟";
		}else if(time >900000 && time<=1200000){
			value = "15-20分钟";
		}else if(time >1200000 && time<=1800000){
			value = "20-30分钟";
		}else if(time >1800000 && time<=2400000){
			value = "30-40分钟";
		}else if(time >2400000 && time<=3000000){
			value = "40-50分钟";
		}else if(time >3000000 && time<=3600000){
			value = "50-1小时";
		}else if(time >3600000 && time<=7200000){
			value = "1-2小时";
		}else if(time >7200000 && time<=10800000){
			value = "2-3小时";
		}else if(time >10800000 && time<=14400000){
			value = "3-4小时";
		}else if(time >14400000){
			// Anything above 14,400,000 ms (4 hours) goes to the single open-ended bucket.
			value = "4小时以上";
		}
		return value;
	}
}
