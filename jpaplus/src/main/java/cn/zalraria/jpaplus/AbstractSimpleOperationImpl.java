/*
 * Adapter base for EntityOperation in which each method shown here throws DbException("unsupport
 * method"), with one exception: getIdOperation returns null. A subclass overrides only the
 * operations it supports and inherits a runtime failure for the rest, rather than a silent null or
 * empty result. Because no method declares a throws clause, DbException has to be unchecked, so
 * callers see it only at run time.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.support.AbstractCriteriaQuery;
import cn.zalraria.jpaplus.support.EntityCriterionInterface;
import cn.zalraria.jpaplus.support.GenericEntity;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.support.update.LambdaDelete;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public abstract class AbstractSimpleOperationImpl<T extends GenericEntity<ID>, ID extends Serializable> implements EntityOperation<T, ID> {

	/**
	 * Id generation is unsupported by default; a subclass that inserts entities with generated
	 * keys has to override both generateId and generateIds.
	 */
	@Override
	public Serializable generateId(T entity) {
		throw new DbException("unsupport method");
	}

	@Override
	public Serializable[] generateIds(List entities) {
		throw new DbException("unsupport method");
	}

	/**
	 * Mapping rows to T needs the column metadata that this base does not keep, so row mapping
	 * fails here.
	 */
	@Override
	public RowMapper<T> getRowMapper() {
		throw new DbException("unsupport method");
	}

	/**
	 * Like the other SQL fragment getters (from clause, table name, id columns), this has no table
	 * metadata to build from.
	 */
	@Override
	public String getAllColumnsClause() {
		throw new DbException("unsupport method");
	}

	@Override
	public Dialect getDialect() {
		throw new DbException("unsupport method");
	}

	@Override
	public String[] getIdColumns() {
		throw new DbException("unsupport method");
	}

	@Override
	public Map<String, PropertyMapping> getMappings() {
		throw new DbException("unsupport method");
	}

	@Override
	public String getFromClause() {
		throw new DbException("unsupport method");
	}

	@Override
	public String getTableName() {
		throw new DbException("unsupport method");
	}

	/**
	 * Each SQL builder, such as deleteEntity, deleteById and the selectAll overloads, returns an
	 * SQLOperation only in subclasses; here the call throws before any SQL is built.
	 */
	@Override
	public SQLOperation deleteEntity(T entity) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation deleteById(ID idValue) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation selectAll() {
		throw new DbException("unsupport method");
	}

	/**
	 * The criteria-based selects return PageSupportSQLOperation, and a subclass must override them
	 * to get paging support.
	 */
	@Override
	public PageSupportSQLOperation selectQBCAll(Sorting idSorting, AbstractCriteriaQuery query) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation selectAll(Sorting criteria) {
		throw new DbException("unsupport method");
	}

	@Override
	public PageSupportSQLOperation selectAll(AbstractCriteriaQuery query) {
		throw new DbException("unsupport method");
	}

	/**
	 * The findIdValues overloads turn an entity or an ID into the ordered array of key column
	 * values; that ordering is left to subclasses.
	 */
	@Override
	public Object[] findIdValues(T entity) {
		throw new DbException("unsupport method");
	}

	@Override
	public Object[] findIdValues(ID idValue) {
		throw new DbException("unsupport method");
	}

	@Override
	public Object[] findIdObjectValues(Object value) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation getById(ID idValue) {
		throw new DbException("unsupport method");
	}

	@Override
	public Class<T> getEntityClass() {
		throw new DbException("unsupport method");
	}

	/**
	 * The update variants, including the bean-property and lambda forms, all throw, so a read-only
	 * subclass can leave them untouched.
	 */
	@Override
	public SQLOperation updateEntity(T entity) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation updateEntity(T entity, String tableName) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation updateProperties(T entity, boolean ignoreNull,String... properties) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLBatchOperation updateProperties(List<T> entity, boolean givenColumns,String... properties) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation updateByBeanProperties(T entity) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation updateByBeanProperties(LambdaUpdate<T> lambdaUpdate) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation deleteByBeanProperties(LambdaDelete<T> lambdaDelete){
		throw new DbException("unsupport method");
	}

	@Override
	public SQLBatchOperation updateByBeanProperties(List<T> entity) {
		throw new DbException("unsupport method");
	}

	/**
	 * Both fillIdValue overloads throw; a subclass decides how an ID is put onto an entity.
	 */
	@Override
	public ID fillIdValue(T entity) {
		throw new DbException("unsupport method");
	}

	@Override
	public <S extends T> boolean fillIdValue(List<S> entities) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation insertEntity(T entity) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation insertEntity(T entity, String tableName) {
		throw new DbException("unsupport method");
	}

	/**
	 * Batch insert, update and delete return SQLBatchOperation in subclasses; here they fail for
	 * any list, including an empty one.
	 */
	@Override
	public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities) {
		throw new DbException("unsupport method");
	}

	@Override
	public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities, String tableName) {
		throw new DbException("unsupport method");
	}

	@Override
	public  <S extends T> SQLBatchOperation updateBatchEntity(List<S> entities) {
		throw new DbException("unsupport method");
	}

	@Override
	public <S extends T> SQLBatchOperation updateBatchEntity(List<S> entities, String tableName) {
		throw new DbException("unsupport method");
	}

	@Override
	public <S extends T> SQLBatchOperation deleteBatchEntity(List<S> entities) {
		throw new DbException("unsupport method");
	}

	@Override
	public <S extends ID> SQLBatchOperation deleteBatchEntityByIdList(List<S> ids) {
		throw new DbException("unsupport method");
	}

	@Override
	public <S extends ID> SQLBatchOperation deleteBatchEntityByIdList(S[] ids) {
		throw new DbException("unsupport method");
	}

	@Override
	public String getColumnName(String propertyName) {
		throw new DbException("unsupport method");
	}

	/**
	 * Property-criteria queries, with or without offset and limit, need column mappings and so are
	 * unsupported here.
	 */
	@Override
	public SQLOperation queryByProperties(EntityCriterionInterface entityCriterion) {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation queryByProperties(EntityCriterionInterface entityCriterion, Long offset, int limit) {
		throw new DbException("unsupport method");
	}

	@Override
	public Class<ID> getIdClass() {
		throw new DbException("unsupport method");
	}

	@Override
	public Map<String, PropertyMapping> getColumnsMappings() {
		throw new DbException("unsupport method");
	}

	/**
	 * The only member here that does not throw: callers get null and must check for it before use.
	 */
	@Override
	public IdOperation<ID> getIdOperation() {
		return null;
	}

	@Override
	public String[] getIdProperties() {
		throw new DbException("unsupport method");
	}

	@Override
	public String getPkColumnValue() {
		throw new DbException("unsupport method");
	}

	@Override
	public String getGeneratorType() {
		throw new DbException("unsupport method");
	}

	@Override
	public SQLOperation getCountByProperties(EntityCriterionInterface entityCriterion) {
		throw new DbException("unsupport method");
	}

	/**
	 * Even this flag throws, so code must not probe cachable() on an operation that does not
	 * support it.
	 */
	@Override
	public boolean cachable() {
		throw new DbException("unsupport method");
	}

}
