/*
 * Keeps the navigation app's settings and saved places in one private SharedPreferences file, all
 * through static methods over the shared sp field. initUserMsg must run before any other method,
 * because every read and write goes through sp. Simple settings are single keys with fixed
 * defaults, and home and company addresses are stored as JSON object text. Favorites, destination
 * history and search words are JSON array text that each add or update method parses, changes and
 * writes back with commit. The add methods keep each list at 20 entries by dropping the oldest.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.os.Build;

import com.ellaza.tts.mapdal.PoiFavorite;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储用户信息，SharedPreferences 
 */
public class UserMsg {
	
	/**
	 * Tolerance for matching favorites: two points are the same when both coordinates differ by
	 * less than this. History matching uses exact equality instead.
	 */
	private static final int POSITION_ERROR = 1000;	//错误的距离
	/**
	 * Stays null until initUserMsg runs, so any earlier call to another method throws
	 * NullPointerException.
	 */
	private static SharedPreferences sp;
	/**
	 * Only the first call's context is used; later calls leave the existing preferences object in
	 * place.
	 */
	public static void initUserMsg(Context context) {
		if(sp == null)
			sp = context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE);
		
	}
	
	
	public static void saveMyCarPosition(Point position){
		// The position is stored as two int keys, and commit writes synchronously; its boolean
		// result is ignored here as in every save method.
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("x", position.x);
		editor.putInt("y", position.y);
		editor.commit();
	}
	
	public static Point getMyCarPosition(){
		// Never returns null: fixed default coordinates are used when no position has been saved.
		Point position = new Point();
		position.x = sp.getInt("x", 11639722);
		position.y = sp.getInt("y", 3990960);
		return position;
	}
	
	public static void saveMapZoomLevel(int size){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("ZoomLevel", size);
		editor.commit();
	}
	
	public static int getMapZoomLevel(){
		// Returns -1 when no zoom level has been saved, so callers can tell "unset" from a real
		// level.
		return sp.getInt("ZoomLevel", -1);
	}
	
	
	public static void saveMapNaviType(int NaviType){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("NaviType", NaviType);
		editor.commit();
	}
	
	public static int getMapNaviType(){
		// Defaults to 2 when unset.
		return sp.getInt("NaviType", 2); 
	}
	
	
	
	public static void saveEnableTmc(boolean enableTmc){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("enableTmc", enableTmc);
		editor.commit();
	}
	
	public static boolean getEnableTmc(){
		// Defaults to true, so the feature is on until it is explicitly saved as false.
		return sp.getBoolean("enableTmc", true);
	}
	
	
	
	
	/**
	 * 语音播报设置
	 * @param Enable
	 */
	public static void saveTmcSpekerEnable(boolean Enable){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("TmcSpekerEnable", Enable);
		editor.commit();
	}
	
	public static boolean getTmcSpekerEnable(){
		return sp.getBoolean("TmcSpekerEnable", true);
	}
	
	
	/**
	 * 电子眼播报设置
	 * @param Enable
	 */
	public static void saveEyeSpekerEnable(boolean Enable){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("EyeSpekerEnable", Enable);
		editor.commit();
	}
	public static boolean getEyeSpekerEnable(){
		return sp.getBoolean("EyeSpekerEnable", true);
	}
	
	
	public static void saveSpekerMode(int mode){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("SpekerMode", mode);
		editor.commit();
	}
	public static int getSpekerMode(){
		// Defaults to 1 when no mode has been saved.
		return sp.getInt("SpekerMode", 1);
	}
	
	
	
	
	/**
	 * 播报位置点打扰
	 * @param Enable
	 */
	public static void saveLocationMsgDisturbEnable(boolean Enable){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("LocationMsgDisturbEnable", Enable);
		editor.commit();
	}
	public static boolean getLocationMsgDisturbEnable(){
		// Defaults to false, like the next two settings.
		return sp.getBoolean("LocationMsgDisturbEnable", false);
	}
	
	
	/**
	 * 手动放大一级
	 * @param Enable
	 */
	public static void saveHandMapZoomEnable(boolean Enable){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("HandMapZoomEnable", Enable);
		editor.commit();
	}
	public static boolean getHandMapZoomEnable(){
		return sp.getBoolean("HandMapZoomEnable", false);
	}
	
	/**
	 * 离线线路查询
	 * @param Enable
	 */
	public static void saveSearchRouteOffline(boolean Enable){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("SearchRouteOfflineEnable", Enable);
		editor.commit();
	}
	public static boolean getSearchRouteOffline(){
		return sp.getBoolean("SearchRouteOfflineEnable", false);
	}
	
	
	
	/**
	 * 夜间模式的保存
	 * @param MapNightMode
	 */
	public static void saveMapNightMode(int MapNightMode){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("MapNightMode", MapNightMode);
		editor.commit();
	}
	public static int getMapNightMode(){
		// Defaults to 1 when unset.
		return sp.getInt("MapNightMode", 1);
	}
	
	
	
	
	
	/**
	 * 以下为线路计算
	 */
	public static void setCongestion(boolean isCongestion) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isCongestion", isCongestion);
		editor.commit();
	}
	
	/**
	 * 是否躲避拥堵
	 * @return
	 */
	public static boolean getCongestion() {
		// The route settings that follow are flags plus the rule int, and all default to off or 0.
		return sp.getBoolean("isCongestion", false);
	}
	
	public static void setHighSpeed(boolean isHighSpeed) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isHighSpeed", isHighSpeed);
		editor.commit();
	}
	
	public static boolean getHighSpeed() {
		return sp.getBoolean("isHighSpeed", false);
	}
	
	
	
	
	
	public static void setFerry(boolean isFerry) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFerry", isFerry);
		editor.commit();
	}
	
	public static boolean getFerry() {
		return sp.getBoolean("isFerry", false);
	}
	
	/**
	 * 最优路线，最经济、最优时间
	 * 默认 普通路线
	 * @param rule
	 */
	public static void setRouteRule(int rule) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("rule", rule);
		editor.commit();
	}
	
	public static int getRule() {
		// The key is the plain string "rule", which setRouteRule writes.
		return sp.getInt("rule", 0);
	}
	
	
	public static void setSimSpeed(int SimSpeed){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("SimSpeed", SimSpeed);
		editor.commit();
	}
	
	public static int getSimSpeed(){
		// Defaults to 3 when no speed has been saved.
		return sp.getInt("SimSpeed", 3);
	}
	
	/**
	 * 家的位置
	 * @param poi
	 */
	public static void saveHomeAddress(PoiFavorite  poi){
		SharedPreferences.Editor editor = sp.edit();
		// Stored as JSON text with name, address, x and y, so poi and poi.pos must be non-null.
		editor.putString("HomeAddress", PoiFavoriteToJson(poi).toString());
		editor.commit();
	}
	
	public static PoiFavorite getHomeAddress(){
		// With nothing saved the default is null, and jsonToPoiFavorite then returns null.
		String str = sp.getString("HomeAddress", null);
			return jsonToPoiFavorite(str);
	}
	
	
	/**
	 * 公司位置
	 * @param poi
	 */
	public static void saveComAddress(PoiFavorite  poi){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ComAddress", PoiFavoriteToJson(poi).toString());
		editor.commit();
	}
	
	public static PoiFavorite getComAddress(){
		String str = sp.getString("ComAddress", null);
		return jsonToPoiFavorite(str);
	}
	
	
	
	
	
	/*以下为要成对修改的部分*/
	private static JSONObject PoiFavoriteToJson(PoiFavorite  poi){
		// Builds the flat object that jsonToPoiFavorite and the list methods read back. Returns
		// null if a put fails.
		JSONObject jsonPoi = null;
		try {		
			jsonPoi = new JSONObject();
			// With org.json, putting a null value drops the key, so a null name or address comes
			// back as an empty string through optString.
			jsonPoi.put("name", poi.name);
			jsonPoi.put("address", poi.address);
			jsonPoi.put("x", poi.pos.x);
			jsonPoi.put("y", poi.pos.y);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonPoi = null;
		}
		
		return jsonPoi;
	}
	
	/**
	 * Returns null for null input, for malformed JSON, or when x or y is missing, since getInt
	 * throws in that case. Name and address use optString, so missing values become "".
	 */
	public static PoiFavorite jsonToPoiFavorite(String str){
		PoiFavorite poiFavorite = null;
		if(str != null)
			try {
				JSONObject jsonObject = new JSONObject(str);
					Point point = new Point(jsonObject.getInt("x"), jsonObject.getInt("y"));
					poiFavorite = new PoiFavorite(point);
					poiFavorite.address = jsonObject.optString("address");
					poiFavorite.name = jsonObject.optString("name");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return poiFavorite;
	}
	
	/**
	 * 常去地点的保存
	 */
	
	public static void addFav(PoiFavorite poi) {// 添加收藏点
		// Appends without checking for duplicates; callers use hasFavByPoi for that. With 20 or
		// more stored entries, index 0 (the oldest) is removed first. For example, 20 entries
		// become 19 and then 20 again after the append.
		String favorite = sp.getString("fav", null);
		JSONArray jsonArray = null;
		if (favorite == null) {
			jsonArray = new JSONArray();
		} else {
			try {
				jsonArray = new JSONArray(favorite);
				if (jsonArray.length() >= 20) {
					removeJSONArray(0, jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonArray.put(PoiFavoriteToJson(poi));
		Editor sharedPreferences1 = sp.edit();
		sharedPreferences1.putString("fav", jsonArray.toString());
		sharedPreferences1.commit();
	}

	/**
	 * Returns false when nothing is stored, when poi is null, or on a parse error.
	 */
	public static boolean hasFavByPoi(PoiFavorite poi) {
		String favorite = sp.getString("fav", null);
		if (favorite != null && poi != null) {
			try {
				JSONArray jsonArray = new JSONArray(favorite);
				JSONObject jobj = null;
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jobj = jsonArray.getJSONObject(i);
						// Matches on both near-equal coordinates and an exact name. Stored x
						// 100500 against 101400 gives a difference of 900, which matches; against
						// 101500 the difference is 1000, which does not. poi.name must be
						// non-null.
						if (Math.abs(poi.pos.x - jobj.getInt("x")) < POSITION_ERROR
								&& Math.abs(poi.pos.y - jobj.getInt("y")) < POSITION_ERROR
								&& poi.name.equals(jobj.getString("name"))) {
							return true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Uses the same matching rule as hasFavByPoi but has no null check on poi. Only the first
	 * matching entry is removed, and nothing is written when none matches.
	 */
	public static void deleteFavByPoi(PoiFavorite poi) {
		String favorite = sp.getString("fav", null);
		if (favorite != null) {
			try {
				JSONArray jsonArray = new JSONArray(favorite);
				JSONObject jobj = null;
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jobj = jsonArray.getJSONObject(i);
						if (Math.abs(poi.pos.x - jobj.getInt("x")) < POSITION_ERROR
								&& Math.abs(poi.pos.y - jobj.getInt("y")) < POSITION_ERROR
								&& poi.name.equals(jobj.getString("name"))) {
							// Writes and returns at once, so the loop never continues over the
							// shifted indexes left by the removal.
							removeJSONArray(i, jsonArray);
							Editor sharedPreferences1 = sp.edit();
							sharedPreferences1.putString("fav",
									jsonArray.toString());
							sharedPreferences1.commit();
							return;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getFav() {
		// Raw JSON array text, or null when no favorite was ever added.
		String favorite = sp.getString("fav", null);
		return favorite;
	}
	
	
	/**
	 * 最近搜索设置
	 */
	public static void addHisDest(PoiFavorite poi){// 添加历史目的地
		// Same cap of 20 with oldest-first removal as addFav. It also adds no duplicate check;
		// hasHisDestByPoi and updateDestPoi cover that.
		String favorite = sp.getString("HisDest", null);
		JSONArray jsonArray = null;
		if (favorite == null) {
			jsonArray = new JSONArray();
		} else {
			try {
				jsonArray = new JSONArray(favorite);
				if (jsonArray.length() >= 20) {
					removeJSONArray(0, jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonArray.put(PoiFavoriteToJson(poi));
		Editor sharedPreferences1 = sp.edit();
		sharedPreferences1.putString("HisDest", jsonArray.toString());
		sharedPreferences1.commit();
	}
	
	
	public static boolean hasHisDestByPoi(PoiFavorite poi) {
		String favorite = sp.getString("HisDest", null);
		if (favorite != null) {
			try {
				JSONArray jsonArray = new JSONArray(favorite);
				JSONObject jobj = null;
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jobj = jsonArray.getJSONObject(i);
						// History matches on exact coordinates only; the name is ignored.
						if (poi.pos.x == jobj.getInt("x") && poi.pos.y == jobj.getInt("y")) {
							return true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}


	/**
	 * Moves an existing destination to the end of the array, making it the most recent, or appends
	 * it if absent. This path has no 20-entry check, unlike addHisDest. Does nothing when no
	 * history is stored.
	 */
	public static void updateDestPoi(PoiFavorite poi) {
		String favorite = sp.getString("HisDest", null);
		if (favorite != null) {
			JSONArray jsonArray= null;
			try {
				jsonArray = new JSONArray(favorite);
				JSONObject jobj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					jobj = jsonArray.getJSONObject(i);
					if (poi.pos.x == jobj.getInt("x") && poi.pos.y == jobj.getInt("y")){
						removeJSONArray(i, jsonArray);
						// Only the first exact match is removed before the fresh copy is appended.
						break;
					}
				}
				jsonArray.put(PoiFavoriteToJson(poi));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Editor sharedPreferences1 = sp.edit();
			sharedPreferences1.putString("HisDest", jsonArray.toString());
			sharedPreferences1.commit();
		}
		
	}
	
	 //api 19 以下使用 使用api 19 以上系统 使用系统API
	@SuppressWarnings("unchecked")
	public static void removeJSONArray(int index, JSONArray array) {
       // A negative index or null array is ignored silently.
       if (index < 0 || array == null) {
           return;
       }
       
       try {
			if ( Build.VERSION.SDK_INT < 19) {// Build.VERSION_CODES.KITKAT
			       Field valuesField = JSONArray.class.getDeclaredField("values");
			       valuesField.setAccessible(true);
			       List<Object> values =  (List<Object>) valuesField.get(array);
			       // An index past the end is ignored on this path.
			       if (index< values.size()){ 
			    	   values.remove(index);
			       }
			} else {
				array.remove(index);
			}
		} catch (Exception e) {
		}
   }
	
	/**
	 * Removing the key makes getHisDest return null, and the next addHisDest then starts a new
	 * array.
	 */
	public static void deleteAllHisDest(){
		Editor sharedPreferences1 = sp.edit();
		sharedPreferences1.remove("HisDest");
		sharedPreferences1.commit();
	}

	public static String getHisDest() {
		return sp.getString("HisDest", null);
	}
	
	
	/**
	 * 搜索关键字的保存设置
	 */
	private static JSONObject suggestWordToJson(String word){
		JSONObject jsonPoi = null;
		try {		
			jsonPoi = new JSONObject();
			jsonPoi.put("word", word);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonPoi = null;
		}
		return jsonPoi;
	}
	
	/**
	 * Like the other lists, it drops the oldest word once 20 are stored and never checks for
	 * duplicates.
	 */
	public static void addSuggestWord(String word) {
		String favorite = sp.getString("SuggestWord", null);
		JSONArray jsonArray = null;
		if (favorite == null) {
			jsonArray = new JSONArray();
		} else {
			try {
				jsonArray = new JSONArray(favorite);
				if (jsonArray.length() >= 20) {
					removeJSONArray(0, jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonArray.put(suggestWordToJson(word));
		Editor sharedPreferences1 = sp.edit();
		sharedPreferences1.putString("SuggestWord", jsonArray.toString());
		sharedPreferences1.commit();
	}
	public static boolean hasSuggestByWord(String word) {
		String favorite = sp.getString("SuggestWord", null);
		if (favorite != null) {
			try {
				JSONArray jsonArray = new JSONArray(favorite);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// The comparison is exact and case-sensitive, and word must be non-null.
						if (word.equals(jsonArray.getJSONObject(i).getString("word"))) {
							return true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Moves the word to the end of the list by removing its first occurrence and appending a fresh
	 * entry. A word not yet present is simply appended, with no cap.
	 */
	public static void updateSuggestWord(String word) {
		String favorite = sp.getString("SuggestWord", null);
		if (favorite != null) {
			JSONArray jsonArray= null;
			try {
				jsonArray = new JSONArray(favorite);
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString throws for an entry without "word", which skips the append but
					// still reaches the write below.
					if (jsonArray.getJSONObject(i).getString("word").equals(word)){
						removeJSONArray(i, jsonArray);
						break;
					}
				}
				jsonArray.put(suggestWordToJson(word));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Editor sharedPreferences1 = sp.edit();
			sharedPreferences1.putString("SuggestWord", jsonArray.toString());
			sharedPreferences1.commit();
		}
		
	}
	public static void deleteAllSuggestWord(){
		Editor sharedPreferences1 = sp.edit();
		sharedPreferences1.remove("SuggestWord");
		sharedPreferences1.commit();
	}
	/**
	 * Raw JSON array text of {"word": ...} objects, or null.
	 */
	public static String getSuggestWords() {
		return sp.getString("SuggestWord", null);
	}

	/**
	 * 是否退出导航路线
	 * @param isExitNaviRoute
	 */
	public static void saveExitNaviRoute(boolean isExitNaviRoute) {
		Editor editor = sp.edit();
		editor.putBoolean("isExitNaviRoute", isExitNaviRoute);
		editor.commit();
	}
	
	public static boolean isExitNaviRoute() {
		// Defaults to true when never saved.
		return sp.getBoolean("isExitNaviRoute", true);
	}
	
	
}
