/*
 * Hosts the Cocos2d-x game and connects the platform SDKs to it. onCreate stores the instance,
 * sets up JniFunctions and registers the login observer. It then starts LTGameAgent with values
 * from the manifest, and starts SDKManager. Later lifecycle callbacks are passed on to SDKManager.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.evveto.Album.AlbumUtils;
import com.evveto.snpsdk.utils.IConfig;
import com.evveto.snpsdk.utils.SDKManager;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.consts.EPlatform;
import com.zenmelin.logic.utils.LTGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

	private static final String TAG = "AppActivity";

	public static AppActivity instance = null;

	/**
	 * 登录结果回传给发起登录的Lua函数
	 */
	private final WGPlatformObserver loginObserver = new WGPlatformObserver() {
		@Override
		public void OnLoginNotify(EPlatform platform, boolean success, String openId) {
			JSONObject json = new JSONObject();
			try {
				json.put("flag", success);
				json.put("platform", platform.name());
				json.put("openid", openId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "#### login result: " + json);
			// Sends JSON such as {"flag":true,"platform":"...","openid":"..."} to the Lua function
			// whose id is held in JniFunctions.loginFid.
			JniFunctions.doCallBack(JniFunctions.loginFid, json.toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// 以下各部分的Handler都须在UI线程创建
		JniFunctions.init(this);
		WGPlatform.WGSetObserver(loginObserver);

		// Either value is null when the manifest lacks that meta-data key, and null is passed on
		// as it is.
		String appId = Tools.getAndroidManifestInfoById(this, "LTAPPID");
		String channel = Tools.getAndroidManifestInfoById(this, "CHANNEL");
		LTGameAgent.init(this, appId, channel, JniFunctions.getGameVersion());
		LTGameAgent.initJPush(null);

		// 地址为空时使用SDK的默认页面
		SDKManager.init(this, null, IConfig.APP_KEY, IConfig.APP_SECRET, channel);
		AlbumUtils.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKManager.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities that SDKManager started, such as the file chooser and crop screen
		// played in the tests, arrive here and are passed on.
		SDKManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKManager.onConfigurationChanged(this);
	}

	@Override
	protected void onDestroy() {
		// Analytics are stopped before super.onDestroy tears the activity down.
		LTGameAgent.quitAnalytics();
		super.onDestroy();
	}
}
