/*
 * Wraps one SQLiteDatabase at a given file path, opening it on construction, and caches one DAO
 * instance per DAO class bound to that handle. openDatabase, closeDatabase, reOpenDatabase and
 * getDataHelper are synchronized on the manager, so opening, closing and DAO creation do not
 * interleave. Closing drops the DAO cache, so DAOs requested afterwards are created and
 * initialised again.
 */
package com.zenmelin.service.db.manager;

import android.database.sqlite.SQLiteDatabase;

import com.zenmelin.service.base.ProtoFactory;
import com.zenmelin.service.db.base.BaseDao;
import com.zenmelin.service.db.exception.DaoException;
import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.log.Logger;
import com.zenmelin.service.utils.file.FileUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Desc:    database对象管理
 */

@SuppressWarnings("WeakerAccess")
public class DaoManager {

    /**
     * TAG
     */
    private static final String TAG = DaoManager.class.getName();

    /**
     * databse
     */
    private SQLiteDatabase database;

    /**
     * 缓存baseDao
     */
    private ConcurrentMap<Class<?>, BaseDao<?, Long>> daoMap = new ConcurrentHashMap<>();

    /**
     * 数据库锁
     */
    private byte[] databaseLock = new byte[0];

    /**
     * database文件路径
     */
    private String databasePath;

    /**
     * 构造函数
     *
     * @param databasePath database文件路径
     */
    public DaoManager(String databasePath) {
        this.databasePath = databasePath;
        // A null path makes this constructor throw DaoException with databaseNullCode.
        openDatabase();
    }

    /**
     * database 是否打开
     *
     * @return 返回是否打开
     */
    public boolean isDatabaseIsOpen() {
        // Returns false before a successful open and after close, since closing keeps the
        // reference.
        return null != database && database.isOpen();
    }

    /**
     * 打开数据库
     *
     * @return DaoManager
     */
    private synchronized DaoManager openDatabase() {

        // databasePath不能空
        if (null == databasePath) {
            throw new DaoException(ServiceExceptionCode.databaseNullCode.getCodeValue(), "databasePath is null");
        }

        // 数据库是否打开
        if (this.isDatabaseIsOpen()) {
            // A second open leaves the existing handle in place.
            Logger.w(TAG, "database is already open.");
        } else {

            // 确保文件夹存在
            boolean success = FileUtil.makeDir(new File(databasePath).getParentFile());
            // The parent folder must exist before openOrCreateDatabase; if it cannot be made, this
            // aborts with initFileCode and no database is opened.
            if (!success) {
                throw new DaoException(
                        ServiceExceptionCode.initFileCode.getCodeValue(),
                        "create databse dir " + new File(databasePath).getPath() + " failed");
            }
            // A null cursor factory selects the default, and the file is created if absent.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Logger.d(TAG, "database open success.", true);
        }
        return this;
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        if (null == database) {
            Logger.d(TAG, "database is null.", false);
        } else {
            if (database.isOpen()) {
                database.close();
                Logger.d(TAG, "database closed success.", true);
            } else {
                Logger.e(TAG, "datababase is already closed.");
            }
            // This runs only when a handle existed, so DAOs bound to the closed handle are not
            // handed out again.
            daoMap.clear();
        }
    }

    /**
     * 关闭并重新打开数据库
     *
     * @return DaoManager
     */
    public synchronized DaoManager reOpenDatabase() {
        Logger.i(TAG, "reopen database:" + database, true);
        this.closeDatabase();
        // Reopens at the current databasePath, so calling setDatabasePath and then reOpenDatabase
        // switches to another file.
        return this.openDatabase();
    }


    /**
     * 获取数据处理类
     *
     * @param <T>      泛型类型
     * @param <M>      泛型类
     * @param daoClass 数据处理类Class
     * @param mClass   泛型类Class
     * @return T
     */
    public synchronized <T extends BaseDao<M, Long>, M> T getDataHelper(Class<T> daoClass, Class<M> mClass) {
        // Entries are keyed by DAO class only, so the model class takes effect only when init
        // runs.
        @SuppressWarnings("unchecked") T baseDao = (T) daoMap.get(daoClass);
        if (baseDao == null) {
            baseDao = ProtoFactory.createInstance(daoClass);
            daoMap.putIfAbsent(daoClass, baseDao);
        }

        if (!baseDao.isInit()) {
            // init receives the handle current at this moment; once isInit reports true, later
            // calls with another mClass do not run it again.
            baseDao.init(mClass, database);
        }
        return baseDao;
    }

    /**
     * 获取database
     *
     * @return 返回database
     */
    public SQLiteDatabase getDatabase() {
        // After closeDatabase this still returns the closed handle rather than null.
        return database;
    }


    /**
     * 获取数据库锁
     *
     * @return 返回数据库锁
     */
    public byte[] getDatabaseLock() {
        return databaseLock;
    }


    /**
     * 获取databasePath
     *
     * @return 返回databasePath
     */
    public String getDatabasePath() {
        return databasePath;
    }

    /**
     * 设置databasePath
     *
     * @param databasePath databasePath
     */
    public void setDatabasePath(String databasePath) {
        // Has no effect on an open handle until reOpenDatabase is called.
        this.databasePath = databasePath;
    }

}
