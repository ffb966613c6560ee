/*
 * Stand-in for the Android-side QR helper that AlbumUtils calls as MultiFormatWriter.encode: it
 * hands the encoding on to zxing core's QRCodeWriter and paints the matrix black on white.
 */
package com.google.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class MultiFormatWriter {

	private static final String TAG = "MultiFormatWriter";

	public static Bitmap encode(String content, int size, int margin) {
		Log.i(TAG, "encode " + content + " size " + size + " margin " + margin);
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, margin);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			Log.e(TAG, "encode failed", e);
			return null;
		}
	}
}
