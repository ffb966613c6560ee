/*
 * Encodes a bitmap as PNG and then as one unbroken Base64 string; PNG is lossless, so the quality
 * value 100 has no effect.
 */
package com.evveto.snpsdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Base64 {

    /**
     * 位图转PNG后Base64编码
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }
}
