/*
 * Reads an application meta-data value from the manifest by its key.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tools {

	/**
	 * 读取AndroidManifest中application的meta-data，没有时返回null
	 */
	public static String getAndroidManifestInfoById(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null && metaData.get(name) != null) {
				// Uses String.valueOf because meta-data written as digits comes back as a number;
				// for example, 10001 arrives as an Integer and becomes "10001".
				return String.valueOf(metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
