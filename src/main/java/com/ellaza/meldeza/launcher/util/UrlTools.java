/*
 * Builds a signed request URL and checks whether a string looks like a web address. The query
 * string plus a userid pair is URL-encoded pair by pair. That encoded text is signed with
 * HMAC-SHA1 using the api key bytes, Base64-encoded, and made URL-friendly by swapping '+' and
 * '/'. The result is appended as the key parameter.
 */
package com.ellaza.meldeza.launcher.util;

import android.text.TextUtils;

import com.ellaza.android.alipay.client.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.sshd.common.mac.HMACSHA1;

public class UrlTools {
	
		/**
		 * The userid pair is added before encoding, so it is both sent and covered by the
		 * signature. The signature is taken over the same encoded string that goes into the URL,
		 * so the receiver can recompute it from what arrives. The api key becomes bytes in the
		 * platform default charset. Returns null only if the checked encoding exception is caught.
		 */
		public static String getSendString(String path, String queryString,String HTTP_REQ_URL,String userid,String apikey){
			String sendStr=null;
			try {
				String keys=encryptBySha1New(getEncodedQueryString(queryString+ "&userid=" + userid, ""), apikey .getBytes()  );
				String key=convertString(keys);
				
				sendStr = HTTP_REQ_URL + path + "?"
						+ getEncodedQueryString(queryString+ "&userid=" + userid, "")
						+"&key="+key;

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return sendStr;
		}

	    private static String getEncodedQueryString(String querystring, String code)
	            throws UnsupportedEncodingException {
	        StringBuffer strbuf = new StringBuffer();
	        // Each pair is split on its first '=' only, so a value may contain '='; pieces with no
	        // '=' are dropped. Example: "a=1&b&c=x=y" gives "a=1&c=x%3Dy".
	        String[] params = querystring.split("&");
	        int len = params.length;
	        for (int i = 0; i < len; i++) {
	            String[] namevalue = params[i].split("=", 2);
	            if (namevalue.length == 2) {
	                strbuf.append(namevalue[0]);
	                strbuf.append("=");
	                strbuf.append(encode(namevalue[1], code));
	                strbuf.append("&");
	            }

	        }
	        // Removes the trailing '&'. At least one pair must have been kept or this throws on an
	        // empty buffer; the userid pair from getSendString always supplies one.
	        strbuf.deleteCharAt(strbuf.length() - 1);
	        return strbuf.toString();
	    }
	    
	    private static String encode(String param, String code) {
	        String encode = "UTF-8";
	        // Only the name GBK, in any letter case and with surrounding spaces allowed, switches
	        // away from UTF-8.
	        if (code != null && code.trim().toUpperCase().equals("GBK")) {
	            encode = "GBK";
	        }
	        try {
	            // 将参数用URLEncoder进行编码，如果失败抛出RuntimeException。
	            return URLEncoder.encode(param, encode);
	        } catch (UnsupportedEncodingException e) {
	            throw new RuntimeException(e);
	        }
	    }
	    
	    private static String convertString(String str) {
	        // "+"替换为"-"，“/”替换成“_”。
	        return str.replaceAll("\\+", "-").replaceAll("/", "_");
	    }
	    
	    private static String encryptBySha1New(String data, byte[] key)  {
	        String encodedData;
	        try {
	            byte[] bytes_input = data.getBytes("UTF-8");
	            // An HMAC-SHA1 digest is 20 bytes, so this buffer holds all of it.
	            byte[] bytes_output = new byte[20];
	            HMACSHA1 hmac = new HMACSHA1();
	            hmac.init(key);
	            hmac.update(bytes_input, 0, bytes_input.length);
	            hmac.doFinal(bytes_output, 0);
	            encodedData = encodeByBase64(bytes_output);
	        } catch (Exception e) {
	            throw new RuntimeException(e);
	        } 
	        return encodedData;
	    }
	    private static String encodeByBase64(byte[] param) {
	        if (param == null) {
	            return null;
	        }
	        return new String(Base64.encode(param));
	    }
	    
	    public static boolean isLegalURL(String url){
	    	boolean res = false;
	    	if(TextUtils.isEmpty(url)){
	    		res = false;
	    	}else if(url.contains("http://") || url.contains("https://")){
	    		res = true;
	    	}
	    	return res;
	    }
}
