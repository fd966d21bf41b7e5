/*
 * Encodes text as a QR code with zxing and paints the module matrix into an ARGB bitmap, one pixel
 * per matrix cell.
 */
package com.meldeza.android.welink.wechat.api;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 由文本生成二维码图片（zxing编码）
 */
public final class QrCodeGenerator {
	private QrCodeGenerator() {
	}

	/**
	 * @return 黑白二维码Bitmap，文本为空或编码失败时返回null
	 */
	public static Object generate(String text, int width, int height) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
			// Pixels are row-major. For width 200, cell x=3, y=2 lands at index 2*200+3 = 403. Set
			// cells become opaque black and the rest opaque white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			WechatLogger.log("QrCodeGenerator fail = " + e.getMessage());
			return null;
		}
	}
}
