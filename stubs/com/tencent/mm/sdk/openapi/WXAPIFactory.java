/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat itself can't be had here). The API it makes
 * asks the PackageManager whether WeChat (com.tencent.mm) is installed, and logs each request
 * that it would hand to WeChat; the last one stays in lastReq.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
		Log.i(TAG, "createWXAPI " + appId + " checkSignature " + checkSignature);
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				Log.i(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// Unlike the SDK's sendReq, which hands the request to the WeChat app, this stub only
			// logs a summary and keeps the request in lastReq; createWXAPI only logs
			// checkSignature.
			@Override
			public boolean sendReq(BaseReq req) {
				StringBuilder sb = new StringBuilder("sendReq app=" + registered + " " + req.getClass().getSimpleName()
						+ " transaction=" + req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req r = (SendMessageToWX.Req) req;
					WXMediaMessage m = r.message;
					sb.append(" scene=").append(r.scene);
					if (m != null) {
						sb.append(" kind=").append(m.mediaObject == null ? null : m.mediaObject.getClass().getSimpleName());
						sb.append(" title=").append(m.title).append(" description=").append(m.description);
						if (m.mediaObject instanceof WXImageObject) {
							sb.append(" image=").append(((WXImageObject) m.mediaObject).imageData.length);
						}
						sb.append(" thumb=").append(m.thumbData == null ? 0 : m.thumbData.length);
					}
				}
				lastReq = req;
				boolean installed = isWXAppInstalled();
				sb.append(" taken=").append(installed);
				Log.i(TAG, sb.toString());
				return installed;
			}
		};
	}
}
