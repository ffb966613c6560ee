/*
 * Registers the device id as the JPush alias and records whether that worked in shared preferences
 * under setAliasStatus. setAlias stores the context, clears the flag and posts a message. The
 * handler clears the alias and then sets the new one, and both calls report to mAliasCallback. The
 * callback sets the flag on a non-empty success, schedules retries on timeout code 6002, and
 * clears the flag on any other code. The context field and the retry counter are shared between
 * these three parts.
 */
package com.zenmelin.logic.jpush.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenmelin.logic.jpush.interfaces.IJpushManager;
import com.zenmelin.logic.phoneInfo.PhoneInfoFactory;
import com.zenmelin.logic.utils.SharedPrefsUtil;
import com.zenmelin.service.log.Logger;

import java.util.Set;

public class JpushManagerImpl  implements IJpushManager{
	public static final String TAG="JpushManagerImpl";
	private  final static String SET_ALIAS_STATUS = "setAliasStatus";
	private final static int MSG_SET_ALIAS = 1001;
	private  Context  context;
	/**
	 * Counts timeout retries. The shown code never resets it, and the check allows values 0 to 3,
	 * so at most four retries run over the life of this object.
	 */
	private int trySetAliasTimes;
	

	@Override
	public  void setAlias(Context  context) {
		this.context=context;
		// Each request clears the alias again, so an earlier success no longer counts.
		SharedPrefsUtil.putValue(context, SET_ALIAS_STATUS, false);
		// The device id becomes the alias. It travels as msg.obj and is cast back to String in
		// handleMessage.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, PhoneInfoFactory.getPhoneInfoManager().getDeviceId()));
	}


	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = "Set tag and alias success";
				Logger.i(TAG, logs,false);
				// Only the alias itself counts; the clear before it also answers here.
				if (!TextUtils.isEmpty(alias)) {
					SharedPrefsUtil.putValue(context, SET_ALIAS_STATUS, true);
				}
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Logger.i(TAG, logs,false);
				Logger.i(TAG, "****>> setAliasStatus = " + SharedPrefsUtil.getValue(context, SET_ALIAS_STATUS, false),false);
				// A retry is skipped once an earlier call has already stored success.
				if( trySetAliasTimes<= 3 && !SharedPrefsUtil.getValue(context, SET_ALIAS_STATUS, false)){
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000*60);
					trySetAliasTimes++;
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				SharedPrefsUtil.putValue(context, SET_ALIAS_STATUS, false);
				Logger.e(TAG, logs);
			}
		}
	};


	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs this
	 * object.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Clearing with "" comes first, so two results reach the callback for each
				// message.
				JPushInterface.setAlias(context, "", mAliasCallback);
				JPushInterface.setAlias(context, (String) msg.obj, mAliasCallback);
				break;
			default:
				Logger.i(TAG, "Unhandled msg - " + msg.what,false);
			}
		}
	};



}
