/*
 * Declares the CRUD contract for a DAO over entity type T keyed by a Serializable ID: save, query,
 * delete, update and ID creation. Most operations come in several forms, covering a single entity,
 * a list, an ID list or array, or an explicit table name. Save methods return the resulting IDs,
 * and the delete and update methods return an int.
 */
package cn.zalraria.jpaplus;

import java.io.Serializable;
import java.util.List;

public interface CrudDao<T, ID extends Serializable> extends Dao<T, ID>{
	
	//------------------save------------------
	/** 保存实体 */
	public <S extends T> ID save(S entity);
	/**
	 * Declared without documentation. Like save, it returns the entity's ID, and the signature
	 * does not fix when an update happens instead of an insert.
	 */
	public <S extends T> ID saveOrUpdate(S entity);
	/**
	 * A variant of save that takes an ID value along with the entity.
	 */
	public <S extends T> ID save(S entity, ID idValue);
	/** 保存实体到给定表名 */
	public <S extends T> ID saveWithTable(S entity, String tableName);
	/** 保存实体列表 */
	public <S extends T> List<ID> save(List<S> entities);
	/** 保存实体列表到给定表名 */
	public <S extends T> List<ID> saveWithTable(List<S> entities, String tableName);
	/** 保存实体列表, 带主键 */
	public <S extends T> List<ID> saveWithId(List<S> entities);
	//------------------query------------------
	/** 查询单个对象, 根据主键精确匹配 */
	public T getById(ID id);
	/** 是否存在 */
	boolean queryExists(ID id);
	/** 查询所有数据 */
	public List<T> queryAll();
	/** 查询多个对象, 根据主键精确匹配 */
	public List<T> queryAllByIds(List<ID> ids);
	/** 查询数据条数 */
	public long getCount();
	//------------------delete------------------
	/** 根据主键删除 */
	public int deleteById(ID id);
	/** 根据实体类的主键删除 */
	public int delete(T entity);
	/** 删除多个对象, 根据类的主键精确匹配 */
	public int delete(List<? extends T> entities);
	/** 根据ID列表删除 */
	public <S extends ID> int deleteById(List<S> ids);
	/** 根据ID数组删除 */
	public <S extends ID> int deleteById(S[] ids);
	
	/** 删除所有 */
	public int deleteAll();
	//------------------update------------------
	/** 根据主键更新 */
	public int update(T entity);
	/** 根据主键更新给定表名中的实体 */
	public int updateWithTable(T entity, String tableName);
	/** 更新数据库中指定的实体列表 */
	public int update(List<T> entities);
	/** 更新给定表名中指定的实体列表 */
	public int updateWithTable(List<T> entities, String tableName);
	/** 更新数据库中指定的字段,根据属性(驼峰式)来区分 */
	public int updateProperties(T entity, String... properties);
	/** 批量更新数据库中指定的字段,根据属性(驼峰式)来区分 */
	public int updateProperties(List<T> entities, String... properties); 
	
	//------------------Id------------------
	ID createId();
	
}
