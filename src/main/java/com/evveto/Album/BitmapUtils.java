/*
 * Returns a filtered, scaled copy of the bitmap; for example, sx = sy = 0.5 turns a 40x40 bitmap
 * into 20x20.
 */
package com.evveto.Album;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils
{
	/**
	 * 按sx、sy缩放，返回缩放后的副本
	 */
	public static Bitmap scale( Bitmap bitmap, float sx, float sy )
	{
		Matrix matrix = new Matrix();
		matrix.postScale( sx, sy );
		return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
	}
}
