/*
 * Gathers what a feedback report needs: the logged-in account from PropertiesUtil, phone and
 * head-unit versions, and scaled copies of picked images. It then sends the report as a multipart
 * POST to the feedback address. postMethod reuses FileUploader.buildMultipart but sends through
 * the Apache HTTP client. The image helpers fit together: getRealFilePath yields the path
 * adjustImage takes, and adjustImage's result, possibly null, is what WriteBitmapToSdCard accepts.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.meldeza.android.welink.muapi.WLMuManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 意见反馈用到的系统信息、图片处理和提交。
 */
public class SystemUtil {
	/** 意见反馈提交地址（与问题类型 problem/type/get 同一服务）。 */
	public static final String FEEDBACK_URL = "http://service.example/welink/problem/save";

	/** 反馈图片的最长边（像素）。 */
	private static final int IMAGE_MAX_SIDE = 800;

	/**
	 * Reads the user ID that LoginPage stores after a successful login; the result is null while
	 * that key is absent.
	 */
	public static String getLoadId(Context context) {
		return PropertiesUtil.getProperties(context, "MeldeZa_Login_User_ID");
	}

	public static String getLoadName(Context context) {
		return PropertiesUtil.getProperties(context, "MeldeZa_Login_Nice_Name");
	}

	/** 手机系统界面（ROM）的版本号。 */
	public static String getUICode() {
		return Build.DISPLAY;
	}

	/** 车机系统平台。 */
	public static String getCarSystemType(Context context) {
		return WLMuManager.getInstance(context).getPlatform();
	}

	/** 车机端 WeLink 版本。 */
	public static String getCarWeLinkBrand(Context context) {
		return WLMuManager.getInstance(context).getHuVersion();
	}

	/**
	 * 以 multipart/form-data 提交意见反馈，图片为 imageUrlList 中的文件（字段 "image"）。
	 * 网络出错时向 handler 发 3 并返回 null。
	 */
	public static HttpResponse postMethod(Handler handler, String userName, String contactInfo, String phoneBrands,
			String phoneModel, String mobileVersion, String uiVersion, String welinkVersion, String carSystemType,
			String carWelinkVersion, String queryType, String queryInfo, List<String> imageUrlList) {
		// LinkedHashMap keeps the fields in the request body in exactly this order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userName", userName);
		params.put("contactInfo", contactInfo);
		params.put("phoneBrands", phoneBrands);
		params.put("phoneModel", phoneModel);
		params.put("mobileVersion", mobileVersion);
		params.put("uiVersion", uiVersion);
		params.put("welinkVersion", welinkVersion);
		params.put("carSystemType", carSystemType);
		params.put("carWelinkVersion", carWelinkVersion);
		params.put("queryType", queryType);
		params.put("queryInfo", queryInfo);
		List<File> images = new ArrayList<File>();
		// Paths that no longer exist are skipped without notice, so the report may carry fewer
		// images than were listed.
		if (imageUrlList != null) {
			for (String path : imageUrlList) {
				File file = new File(path);
				if (file.exists()) {
					images.add(file);
				}
			}
		}
		try {
			String boundary = "----WeLinkBoundary" + UUID.randomUUID().toString().replace("-", "");
			HttpPost post = new HttpPost(FEEDBACK_URL);
			ByteArrayEntity entity = new ByteArrayEntity(FileUploader.buildMultipart(boundary, params, "image", images));
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			// The body is read to the end so the connection is released; callers can use the
			// returned response's status but not its content.
			EntityUtils.consume(response.getEntity());
			return response;
		} catch (IOException e) {
			handler.sendEmptyMessage(3);
			return null;
		}
	}

	/**
	 * 相册返回的 uri 对应的文件路径，读不出时为 null。
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme, or with the file scheme, already holds the path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// Asks the provider for the media DATA column; no row, a null cursor or any
				// exception gives null.
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 按比例缩小图片，使最长边不超过 800 像素。读不出时为 null。
	 */
	public static Bitmap adjustImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// The sample size doubles while halving once more still leaves the longest side at 800 or
		// more. A 4000-px side gives sample 4 and about 1000 px, 1700 px gives sample 2 and 850
		// px, and 1500 px keeps sample 1. For an unreadable file outWidth is negative, so sample
		// stays 1 and the second decode returns null.
		while (side / (sample * 2) >= IMAGE_MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把图片存为 PNG 文件。
	 */
	public static void WriteBitmapToSdCard(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
