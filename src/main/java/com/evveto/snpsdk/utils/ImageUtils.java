/*
 * Shrinks an image file for upload. It first reads only the image size, then picks a power-of-two
 * sample size, decodes the image and writes it as a JPEG into snplay/temp on external storage. A
 * failed decode or a failed file open returns the input path unchanged.
 */
package com.evveto.snpsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final int MAX_SIDE = 800;

    /**
     * 压缩图片用于上传：长边缩到800以内，存为JPEG，放在SDK的临时目录，返回新文件路径
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits. For 2000x1000 the long side goes 2000,
        // 1000, 500, which gives inSampleSize 4 and a 500x250 bitmap.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file is missing or is not an image; the caller then gets its own path
        // back.
        if (bitmap == null) {
            return path;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/snplay/temp");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.getPath();
    }
}
