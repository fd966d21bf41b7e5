/*
 * Shows a default picture at once, then asks WechatManager for the image bytes and swaps in the
 * decoded bitmap only if the view still wants that address.
 */
package com.meldeza.android.welink.wechat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.api.WechatManager;

/**
 * 按地址加载图片的ImageView：先显示默认图，下载成功后显示下载的图片
 */
public class MyNetworkImageView extends ImageView {
	/**
	 * Zero means no default; setImageUrl then leaves the current image in place until a download
	 * succeeds.
	 */
	private int defaultImageResId;
	private String url;

	public MyNetworkImageView(Context context) {
		super(context);
	}

	public MyNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResId(int resId) {
		defaultImageResId = resId;
	}

	public void setImageUrl(final String imageUrl) {
		url = imageUrl;
		if (defaultImageResId != 0) {
			setImageResource(defaultImageResId);
		}
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}
		WechatManager.getInstance(getContext()).getImageByUrl(imageUrl, new OnWechatImageListener() {
			@Override
			public void onWeChatData(int status, Object data) {
				// The url check drops late answers: after setImageUrl("a") then setImageUrl("b"),
				// the result for "a" no longer equals url and is ignored.
				if (status != 1 || !(data instanceof byte[]) || !imageUrl.equals(url)) {
					return;
				}
				byte[] bytes = (byte[]) data;
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				// decodeByteArray gives null for bytes it cannot decode, and the default image
				// then stays.
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
			}
		});
	}
}
