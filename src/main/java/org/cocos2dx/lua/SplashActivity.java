/*
 * A launch screen with no UI of its own: it starts AppActivity and finishes, so pressing back does
 * not return to it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开游戏主界面后关闭自己
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, AppActivity.class));
		finish();
	}
}
