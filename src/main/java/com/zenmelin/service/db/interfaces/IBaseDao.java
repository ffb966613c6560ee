package com.zenmelin.service.db.interfaces;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Desc:    dao 层基础接口定义
 */

public interface IBaseDao<T, ID extends Serializable> {

    /**
     * 新增
     *
     * @param object object
     * @return 返回id
     */
    Long insert(T object) throws Exception;

    /**
     * 批量写入
     *
     * @param objectList objectList
     */
    Integer batchInsert(List<T> objectList) throws Exception;

    /**
     * 更新
     *
     * @param object         object
     * @param uniqueEntityId uniqueEntityId
     */
    int update(T object, T uniqueEntityId) throws Exception;

    /**
     * 删除
     *
     * @param object object
     */
    int delete(T object) throws Exception;

    /**
     * 批量删除
     *
     * @param objectList objectList
     */
    Integer batchDelete(List<T> objectList) throws Exception;

    /**
     * sql查询
     *
     * @param sql           sql
     * @param selectionArgs selectionArgs
     * @return List<Map<String, Object>
     */
    List<Map<String, Object>> query(String sql, String[] selectionArgs);

    /**
     * sql查询
     *
     * @param sql           sql
     * @param selectionArgs selectionArgs
     * @param clazz         clazz
     * @return List<T>
     */
    List<T> query(String sql, String[] selectionArgs, Class<T> clazz);

    /**
     * 查询
     *
     * @param entity  entity
     * @param clazz   clazz
     * @return List<T>
     */
    List<T> query(T entity, Class<T> clazz);

    /**
     * 查询
     *
     * @param entity      entity
     * @param clazz       clazz
     * @param orderBy     orderBy
     * @param pageIndex   pageIndex
     * @param limitNum    limitNum
     * @return List<T>
     */
    List<T> query(T entity, Class<T> clazz, String orderBy, Integer pageIndex, Integer limitNum);

    /**
     * 查询计数
     *
     * @param entity  entity
     * @return 返回总数
     */
    Long queryCount(T entity);


}
