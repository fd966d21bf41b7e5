/*
 * String helpers: two-digit padding, date formatting and comparison, Java serialization of scene
 * lists to Base64 and back, rewriting chat text (span emoji tags, @mentions), URL extraction,
 * width-aware truncation, location-share captions, a digit check and push-payload JSON parsing.
 * The two regex patterns are compiled once as static fields and shared by the emoji and mention
 * methods. aiteFormat is the only method that reads platform state, through PlatformManager.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ellaza.android.aitalk.AitalkBean;
import com.ellaza.meldeza.launcher.bean.CustomContentBean;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.WebWXPlatform;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * The lazy .*? makes each span tag match on its own, even when several sit in one string.
	 * AI_TE matches '@', the following non-space run and at most one whitespace character.
	 */
	private static Pattern EMOJI = Pattern.compile("<span.*?></span>");
	private static Pattern AI_TE = Pattern.compile("@[^\\s]+\\s?");
	
	/**
	 * Pads single digits to two characters, so 7 gives "07" and 12 stays "12".
	 */
	public static String getDateFormat(int num){
		String ret = num + "";
		if(num < 10){
			ret = String.format("%d%d", 0, num);
		}
		return ret;
	}
	
	public static String getNowDateFormat(String formatString){
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	/**
	 * 获取格式化日期
	 * @return
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date());
	}
	
	/**
	 * 比较两个时间是否相差一天或以上
	 */
	public static boolean comPareDate(String d1, String d2){
		// Returns true when either argument is null or a parse fails. The integer division
		// truncates, so 23 hours apart gives 0 (false), 26 hours gives 1 (true), and a d1 earlier
		// than d2 gives a negative value (false).
		boolean isCheck = true;
		if(d1 != null && d2 != null){
			try{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date now = df.parse(d1);
				Date date = df.parse(d2);
				
				long l = (now.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
				if(l >= 1){
					isCheck = true;
				}else{
					isCheck = false;
				}
			}catch(ParseException e){
				e.printStackTrace();
			}
		}
		return isCheck;
	}
	
	/**
	 * 将场景列表序列化为Base64字符串
	 */
	public static String SceneList2String(ArrayList<AitalkBean> SceneList){
		String SceneListString;
		
		// 实例化一个ByteArrayOutputStream 对象.
		//将对象转换为byte数组，并将其进行base64编码
		if(SceneList== null || SceneList.size() == 0){
			SceneListString = null;
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ObjectOutputStream oos;
			SceneListString=null;
			try {
				oos = new ObjectOutputStream(baos);		
			    oos.writeObject(SceneList);
			    SceneListString = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
			    oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
		 
		return SceneListString;
		
	}
	
	public static List String2SceneList(String SceneListString){
		
		//对Base64格式的字符串进行解码
		//ByteArray ---> ObjectInputStream ---> List
		
		List list=null;
		
    	// Null input and any decode or deserialization failure both return null. The element types
    	// of the returned raw List are not checked.
    	if(SceneListString==null){
    		list=null;
    	}else{
    		
    		try {
				byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				
				list=(List) ois.readObject();
				
				ois.close();

			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	}

		return list;
	}
	
	public static String emojiFormat(String str){
		if(!TextUtils.isEmpty(str)){
			Matcher m = EMOJI.matcher(str);
			while(m.find()){
				String old = m.group(0);
				// The matcher scans the original string, but replace removes every copy of a tag.
				// This check skips matches already removed by an earlier identical tag.
				if(str.contains(old)){
					int s = old.indexOf(" emoji");
					int e = old.indexOf("\">");
					// The key is the text between " emoji" and the closing quote. For example,
					// <span class="emoji emojiK"></span> yields "K". When the lookup finds
					// nothing, the tag is removed.
					if(s >= 0 && e >= 0){
						String newStr = old.substring(s + " emoji".length(), e);
						
						String ex = Expression.getExpression(newStr);
						if(TextUtils.isEmpty(ex)){
							ex = "";
						}
						str = str.replace(old, ex);
					}
				}
			}
		}
		return str;
	}
	
	public static String emojiFilter(String str){
		if(!TextUtils.isEmpty(str)){
			Matcher m = EMOJI.matcher(str);
			while(m.find()){
				String old = m.group(0);
				// Every matched tag is deleted, including repeats, with no lookup.
				str = str.replace(old, "");
			}
		}
		return str;
	}
	
	public static String aiteFormat(Context context, String str){
		if(!TextUtils.isEmpty(str)){
			Matcher m = AI_TE.matcher(str);
			WebWXPlatform wechatPlatform = PlatformManager.getInstance(context).getWebWXPlatform();
			while(m.find()){
				String old = m.group(0);
				if(str.contains(old)){
					// Drops the '@' and any trailing whitespace matched by \s?, so "@Tom " gives
					// "Tom".
					String aiteWhoNickName = old.trim().substring(1);
					// A mention of the logged-in user's own nickname becomes the fixed phrase
					// without a name. Other mentions use the nickname from the contact lookup, or
					// the raw mention text when no contact is found.
					ContactInfo info = wechatPlatform.getUserInfo();
					String wechatNickName = info == null ? null : info.getNickName();
					
					if(TextUtils.equals(wechatNickName, aiteWhoNickName)){
						str = str.replace(old, "爱特你说,");
					}else{
						ContactInfo friendInfo = wechatPlatform.getUserInfoByNickName(aiteWhoNickName);
						if(friendInfo != null){
							aiteWhoNickName = friendInfo.getNickName();
						}
						str = str.replace(old, "爱特" + aiteWhoNickName + "说,");
					}
				}
			}
		}
		return str;
	}
	
	/**
	 * 从str中截取出网址
	 * @param str 微信中 聊天消息的纯文字 
	 */
	public static String getWebsite(String str){
		String ret = null;
		if(!TextUtils.isEmpty(str)){
			// Everything from the first "http" to the end of the string is returned, including any
			// text after the URL.
			int start = str.indexOf("http");
			if(start >= 0){
				ret = str.substring(start, str.length());
			}
		}
		
		return ret;
	}

	/**
	 *  获取字符串指定byte长度。一个中文字符按两个byte计算，其他字符按一个byte计算。
	 */
	public static String subStringByBytes(String str, int len){
		String ret = str;
		if(!TextUtils.isEmpty(str)){
			char[] cs = str.toCharArray();
			// CJK-block characters count 2 and all others count 1, and copying stops before the
			// first character that would exceed len. For example, "ab中" with len 3 counts 1, 2, 4,
			// so it returns "ab". The ellipsis test uses len2, which includes that overflowing
			// character.
			int len2 = 0;
			StringBuilder sb = new StringBuilder();
			if(cs != null){
				for(int i = 0; i < cs.length; i++){
					boolean chinese = isChinese(cs[i]);
					if(chinese){
						len2 += 2;
					}else{
						len2 += 1;
					}
					if(len2 > len){
						break;
					}else{
						sb.append(cs[i]);
					}
				}
			}
			if(len2 > 20){
				ret = sb.toString() + "...";
			}else{
				ret = sb.toString();
			}
		}
		return ret;
	}
	
	/**
	 * 判断是否是中文
	 */
	private static boolean isChinese(char c) {
        // Punctuation and half/fullwidth forms also count as double width here, not just
        // ideographs.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || 
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || 
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || 
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || 
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || 
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || 
                ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }
	
	/**
	 *  位置共享提示文字
	 */
	public static String locationHistoryFormat(String nickName, String groupName, String locationName){
		String locationText = locationName;
		// A caption is built only when the location name is empty or equals the placeholder text.
		// The group name wins over the nickname, and the result is cut to 8 chars.
		if(TextUtils.isEmpty(locationName) || TextUtils.equals(locationName, "[位置]")){
			String temp = "";
			if(!TextUtils.isEmpty(groupName)){
				temp = groupName;
			}else if(!TextUtils.isEmpty(nickName)){
				temp = nickName;
			}
			//不要超过8个字
			if(temp.length() > 8){
				temp = temp.substring(0, 8);
			}
			locationText = "好友" + temp + "共享位置";
		}
		return locationText;
	}   

	public static boolean isNumeric(String str){
		// "[0-9]*" also matches the empty string, so "" returns true. Passing null to matcher
		// throws a NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	/**
	 * 解析推送消息的 customContent（JSON）：appMessageId 和 assistField，没有的键为 null。
	 * 不是 JSON 时返回 null。
	 */
	public static CustomContentBean jsonParser(String customContent){
		// isNull covers both missing keys and JSON null, and getString turns numeric values into
		// strings.
		if(TextUtils.isEmpty(customContent)){
			return null;
		}
		try{
			JSONObject obj = new JSONObject(customContent);
			CustomContentBean bean = new CustomContentBean();
			bean.setAppMessageId(obj.isNull("appMessageId") ? null : obj.getString("appMessageId"));
			bean.setAssistField(obj.isNull("assistField") ? null : obj.getString("assistField"));
			return bean;
		}catch(JSONException e){
			return null;
		}
	}
	
}
