package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.support.AbstractCriteriaQuery;
import cn.zalraria.jpaplus.support.EntityCriterionInterface;
import cn.zalraria.jpaplus.support.GenericEntity;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.support.update.LambdaDelete;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * 
 * 实体操作接口
 * 
 * 
 * @param <T> the generic type
 * @param <ID> the generic type
 */
public interface EntityOperation<T extends GenericEntity<ID>, ID extends Serializable> {

	/**
	 * Column list used when building select statements.
	 */
	public String getAllColumnsClause();

	public Dialect getDialect();

	public RowMapper<T> getRowMapper();

	/**
	 * Gets the column name.
	 * 
	 * @param propertyName
	 *            the property name
	 * @return the column name
	 */
	public String getColumnName(String propertyName);

	/**
	 * Raw return type because the list element differs per implementation.
	 * SimpleEntityOperationImpl yields single-column values, NonPersistEntityMapping delegates to
	 * PojoResultSetExtractorFactory. rowsExpected is passed on as a sizing hint.
	 */
	public ResultSetExtractor getResultSetExtractor(int rowsExpected);

	public Class<T> getEntityClass();

	/**
	 * An array because an id may span several columns when it is an embedded id class.
	 */
	public String[] getIdColumns();

	/**
	 * Keyed by property name; see getColumnsMappings for the column-keyed view.
	 */
	public Map<String, PropertyMapping> getMappings();

	/**
	 * Gets the from clause.
	 * 
	 * @return the from clause
	 */
	public String getFromClause();

	/**
	 * Gets the table name.
	 * 
	 * @return the table name
	 */
	public String getTableName();

	/**
	 * 通过主键值得到相应的数据库 对象.
	 * 
	 * @param idValue
	 *            ID主键值
	 * @return the sql operation
	 */
	public SQLOperation getById(ID idValue);

	/**
	 * Gets the pk column value.
	 * 
	 * @return the pk column value
	 */
	public String getPkColumnValue();

	/**
	 * Gets the generator type.
	 * 
	 * @return the generator type
	 */
	public String getGeneratorType();

	public SQLOperation deleteEntity(T entity);

	public SQLOperation deleteById(ID id);

	public SQLOperation selectAll();

	public SQLOperation selectAll(Sorting sorting);

	/**
	 * The result carries both the page query and the count query, which share one parameter array.
	 */
	public PageSupportSQLOperation selectAll(AbstractCriteriaQuery criteria);
	
	/**
	 * Same as selectAll(criteria) but with an explicit ordering.
	 */
	public PageSupportSQLOperation selectQBCAll(Sorting sorting, AbstractCriteriaQuery criteria);

	/**
	 * An array so embedded ids with several values and single ids share one shape.
	 */
	public Object[] findIdValues(T entity);
	
	/**
	 * Same as above, but starting from the id value instead of the entity.
	 */
	public Object[] findIdValues(ID id);

	/**
	 * Update entity.
	 * 
	 * @param entity
	 *            the entity
	 * @return the sql operation
	 */
	public SQLOperation updateEntity(T entity);

	/**
	 * Update entity with table name.
	 * 
	 * @param entity
	 *            the entity
	 * @param tableName
	 *            the table name
	 * @return the sql operation
	 */
	public SQLOperation updateEntity(T entity, String tableName);

	/**
	 * Only the named properties are written. ignoreNull controls whether null values among them
	 * are skipped.
	 */
	public SQLOperation updateProperties(T entity, boolean ignoreNull, String... properties);

	/**
	 * Batch form: the same property list and ignoreNull rule apply to every entity.
	 */
	public SQLBatchOperation updateProperties(List<T> entities, boolean ignoreNull, String... properties);

	/** Fill id value to the entity, when function of identifierType after insert executed. */
	public ID fillIdValue(T entity);

	/*
	 * when function of identifierType after insert executed. we use this method to bath update fill the id value
	 */
	public <S extends T> boolean fillIdValue(List<S> entities);

	/**
	 * Insert entity.
	 * 
	 * @param entity
	 *            the entity
	 * @return the sql operation
	 */
	public SQLOperation insertEntity(T entity);

	/**
	 * Insert entity with tablename.
	 * 
	 * @param entity
	 *            the entity
	 * @param tableName
	 *            the table name
	 * @return the sql operation
	 */
	public SQLOperation insertEntity(T entity, String tableName);

	/**
	 * Untyped variant of findIdValues(ID) for callers that hold the id value as Object.
	 */
	public Object[] findIdObjectValues(Object idValue);

	/**
	 * 根据生成主键算法 事前生成主键.
	 * 
	 * @param entity
	 *            the entity
	 * @return the serializable
	 */
	public Serializable generateId(T entity);

	/**
	 * 根据生成主键算法 事前生成主键.
	 * 
	 * Generate ids.
	 * 
	 * @param entities
	 *            the entities
	 * @return the serializable[]
	 */
	public Serializable[] generateIds(List entities);

	/*
	 * we use this method to bath insert need generate table id first;
	 */
	public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities);

	/*
	 * we use this method to bath insert need generate table id first and use tableName as new tableName;
	 */
	public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities, String tableName);

	/**
	 * One batch entry per entity, identified by its id values.
	 */
	public <S extends T> SQLBatchOperation deleteBatchEntity(List<S> entities);

	/**
	 * One batch entry per id in the list.
	 */
	public <S extends ID> SQLBatchOperation deleteBatchEntityByIdList(List<S> idList);

	/**
	 * Array form of deleteBatchEntityByIdList.
	 */
	public <S extends ID> SQLBatchOperation deleteBatchEntityByIdList(S[] idArray);

	/**
	 * Update batch crud info.
	 * 
	 * @param entities
	 *            the entities
	 * @return the sql batch operation
	 */
	public <S extends T> SQLBatchOperation updateBatchEntity(List<S> entities);

	/**
	 * Update batch crud info with tableName.
	 * 
	 * @param entities
	 *            the entities
	 * @param tableName
	 *            the table name
	 * @return the sql batch operation
	 */
	public <S extends T> SQLBatchOperation updateBatchEntity(List<S> entities, String tableName);

	/**
	 * Query by properties.
	 * 
	 * @param criterion
	 *            the criterion
	 * @return the sql operation
	 */
	public SQLOperation queryByProperties(EntityCriterionInterface criterion);

	/**
	 * Query by properties with order by
	 *
	 * @param criterion the criterion
	 * @param offset the rows to skip
	 * @param limit the limit row count
	 * @return the sql operation
	 */
	public SQLOperation queryByProperties(EntityCriterionInterface criterion, Long offset, int limit);
	
	/**
	 * Gets the id class.
	 * 
	 * @return the id class
	 */
	public Class<ID> getIdClass();

	/**
	 * Gets the columns mappings.
	 * 
	 * @return the columns mappings
	 */
	public Map<String, PropertyMapping> getColumnsMappings();

	/**
	 * Describes whether the id is a single value or an embedded id class.
	 */
	public IdOperation<ID> getIdOperation();
	
	/**
	 * Gets the id properties.
	 * 
	 * @return the id properties
	 */
	public String[] getIdProperties();
	
	/**
	 * 根据Properties的值更新 SQLOperation.
	 *
	 * @param entity            the entity
	 * @return the sQL operation
	 */
	public SQLOperation updateByBeanProperties(T entity);
	
	/**
	 * 根据Properties的值更新 SQLOperation.
	 *
	 * @param update            the update
	 * @return the sQL operation
	 */
	public SQLOperation updateByBeanProperties(LambdaUpdate<T> update);
	
	
	/**
	 * 根据Properties的值删除 SQLOperation.
	 *
	 * @param delete            the delete
	 * @return the sQL operation
	 */
	public SQLOperation deleteByBeanProperties(LambdaDelete<T> delete);
	
	/**
	 * 批量 update By Properties
	 * @param entities the entities
	 * @return the sql batch operation
	 */
	public SQLBatchOperation updateByBeanProperties(List<T> entities);
	
	/**
	 * 根据定义的条件统计行数.
	 */
	public SQLOperation getCountByProperties(EntityCriterionInterface criterion);

	/**
	 * Whether results for this entity may be cached.
	 */
	public boolean cachable();

}
