/*
 * Looks up an id resource by name in the app's own package; getIdentifier returns 0 when no such
 * id exists.
 */
package com.evveto.snpsdk.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * 按名称取应用包内的id资源
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
