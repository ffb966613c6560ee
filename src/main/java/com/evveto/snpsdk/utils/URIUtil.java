/*
 * Tells whether a network is connected, and turns a file-chooser Uri into a file path.
 */
package com.evveto.snpsdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

public class URIUtil {

    /**
     * 是否有已连接的网络
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is active but still connecting counts as no network.
        return info != null && info.isConnected();
    }

    /**
     * 文件选择器返回的Uri对应的文件路径，file:直接取路径，content:从MediaStore查询
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri already holds the path. Any other scheme is queried through the content
        // resolver's DATA column, which gives null when the query returns no cursor or no rows.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
