/*
 * A generic SQLite data-access base that maps an entity class onto one table by reflection. init
 * resolves the table name and runs the subclass's optional create statement. It then reads the
 * table's column names and pairs each column with a same-named field and its set and get methods,
 * storing these in a map keyed by column name. Writes turn an entity into a column-to-string map
 * through getValues: insert and update pass its non-null entries as ContentValues, while update,
 * delete and the entity queries turn them into a Condition of "1=1 and col = ?" clauses, using
 * LIKE for fields marked fuzzy. Reads fill new entities through their setters, or build maps of
 * strings. Every public operation first passes checkDaoStatus, so nothing runs before a successful
 * init, and database errors are mostly logged and turned into an empty or zero result.
 */
package com.zenmelin.service.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenmelin.service.db.annotations.DbFieldProperty;
import com.zenmelin.service.db.annotations.DbFields;
import com.zenmelin.service.db.annotations.DbTables;
import com.zenmelin.service.db.exception.DaoException;
import com.zenmelin.service.db.interfaces.IBaseDao;
import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>文件描述：通用dao基类
 */
public abstract class BaseDao<T,ID extends Serializable> implements IBaseDao<T,ID>
{

	private static final String TAG = BaseDao.class.getName();
	/**
	 * Set by init on every call until one succeeds, and concatenated unquoted into the column-scan
	 * query, so it must already be valid SQL.
	 */
	private String tableName;
	private Class<T> entityClass;
	
	/**
	 * Keyed by column name as reported by the table; created and filled only in init, then read by
	 * getValues, getResult and isFuzzyField. A column with no matching field still gets an entry,
	 * with a null field and null methods.
	 */
	private Map<String,EntityResultConstructor> entityResultConstructorMap;
	/**
	 * Becomes true only at the end of a successful init; checkDaoStatus refuses every operation
	 * while it is false.
	 */
	protected boolean init = false;
	protected SQLiteDatabase database;

	public String getTableName()
	{
		return tableName;
	}

	/**
	 * 获取创建表语句.
	 * 
	 * @return 如果返回null,则不执行建表操作
	 */
	protected String createTable(){return null;}
	
	/**
	 * Synchronized so that two threads cannot both build the column map. When the database is null
	 * or closed it returns false and leaves init false, so a later call can retry. Once init is
	 * true, later calls return true and ignore the database passed in. An exception from the
	 * create statement or the column scan propagates and also leaves init false.
	 */
	public synchronized boolean init(Class<T> entityClass,SQLiteDatabase database)
	{
		if(!init){
			Long startTime = System.currentTimeMillis();
			this.database = database;
			// The DbTables tableName is used when present, otherwise the fully qualified class
			// name in double quotes, so that its dots still parse. That name is concatenated
			// straight into SQL.
			this.tableName = entityClass.getAnnotation(DbTables.class)==null ? "\"" + entityClass.getName() + "\"" : (entityClass.getAnnotation(DbTables.class).tableName()==null ? "\"" + entityClass.getName() + "\"" : entityClass.getAnnotation(DbTables.class).tableName());
			this.entityClass  = entityClass;
			if(database==null){
				Logger.i(TAG, "database is null", false);
				return false;
			}
			if(!database.isOpen()){
				Logger.i(TAG, "database status closed.", false);
				return false;
			}
			// Runs before the column scan so the table exists when its columns are read;
			// createTable is called twice, so it must return the same statement both times.
			if (null != createTable()) {
				database.execSQL(createTable());
			}
			
			// The map exists only from here on, which is why every operation that reads it is
			// gated on init.
			entityResultConstructorMap = new HashMap<String, EntityResultConstructor>();
			initEntityResultConstructorList(entityClass);
			Logger.d(TAG, getClass().getSimpleName()+" entityResultConstructorList: " + entityResultConstructorMap, false);
			Long endTime = System.currentTimeMillis();
			init = true;
			Logger.d(TAG, getClass().getSimpleName()  +" init dbHelper spend time: " + (endTime-startTime)+" ms", false);
		}
		return true;
	}
	
	/**
	 * 初始化字段列表.
	 */
	private void initEntityResultConstructorList(Class<T> entityClass)
	{
		// In SQLite's "offset,count" form this is offset 1, count 0, so no rows come back, but the
		// cursor still reports every column name of the table.
		String sql = "select * from "+tableName +" limit 1,0";
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sql, null);
			String[] columnNames = cursor.getColumnNames();
			// getDeclaredFields returns only fields declared on the entity class itself, so fields
			// inherited from a superclass are never mapped.
			Field[] fields = entityClass.getDeclaredFields();
			
			//设置字段访问属性
			int fieldsLength = fields.length;
			// Lets getValues read private fields directly with Field.get.
			for(int i=0;i<fieldsLength;i++){
				fields[i].setAccessible(true);
			}
			
			// One entry per column, with the first field whose mapped name equals the column
			// exactly. For example, a field userName annotated with columnName "user_name" matches
			// column user_name; without the annotation it matches only a column named userName.
			for(int i=0;i<columnNames.length;i++)
			{
				EntityResultConstructor entityResultConstructorItem = new EntityResultConstructor();
				entityResultConstructorItem.setColumnName(columnNames[i]);
				for(int j=0;j<fields.length;j++)
				{
					Field fieldItem = fields[j];				
					if(columnNames[i].equals(fieldItem.getAnnotation(DbFields.class)==null ? fieldItem.getName() : (fieldItem.getAnnotation(DbFields.class).columnName()==null ? fieldItem.getName() : fieldItem.getAnnotation(DbFields.class).columnName())))
					{
						entityResultConstructorItem.setField(fieldItem);
						entityResultConstructorItem.setSetMethod(hasSetMethod(fieldItem, entityClass));
						entityResultConstructorItem.setGetMethod(hasGetMethod(fieldItem, entityClass));
						break;
					}
				}
				entityResultConstructorMap.put(entityResultConstructorItem.getColumnName(), entityResultConstructorItem);
			}
			Logger.d(TAG, getTableName()+"columnNames size +"+columnNames.length+"entityResultConstructorList size="+entityResultConstructorMap.size(),false);
		}catch(Exception e){
			// Any failure, including a missing table, surfaces from init as a DaoException.
			throw new DaoException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), "初始化表列信息出错.", e);
		}finally{
			if(cursor!=null&&!cursor.isClosed())
			{
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 向表中插入一条数据.
	 * o存入数据库对象
	 * @return 返回新插入记录的行值，若该值为-1，则表明插入行时出错
	 */
	@Override
	public Long insert(T entity)
	{
		// -1 is also what SQLiteDatabase.insert returns on error, so callers see -1 for a failed
		// status check, a caught exception and a rejected row alike.
		Long result = -1L;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "insert data:"+entity+" error,because database status error.");
			return result;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+"  execute insert method start >>>>>>>>>>>>>>>>", false);
		Logger.d(TAG, getClass().getSimpleName()+"  insert value:" +entity, false);
		String tableName = getTableName();
		// Only columns whose field has a getter are included, and null values are dropped later by
		// getContentValues, so those columns are left out of the INSERT.
		Map<String,String> values = getValues(entity);
		try{	
			result = database.insert(tableName, null, getContentValues(values));
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" insert method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+"  execute insert method end >>>>>>>>>>>>>>>>", false);
		return result;
	}
	
	/**
	 * 向表中批量插入数据.
	 * o存入数据库对象
	 * @return 返回插入成功的记录条数，出错时返回0
	 */
	@Override
	public Integer batchInsert(List<T> entityList)
	{
		// Counts rows whose insert did not return -1; a null list returns 0 without touching the
		// database.
		Integer result  = 0;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "batchInsert data error,because database status error.");
			return result;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+"  execute batchInsert method start >>>>>>>>>>>>>>>>", false);
		Logger.d(TAG, getClass().getSimpleName()+" entityList:" +entityList, false);
		String tableName = getTableName();
		Map<String,String> values = null;
		Long _result = 0L;
		Logger.d(TAG, getClass().getSimpleName()+"  entityList" + entityList,false);
		if(entityList!=null)
		{
			try{
				// Every insert shares one transaction. A row rejected with -1 does not stop the
				// loop, so with 3 entities and one rejected the result is 2 and those 2 are
				// committed.
				database.beginTransaction();
				for(T entity : entityList)
				{
					values = getValues(entity);
					_result = database.insert(tableName, null, getContentValues(values));
					if(_result!=-1L)
					{
						result++;
					}
				}
				database.setTransactionSuccessful(); 
			}catch(Exception e){
				// An exception skips setTransactionSuccessful, so endTransaction in the finally
				// block rolls back every row, including earlier successes, and 0 is returned.
				result = 0;
				Logger.w(TAG,e.getMessage());
				return result;
			}finally{
				database.endTransaction();
			}
			Long endTime = System.currentTimeMillis();
			Logger.d(TAG, getClass().getSimpleName()+" batchInsert method execute time "+(endTime-startTime)+" ms", false);
			Logger.d(TAG, getClass().getSimpleName()+"  execute batchInsert method end >>>>>>>>>>>>>>>>", false);
		}
		return result;
	}
	
	/**
	 * 更新数据库记录
	 * o存入数据库对象
	 * @param where 
	 * 		查询条件对象，非空字段以AND条件构造
	 * @return 返回更新成功的数量
	 */
	@Override
	public int update(T entity,T where)
	{
		// entity supplies the SET values (its non-null fields only, so a column can never be set
		// to NULL here) and where supplies the condition. A null where gives the bare " 1=1 "
		// clause, which matches every row. Primitive fields in where are never null, so an int
		// field reads as "0" and is always part of the condition.
		int result = 0;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "update data:"+entity+" error.because database status error.");
			return result;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+"  execute update  method start >>>>>>>>>>>>>>>>", false);
		Logger.d(TAG, getClass().getSimpleName()+"  update entity:" +entity +" where:"+where, false);
		String tableName = getTableName();
		Map<String,String> values = null;
		values = getValues(entity);
		Condition condition = new Condition(getValues(where));
		Logger.d(TAG, getClass().getSimpleName()+"  condition:" + condition ,false);
		try{	
			result = database.update(tableName, getContentValues(values), condition.getWhereClause(), condition.getWhereArgs());
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" update method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+"  execute update  method end >>>>>>>>>>>>>>>>", false);
		return result;
	}

	/**
	 * 执行数据库更新.
	 * 执行sql
	 */
	public void update(String sql)
	{
		// Only SQLException is caught here; other runtime exceptions from execSQL reach the
		// caller.
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "update data error sql:"+sql+",because database status error.");
			return;
		}
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * 删除数据库记录
	 * 存入数据库对象
	 * @return 返回删除成功的记录条数
	 */
	@Override
	public int delete(T entity)
	{
		// Rows are matched on every non-null field of entity, so a null entity or one with all
		// fields null deletes every row.
		int result = 0;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "delete data error entity:"+ entity + ",because database status error.");
			return result;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+"  execute  delete method start >>>>>>>>>>>>>>>>", false);
		String tableName = getTableName();
		Map<String,String> values = null;
		values = getValues(entity);
		Condition condition = new Condition(values);
		Logger.d(TAG, getClass().getSimpleName()+"  condition:" + condition ,false);
		try{	
			result = database.delete(tableName, condition.getWhereClause(), condition.getWhereArgs());
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" delete method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+"  execute  delete method end >>>>>>>>>>>>>>>>", false);
		return result;
	}
	
	/**
	 * 批量删除.
	 * @param entityList
	 * @return
	 */
	@Override
	public Integer batchDelete(List<T> entityList)
	{
		// Unlike batchInsert there is no transaction, so each delete stands on its own. A failing
		// delete is logged and skipped, and the result is the sum of rows removed by the others.
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "batchDelete data error entityList:"+ entityList + ",because database status error.");
			return 0;
		}
		Integer result = 0;
		int rowResult = 0;
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+"  execute  batchDelete method start >>>>>>>>>>>>>>>>", false);
		String tableName = getTableName();
		Map<String,String> values = null;
		for(T entity:entityList)
		{
			values = getValues(entity);
			Condition condition = new Condition(values);
			Logger.d(TAG, getClass().getSimpleName()+"  condition:" + condition ,false);
			try{	
				rowResult = database.delete(tableName, condition.getWhereClause(), condition.getWhereArgs());
				result += rowResult;
			}catch(Exception e){
				Logger.e(TAG, e.getLocalizedMessage(),e);
			}
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" batchDelete method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+"  execute  batchDelete method end >>>>>>>>>>>>>>>>", false);
		return result;
	}
	
	/**
	 * 分页查询
	 * 
	 * @param entity
	 *            查询对象条件.
	 * @param entityClass
	 *            查询结果返回对象类型.
	 * @param orderBy
	 *            排序语句.
	 * @param startIndex
	 *            查询起始位置.
	 * @param limit
	 *            查询记录条数.
	 * @return <p>
	 *            执行查询操作
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<T> query(T entity,Class<T> entityClass,String orderBy,Integer startIndex,Integer limit)
	{
		// Returns an empty list, never null, when the status check fails or the query throws. An
		// exception inside getResult discards the rows built so far, because the assignment below
		// never happens.
		List<T> resultList = null;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "query data error entity:"+ entity + ",because database status error.");
			return resultList==null? new ArrayList<T>():resultList;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+"  execute "+tableName+" query( "+entity + ", "+entityClass+", "+orderBy+", "+startIndex+", "+limit+") method start >>>>>>>>>>>>>>>>", false);
		resultList = new ArrayList<T>();
		String limitString = null;
		// Paging applies only when both values are given, using SQLite's "offset,count" form; for
		// example, startIndex 20 and limit 10 give "20,10", which is rows 21 to 30. orderBy is
		// passed as raw SQL.
		if(startIndex != null && limit != null)
		{
			limitString = startIndex + "," + limit;
		}
		String tableName = getTableName();
		Map<String,String> values = getValues(entity);
		Cursor cursor = null;
		try{
			Condition condition = new Condition(values);
			Logger.d(TAG, getClass().getSimpleName()+"  condition:" + condition ,false);
			cursor = database.query(tableName, null, condition.getWhereClause(), condition.getWhereArgs(), null, null,orderBy,limitString);
			resultList = getResult(cursor,entityClass);
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}finally{
			if(cursor!=null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" query( entity, entityClass, orderBy, startIndex, limit) method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+"  execute "+tableName+" query( entity, entityClass, orderBy, startIndex, limit) method end >>>>>>>>>>>>>>>>", false);
		return resultList;
	}
	
	/**
	 * 根据一个对象查询其他对象.
	 * 
	 * @param entity
	 * @param entityClass
	 * @return
	 */
	@Override
	public List<T> query(T entity,Class<T> entityClass)
	{
		// The same condition query with no ordering and no paging.
		return query(entity, entityClass, null, null, null);
	}
	
	/**
	 * 执行sql.
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @param entityClass
	 * @return
	 */
	@Override
	public List<T> query(String sql,String[] selectionArgs,Class<T> entityClass)
	{
		// The raw SQL may select any columns. Only columns whose names match keys of the column
		// map are copied into the entity, and any others are ignored.
		List<T> resultList = null;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "query data error sql:"+ sql + ",because database status error.");
			return resultList==null? new ArrayList<T>():resultList;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" execute sql:"+sql+" selectionArgs"+Arrays.toString(selectionArgs), false);
		resultList = new ArrayList<T>();
		Cursor cursor = null;
		
		try{
			cursor = database.rawQuery(sql, selectionArgs);
			resultList = getResult(cursor,entityClass);
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}finally{
			if(cursor!=null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" query( sql, selectionArgs, entityClass) method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+" execute "+tableName+" query( sql, selectionArgs, entityClass) method end >>>>>>>>>>>>>>>>", false);
		return resultList;
	}
	
	/**
	 * 根据sql语句查询.
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	@Override
	public List<Map<String, Object>> query(String sql,String[] selectionArgs)
	{
		// Every column of every row is read with getString, so numbers come back as their text
		// form.
		List<Map<String, Object>> resultList = null;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "query data error sql:"+ sql + ",because database status error.");
			return resultList==null? new ArrayList<Map<String, Object>>():resultList;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" execute  query(sql,selectionArgs) method start >>>>>>>>>>>>>>>>", false);
		resultList = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sql, selectionArgs);
			resultList = getResult(cursor);
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}finally{
			if(cursor!=null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" query(sql,selectionArgs) method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+" execute  query method end >>>>>>>>>>>>>>>>", false);
		return resultList;
	}

	/**
	 * 根据sql语句删除.
	 * 
	 * @param sql
	 */
	public void deleteBySql(String sql)
	{
		// Runs any statement through execSQL and reports no row count; errors are only logged.
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "query data error sql:"+ sql + ",because database status error.");
			return;
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" execute  deleteBySql(sql) method start >>>>>>>>>>>>>>>>", false);
		try{
			database.execSQL(sql);
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" query(sql,selectionArgs) method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+" execute  query method end >>>>>>>>>>>>>>>>", false);
	}
	
	/**
	 * 查询当前表记录总记录数.
	 * 
	 * @param entity
	 * @return
	 */
	@Override
	public Long queryCount(T entity)
	{
		// Uses the same Condition as query, so a null entity counts every row; the count is read
		// as an int and returned as 0 on failure.
		int result = 0;
		if(!checkDaoStatus())
		{
			Logger.e(TAG, "queryCount data error entity:"+ entity + ",because database status error.");
			return Long.valueOf(result);
		}
		Long startTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+"  execute queryCount start >>>>>>>>>>>>>>>>", false);
		String tableName = getTableName();
		Map<String,String> values = getValues(entity);
		Cursor cursor = null;
		try{
			Condition condition = new Condition(values);
			Logger.d(TAG, getClass().getSimpleName()+"  condition:" + condition ,false);
			// The alias gives the aggregate a fixed name, so getColumnIndex can locate it.
			cursor = database.query(tableName, new String[]{"count(*) as recordCount"}, condition.getWhereClause(), condition.getWhereArgs(), null, null, null,null);
			if(cursor.moveToFirst()){
				result = cursor.getInt(cursor.getColumnIndex("recordCount"));
			}
		}catch(Exception e){
			Logger.e(TAG, e.getLocalizedMessage(),e);
		}finally{
			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		Long endTime = System.currentTimeMillis();
		Logger.d(TAG, getClass().getSimpleName()+" queryCount(entity) method execute time "+(endTime-startTime)+" ms", false);
		Logger.d(TAG, getClass().getSimpleName()+" execute queryCount end >>>>>>>>>>>>>>>>", false);
		return Long.valueOf(result);
	}
	
	/**
	 * 主要实现将实体类转换为Map类型对象
	 *
	 * @param entity
	 * @return
	 */
	protected Map<String, String> getValues(T entity)
	{
		// The field is read directly; the getter only decides whether a column takes part and is
		// never invoked. Values are rendered with toString: an Integer age of 30 becomes "age"
		// mapped to "30". A null entity gives an empty map. The key is the same mapped name used
		// to match columns, so it equals the column map key.
		Map<String, String> result = new HashMap<String, String>();
		if(entity!=null)
		{
			Collection<EntityResultConstructor> erclist = entityResultConstructorMap.values();
			for(EntityResultConstructor entityResultConstructorItem : erclist)
			{
				try {
					if(entityResultConstructorItem.getGetMethod()!=null)
					{
						Field field = entityResultConstructorItem.getField();
						result.put(field.getAnnotation(DbFields.class)==null ? field.getName() : (field.getAnnotation(DbFields.class).columnName()==null ? field.getName() : field.getAnnotation(DbFields.class).columnName()), 
								field.get(entity) == null ? null : field.get(entity).toString());
					}
				} catch (IllegalArgumentException e) {
					Logger.e(TAG,getClass().getSimpleName()+ "  对象反射成map对象时出错.");
					Logger.e(TAG, e.getLocalizedMessage(),e);
				} catch (IllegalAccessException e) {
					Logger.e(TAG,getClass().getSimpleName()+ "  对象反射成map对象时出错.");
					Logger.e(TAG, e.getLocalizedMessage(),e);
				}
			}
			Logger.d(TAG, getClass().getSimpleName()+ "  entity to map result:" + result, false); 
			return result;
		}else{
			Logger.d(TAG, getClass().getSimpleName()+ "  entity to map result:" + result, false);
			return result;
		}	
	}
	
	/**
	 * 获取内部持有的当前数据库对象
	 * 
	 * @return
	 */
	public SQLiteDatabase getDatabase()
	{
		// Only logs when null; the caller still receives null.
		if(database==null)
		{
			Logger.e(TAG,getClass().getSimpleName()+  "  数据库对象为空,请确保传入有效的数据库对象.");
		}
		return database;
	}
	
	/**
	 * 将map转换成ContentValues.
	 *
	 * @param map
	 * @return
	 */
	private ContentValues getContentValues(Map<String, String> map)
	{
		// Null values are skipped, and every value goes in as a String, so the column's SQLite
		// affinity decides how it is stored.
		ContentValues result = new ContentValues();
		Set<String> keys = map.keySet();
		for (String key : keys) 
		{
			String value =  map.get(key);
			if(value!=null)
			{
				result.put(key, value);
			}	
		}
		return result;
	}
	
	/**
	 * 构造给定对象集合.
	 * 
	 * @param cursor
	 * @param entityClass
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected List<T> getResult(Cursor cursor,Class<T> entityClass)throws Exception
	{
		List<T> resultList = new ArrayList<T>();
		T entity = null;
		Collection<EntityResultConstructor> erclist = entityResultConstructorMap.values();
		// A null argument falls back to the class given to init.
		if(entityClass==null)
		{
			entityClass = this.entityClass;
		}
		// Each row needs a new instance; newInstance requires an accessible no-argument
		// constructor, and its exceptions propagate to the calling query, which logs them.
		while(cursor.moveToNext()) 
		{
			//实例化实体对象.
			entity = (T) entityClass.newInstance();
			for(EntityResultConstructor entityResultConstructorItem : erclist)
			{
				String columnName = entityResultConstructorItem.getColumnName();
				Field field = entityResultConstructorItem.getField();
				Method method = entityResultConstructorItem.getSetMethod();	
				// Only columns that have both a matched field and a setter are filled.
				if(method!=null&&field!=null)
				{
					@SuppressWarnings("rawtypes")
					Class fieldType = field.getType();
					Integer columnIndex = cursor.getColumnIndex(columnName);
					// -1 means the select list lacks this column, which is common with the raw-SQL
					// query.
					if(columnIndex == -1)
					{
						Logger.d(TAG, getClass().getSimpleName()+ " 查询语句选择列表不包含此列  columnName:"+columnName,false);
						continue;
					}
					// The cursor getter is chosen by the field's declared type and passed to the
					// setter found by name; a NULL column leaves a Long, Integer, Float or Double
					// field null. Any other type is read as a string and logged, so the
					// setter must accept a String or invoke will throw.
					if (fieldType == String.class)
					{
						method.invoke(entity, cursor.getString(columnIndex));
					}else if (fieldType == Long.class || fieldType == long.class) {
						method.invoke(entity, fieldType == Long.class && cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
					} else if (fieldType == Integer.class || fieldType == int.class) {
						method.invoke(entity, fieldType == Integer.class && cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
					} else if (fieldType == Float.class || fieldType == float.class) {
						method.invoke(entity, fieldType == Float.class && cursor.isNull(columnIndex) ? null : cursor.getFloat(columnIndex));
					} else if (fieldType == Double.class || fieldType == double.class) {
						method.invoke(entity, fieldType == Double.class && cursor.isNull(columnIndex) ? null : cursor.getDouble(columnIndex));
					} else if (fieldType == byte[].class) {
						// The blob is passed as the setter's single argument.
						method.invoke(entity, new Object[] {cursor.getBlob(columnIndex) });
					} else {
						method.invoke(entity, cursor.getString(columnIndex));
						Logger.e(TAG,getClass().getSimpleName()+ " 实体类的类型和数据库字段类型不一致.");
					}
				}
			}
			resultList.add(entity);
		}
		return resultList;
	}
	
	/**
	 * 获取动态sql查询结果集.
	 * 
	 * @param cursor
	 * @return
	 */
	private List<Map<String, Object>> getResult(Cursor cursor)
	{
		Map<String, Object> mapRs = null; 
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		int columnIndex = 0;
		String columnName ="";
		// If the select list repeats a name, later values overwrite earlier ones under the same
		// map key.
		String[]	selectColumnList = cursor.getColumnNames();
		while(cursor.moveToNext())
		{
			mapRs = new HashMap<String, Object>(); 
			if(selectColumnList!=null)
			{	
				for(int i=0;i<selectColumnList.length;i++)
				{
					columnName = selectColumnList[i];
					columnIndex = cursor.getColumnIndex(columnName);
					mapRs.put(columnName, cursor.getString(columnIndex));
				}
				resultList.add(mapRs);
			}else{
				Logger.d(TAG, getClass().getSimpleName()+"  选择列表为空.",true);
			}
		}
		return resultList;
	}
	
	/**
	 * 获取统计数据列表中的统计数字.
	 * 
	 * @param mapList
	 * @return
	 */
	public int getCount(List<Map<String, Object>> mapList,String columnName)
	{
		// Reads the named column from the first row only and parses its text. For example, "select
		// count(*) c from t" gives [{c="42"}], and getCount(list, "c") returns 42. A missing list,
		// row, value or non-integer text yields 0.
		int totalNum = 0;		
		if(mapList!=null&&!mapList.isEmpty())
		{		
			Map<String, Object> resultMap =  mapList.get(0);
			if(resultMap.get(columnName)!=null)
			{
				try {
					totalNum = Integer.parseInt(resultMap.get(columnName)+"");
				}catch (NumberFormatException e) {
					Logger.e(TAG, e.getLocalizedMessage(),e);
				}
			}
		}
		return totalNum;
	}
	
	/**
	 * 模拟field对象.
	 * 
	 */
	class EntityResultConstructor
	{
		/**
		 * columnName is always set; field and both methods stay null when no entity field maps to
		 * the column.
		 */
		private String columnName;
		private Field field;
		private Method setMethod;
		private Method getMethod;
		public Field getField()
		{
			return field;
		}
		public void setField(Field field)
		{
			this.field = field;
		}
		public String getColumnName()
		{
			return columnName;
		}
		public void setColumnName(String columnName)
		{
			this.columnName = columnName;
		}
		public Method getSetMethod()
		{
			return setMethod;
		}
		public void setSetMethod(Method setMethod)
		{
			this.setMethod = setMethod;
		}
		public Method getGetMethod()
		{
			return getMethod;
		}
		public void setGetMethod(Method getMethod)
		{
			this.getMethod = getMethod;
		}
		@Override
		public String toString()
		{
			return "EntityResultConstructor [columnName=" + columnName + ", field=" + field + ", setMethod=" + setMethod + ", getMethod=" + getMethod + "]";
		}
	}
	
	private boolean isFuzzyField(String fieldName)
	{
		// Keys passed in come from getValues and equal column names. Only a field annotated with
		// DbFieldProperty and fuzzy set to true makes this true.
		EntityResultConstructor erc = entityResultConstructorMap.get(fieldName);
		return erc!=null && erc.getField()!=null && erc.getField().getAnnotation(DbFieldProperty.class)!=null ? erc.getField().getAnnotation(DbFieldProperty.class).fuzzy() : false;
	}
	
	/**
	 * 判断一个指定字段是否有set方法.
	 * 
	 * @param field
	 * @param className
	 * @return
	 */
	protected Method hasSetMethod(Field field,Class<? extends Object> className)
	{
		Method m = null;
		// Only methods declared on the entity class itself are searched, including non-public
		// ones; inherited setters are not found.
		Method[] methodList = className.getDeclaredMethods();
		String fieldName = field.getName();
		// Field age becomes setAge. Locale.ROOT keeps the uppercasing independent of the device
		// locale.
		String fieldSetName = "set"+fieldName.substring(0, 1).toUpperCase(Locale.ROOT)+fieldName.substring(1);
		for(int i=0;i<methodList.length;i++)
		{
			Method fm = methodList[i];
			// Matches on name only, whatever the parameter types. getDeclaredMethods has no
			// defined order, so with overloads any one of them may be picked.
			if(fm.getName().equals(fieldSetName))
			{
				m = fm;
				break;
			}
		}
		return m;
	}
	
	/**
	 * 判断一个指定字段是否有get方法.
	 * 
	 * @param field
	 * @param className
	 * @return
	 */
	protected Method hasGetMethod(Field field,Class<? extends Object> className)
	{
		Method m = null;
		Method[] methodList = className.getDeclaredMethods();
		String fieldName = field.getName();
		// Only the "get" prefix is tried, so a boolean field exposed only through an isX method
		// has no getter and is left out of getValues.
		String fieldGetName = "get"+fieldName.substring(0, 1).toUpperCase(Locale.ROOT)+fieldName.substring(1);
		for(int i=0;i<methodList.length;i++)
		{
			Method fm = methodList[i];
			if(fm.getName().equals(fieldGetName))
			{
				m = fm;
				break;
			}
		}
		return m;
	}

	public boolean isInit()
	{
		return init;
	}

	/**
	 * Setting false makes every operation return its empty result and lets a later init call run
	 * again, rebuilding the column map.
	 */
	public void setInit(boolean init)
	{
		this.init = init;
	}
	
	/**
	 * 检查服务状态.
	 * 
	 * @return
	 */
	private boolean checkDaoStatus()
	{
		// Checks run in this order: init flag, then a non-null database, then an open database,
		// and the first failure is logged.
		boolean flag = false;
		if(!init)
		{
			Logger.w(TAG, "database "+getClass().getSimpleName()+" is not init.");
		}else if(database==null)
		{
			Logger.w(TAG,"database is null.");
		}else if(!database.isOpen()){
			Logger.w(TAG,"database "+database.getPath()+" is close.");
		}else{
			Logger.d(TAG,"database "+database.getPath()+" status is ok.",false);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 查询条件封装对象.
	 *
	 */
	private class Condition
	{
		private String whereClause;
		private String[] whereArgs;
		
		/**
		 * 根据字段值的映射表构查询语句.
		 * <p>例如：根据map中非空字段构造语句为 1=1 and 字段1 = ? and 字段2 = ?。
		 * 如果字段支持模糊查询，则生成like %值% 的sql.
		 * 
		 * @param map
		 */
		public Condition(Map<String, String> map)
		{
			// The leading "1=1" keeps the clause valid with no conditions and lets every added
			// part start with "and". For example, {name="bob", city="par"} with city fuzzy gives "
			// 1=1  and name = ? and city like ?" with args ["bob", "%par%"], in HashMap order.
			// Keys are concatenated into the SQL while values are bound, and clause and args are
			// appended in the same pass, so they stay aligned. Inside a fuzzy value, % and _ still
			// act as wildcards.
			List<String> _whereArgs = new ArrayList<String>();
			StringBuilder _whereClause = new StringBuilder("");
			_whereClause.append(" 1=1 ");
			Set<String> keys = map.keySet();
			for (String key : keys) 
			{
				String value =  map.get(key);
				if(value!=null)
				{
					if(isFuzzyField(key))
					{
						_whereClause.append(" and " +key+" like ?");
						_whereArgs.add("%"+value+"%");
					}else{
						_whereClause.append(" and " +key+" = ?");
						_whereArgs.add(value);
					}
				}
			}
			this.whereClause = _whereClause.toString();
			this.whereArgs = _whereArgs.toArray(new String[_whereArgs.size()]);
		}
		
		public String getWhereClause() {
			return whereClause;
		}
		
		public String[] getWhereArgs() {
			return whereArgs;
		}
		
		@Override
		public String toString() {
			return "Condition [whereClause=" + whereClause
					+ ", whereArgs=" + Arrays.toString(whereArgs) + "]";
		}
	}
}
