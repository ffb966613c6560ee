/*
 * Turns a "push.alarm" broadcast into a notification whose text is the msg extra and whose tap
 * opens SplashActivity.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 本地通知：setAlarm设置的闹钟到时后发出通知，点击打开游戏
 */
public class AlarmServer extends BroadcastReceiver {

	private static final String TAG = "AlarmServer";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"push.alarm".equals(intent.getAction())) {
			return;
		}
		String id = intent.getStringExtra("id");
		String msg = intent.getStringExtra("msg");
		Log.i(TAG, "#### alarm " + id + ": " + msg);

		Intent open = new Intent(context, SplashActivity.class);
		// A receiver has no activity task of its own, so starting an activity from here needs a
		// new task.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent,
		// updated in place.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(msg)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the hash of the id extra, so a second alarm with the same id
		// replaces the first; a null id uses 0.
		nm.notify(id == null ? 0 : id.hashCode(), notification);
	}
}
