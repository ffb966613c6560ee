/*
 * Resolves the logic database file under the app cache directory and hands that path to the shared
 * DAO manager factory, either to open the manager or to destroy it.
 */
package com.zenmelin.logic.db;

import com.zenmelin.logic.utils.LTGameAgent;
import com.zenmelin.service.db.DaoManagerFactory;
import com.zenmelin.service.db.manager.DaoManager;

public class GameDaoManagerFactory {

	/**
	 * 获取逻辑数据库
	 */
	public static DaoManager getLogicDaoManger() {
		String cacheDir = LTGameAgent.getContext().getCacheDir().getAbsolutePath();
		return DaoManagerFactory.getDaoManger(cacheDir + "logic.db");
	}
	
	/**
	 * 关闭数据库
	 */
	public static void closeDatabase(){
		// The path is built the same way as in getLogicDaoManger, so close targets the manager
		// that get opened.
		String cacheDir = LTGameAgent.getContext().getCacheDir().getAbsolutePath();
		DaoManagerFactory.destory(cacheDir + "logic.db");
	}
	
}
