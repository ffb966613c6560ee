/*
 * Hands out one DaoManager per database path from a static concurrent map, creating and opening it
 * on first request, and closes and forgets it on destory. Both methods synchronize on the class,
 * so the same path is not opened twice by concurrent callers.
 */
package com.zenmelin.service.db;

import com.zenmelin.service.db.manager.DaoManager;
import com.zenmelin.service.log.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Desc:    DbManger工厂
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class DaoManagerFactory {

    private static final String TAG = DaoManagerFactory.class.getSimpleName();
    private static ConcurrentMap<String, DaoManager> daoManagerCache = new ConcurrentHashMap<>();

    /**
     * 创建一个database管理器
     *
     * @param databasePath 数据库路径
     * @return 数据库管理器
     */
    public static synchronized DaoManager getDaoManger(String databasePath) {
        Logger.i(TAG, "execute getDaoManger method.databasePath = " + databasePath, false);
        DaoManager manager = daoManagerCache.get(databasePath);
        if (manager == null) {
            // Constructing a DaoManager opens or creates the database file at once.
            manager = new DaoManager(databasePath);
            daoManagerCache.putIfAbsent(databasePath, manager);
        }
        return manager;
    }

    /**
     * 销毁一个database
     *
     * @param databasePath database地址
     */
    public static synchronized void destory(String databasePath) {
        DaoManager daoManager = daoManagerCache.get(databasePath);
        if (daoManager != null) {
            daoManager.closeDatabase();
            // After removal, the next getDaoManger for this path builds and opens a fresh manager.
            daoManagerCache.remove(databasePath);
        }
    }

    /**
     * 获取daoManagerCache
     *
     * @return 获取daoManagerCache
     */
    public static ConcurrentMap<String, DaoManager> getDaoManagerCache() {
        // Returns the live map itself, not a copy.
        return daoManagerCache;
    }

}
