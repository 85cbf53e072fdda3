package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.criterion.CriterionOperator;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.dividetable.DynamicTableContextHolder;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.exception.MappingException;
import cn.zalraria.jpaplus.extractor.factory.PojoResultSetExtractorFactory;
import cn.zalraria.jpaplus.id.IdentifierGenerator;
import cn.zalraria.jpaplus.id.factory.IdentifierGeneratorFactory;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.AbstractCriteriaQuery;
import cn.zalraria.jpaplus.support.EntityCriterionInterface;
import cn.zalraria.jpaplus.support.GenericEntity;
import cn.zalraria.jpaplus.support.GenericEntityPO;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.support.update.LambdaDelete;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;
import cn.zalraria.jpaplus.util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * The Base EntityOperation.
 **/
public abstract class AbstractEntityOperation<T extends GenericEntity<ID>, ID extends Serializable> implements EntityOperation<T, ID> {

	/** The log. */
	final Log log = LogFactory.getLog(getClass());

	/** The table name. */
	final String tableName;

	/**
	 * True only when the factory and the entity's Table annotation both allow caching.
	 */
	final boolean cachable;

	/** The entity class. */
	final Class<T> entityClass;

	/** The pk column value. */
	final String pkColumnValue;

	/** The generator type. */
	final String generatorType;

	/** The id class. */
	final Class<ID> idClass;

	/** The id property. */
	final String idProperty;

	/** The id columns. */
	final String[] idColumns;

	/** The id properties. */
	final String[] idProperties;

	/** The id operation. */
	final IdOperation<ID> idOperation;

	/** The from clause. */
	final String fromClause;

	/** The all columns clause. */
	final String allColumnsClause;

	/** The mappings. */
	final Map<String, PropertyMapping> mappings;

	/** The columns mappings. */
	final Map<String, PropertyMapping> columnsMappings;

	/**
	 * Built once in the constructor: the composite mapper for embedded ids, the plain one
	 * otherwise.
	 */
	final RowMapper<T> rowMapper;

	/** The dialect. */
	final Dialect dialect;

	/**
	 * True when the id is an embedded object holding several columns.
	 */
	final boolean embedded;

	/**
	 * Created from the strategy and generator entries that findIdProperty put into the id map.
	 */
	final IdentifierGenerator identifierGenerator;

	/** The sql select by id. */
	String SQL_SELECT_BY_ID = "";

	/** The sql delete by id. */
	String SQL_DELETE_BY_ID = "";

	/** The sql insert. */
	String SQL_INSERT = "";

	/** The sql update by id. */
	String SQL_UPDATE_BY_ID = "";

	/**
	 * Set by initInsertSQL in the same order as the insert placeholders.
	 */
	String[] INSERT_PROPERTIES = null;

	/**
	 * Set by initUpdateSQL in the same order as the SET placeholders.
	 */
	String[] UPDATE_PROPERTIES = null;


	/**
	 * The Abstract Entity Operation .
	 * @param isEmbeddedEntity
	 *            the isEmbeddedEntity
	 * @param entityFactory
	 *            the entity factory
	 * @param entityClass
	 *            the entity class
	 * @param idClass
	 *            the id class
	 * @param dialect
	 *            the dialect
	 * @param identifierGeneratorFactory
	 *            the identifier generator factory
	 */
	public AbstractEntityOperation(boolean isEmbeddedEntity, EntityFactory entityFactory, Class<T> entityClass, Class<ID> idClass, Dialect dialect, IdentifierGeneratorFactory identifierGeneratorFactory) {
		// Passes a null from clause, so the table name is used instead.
		this(isEmbeddedEntity, entityFactory, entityClass, idClass, dialect, identifierGeneratorFactory, null);
	}

	/**
	 * The Abstract Entity Operation .
	 * @param isEmbeddedEntity
	 *            the isEmbeddedEntity
	 * @param entityFactory
	 *            the entity factory
	 * @param entityClass
	 *            the entity class
	 * @param idClass
	 *            the id class
	 * @param dialect
	 *            the dialect
	 * @param identifierGeneratorFactory
	 *            the identifier generator factory
	 * @param fromClause
	 *            the from clause
	 */
	public AbstractEntityOperation(boolean isEmbeddedEntity, EntityFactory entityFactory, Class<T> entityClass, Class<ID> idClass, Dialect dialect, IdentifierGeneratorFactory identifierGeneratorFactory, String fromClause) {
		this.embedded = isEmbeddedEntity;
		this.entityClass = entityClass;
		this.idClass = idClass;
		this.tableName = getTableName(entityClass);
		// Caching needs both the factory switch and the entity's own flag.
		this.cachable = entityFactory.isCachable() && getCachable(entityClass);
		// A null fromClause means the plain table name is used.
		if (fromClause == null) {
			this.fromClause = tableName;
		} else {
			this.fromClause = fromClause;
		}

		Map<String, Method> getters = Utils.findPublicGetters(entityClass);
		Map<String, Method> setters = Utils.findPublicSetters(entityClass);
		// Filled by Utils.findIdProperty below. The keys read from it are idProperty,
		// pkColumnValue, generatorType, strategy and generator; idClass and entity_name are added
		// here before the generator is created.
		Map<String, Object> idProperties = new HashMap<String, Object>();
		mappings = Utils.getPropertyMappings(dialect, entityClass, getters, setters, entityFactory.isUseByteCodeOptimizer());
		columnsMappings = Utils.getColumnMappings(mappings);

		this.dialect = dialect;
		this.idOperation = new IdOperation<ID>(embedded, idClass, idProperties, entityFactory.isUseByteCodeOptimizer());

		// Embedded ids map several columns onto one ID object; the plain branch has exactly one id
		// property and one id column.
		if (embedded) {
			Utils.findIdProperty(entityClass, getters, idProperties, false, entityFactory.idGeneratorType());
			this.idProperty = Utils.findIdProperty(entityClass, getters);
			idOperation.setMainIdProperty(idProperty);
			idProperties.put("idClass", getPropertyMapping(idProperty).getReturnType());
			// Must be assigned before createIdColumns, which reads this.idProperties to build the
			// matching column array.
			this.idProperties = createIdProperties();
			this.idColumns = createIdColumns();
			this.rowMapper = createCompositeRowMapper();
		} else {
			Utils.findIdProperty(entityClass, getters, idProperties, false, entityFactory.idGeneratorType());
			this.idProperty = (String) idProperties.get("idProperty");
			idProperties.put("idClass", getPropertyMapping(idProperty).getReturnType());
			this.idProperties = new String[1];
			this.idProperties[0] = idProperty;
			this.idColumns = new String[1];
			this.idColumns[0] = getPropertyMapping(idProperty).getColumnName();
			this.rowMapper = createRowMapper();
		}

		idProperties.put("entity_name", entityClass.getName());
		this.pkColumnValue = (String) idProperties.get("pkColumnValue");
		this.generatorType = (String) idProperties.get("generatorType");
		this.identifierGenerator = identifierGeneratorFactory.createIdentifierGenerator(entityFactory, (String) idProperties.get("strategy"), (String) idProperties.get("generator"), idProperties);

		// These three must run before the column list below, which walks INSERT_PROPERTIES; that
		// array is only assigned inside initInsertSQL.
		initUpdateSQL();
		initInsertSQL();
		initDeleteSQL();

		StringBuilder sb = new StringBuilder();
		// Builds the comma list from the insert properties in insert order, e.g. name, age gives
		// "name,age". Composite id parts are not in mappings, so they fall back to the id mapping;
		// an unknown name fails construction.
		for (String p : INSERT_PROPERTIES) {
			PropertyMapping pm = getPropertyMapping(p);
			if (pm == null) {
				pm = getIdPropertyMapping(p);
			}
			if (pm == null) {
				throw new NullPointerException(entityClass + "  can not find properties " + p);
			}
			sb.append(pm.getColumnName()).append(",");
		}
		// Drops the trailing comma. With no insert properties the index is -1 and this throws.
		this.allColumnsClause = sb.deleteCharAt(sb.length() - 1).toString();

		// Runs last, after allColumnsClause is assigned; called any earlier, getAllColumnsClause()
		// would still return null to the dialect.
		initSelectSQL();
	}

	RowMapper<T> createRowMapper() {

		return (rs, rowNum) -> {
			PropertyMapping pm = null;
			try {
				T t = entityClass.newInstance();
				LabelNamesAndTypes labelNamesAndTypes = buildLabelNamesAndTypesObject(rs);
				String[] labelNames = labelNamesAndTypes.getLabelNames();
				int length = labelNames.length;
				for (int i = 0; i < length; i++) {
					// An unmapped column is logged and skipped, and the row is still returned.
					pm = getColumnMapping(labelNames[i]); // e.g. column_name like 'foo_bar', not alias(foobar)
					if (pm != null) {
						setProperties(t, labelNamesAndTypes, rs, i, pm);
					} else {
						log.error("Can not find properties mapping for " + labelNames[i]);
					}
				}
				return t;
			} catch (Exception e) {
				StringBuilder errorDesc = new StringBuilder();
				if (pm != null) {
					errorDesc.append("TableName =").append(tableName).append(" ,  column Name =  ")
							.append(pm.getColumnName()).append(", expected result type = " + pm.getReturnType());
				} else {
					errorDesc.append("TableName =").append(tableName).append(" ,  column Name is null .");
				}
				throw new DbException(errorDesc.toString(), e);
			}
		};
	}

	private LabelNamesAndTypes buildLabelNamesAndTypesObject(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int columns = meta.getColumnCount();
		String[] labelNames = new String[columns];
		int[] types = new int[columns];
		// JDBC metadata is 1-based while the arrays are 0-based. getColumnName is used, not
		// getColumnLabel, so an alias in the select does not change the lookup. Metadata is read
		// again for every row.
		for (int i = 1; i <= labelNames.length; i++) {
			labelNames[i - 1] = meta.getColumnName(i);
			types[i - 1] = meta.getColumnType(i);
		}
		return new LabelNamesAndTypes(labelNames, types);
	}

	@Data
	@AllArgsConstructor
	class LabelNamesAndTypes {
		private String[] labelNames;
		private int[] types;
	}

	RowMapper<T> createCompositeRowMapper() {

		return (rs, rowNum) -> {
			PropertyMapping pm = null;
			String labelName = null;
			try {
				T t = entityClass.newInstance();
				ID id = idOperation.idClass.newInstance();
				LabelNamesAndTypes labelNamesAndTypes = buildLabelNamesAndTypesObject(rs);
				String[] labelNames = labelNamesAndTypes.getLabelNames();
				int labelSize = labelNames.length;
				for (int i = 0; i < labelSize; i++) {
					// The label is lowercased before the exact comparison in isPrimaryColumn, so
					// idColumns only match when they are stored in lowercase.
					labelName = labelNames[i].toLowerCase();
					// Id columns fill the separate ID instance and other columns fill the entity;
					// unmapped columns are skipped without logging. The ID is then set on the
					// entity under idProperty.
					if (isPrimaryColumn(labelName)) {
						pm = getIdColumnMapping(labelName);
						if (pm != null) {
							setProperties(id, labelNamesAndTypes, rs, i, pm);
						}
					} else {
						pm = getColumnMapping(labelName);
						if (pm != null) {
							setProperties(t, labelNamesAndTypes, rs, i, pm);
						}
					}
				}
				mappings.get(idProperty).set(t, id);
				return t;
			} catch (InstantiationException e) {
				throw new RuntimeException("No construct method in class, Error happened in processing TableName = " + tableName, e);
			} catch (Exception e) {
				String errMsg = new StringBuilder().append("Mapping error! ").append("tableName = ").append(tableName)
						.append(", labelName = ").append(labelName).append(", columnName = ").append(pm == null ? "''" : pm.getColumnName())
						.append(", returnType = ").append(pm == null ? "''" : pm.getReturnType()).toString();
				throw new MappingException(errMsg, e);
			}
		};
	}

	/**
	 * Exact, case-sensitive comparison against idColumns.
	 */
	private boolean isPrimaryColumn(String labelName) {
		for (String idColumn : idColumns) {
			if (idColumn.equals(labelName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Find id values.
	 * @param entity
	 *            the entity
	 * @return the object[]
	 */
	@Override
	public Object[] findIdValues(T entity) {
		ID idValue = findIdValue(entity);
		return findIdValues(idValue);
	}

	/**
	 * Find id values.
	 * @param idValue
	 *            the id value
	 * @return the object[]
	 */
	@Override
	public Object[] findIdValues(ID idValue) {
		return findDetailIdValues(idValue);
	}

	/**
	 * Find detail id values.
	 * @param idValue
	 *            the id value
	 * @return the object[]
	 */
	public abstract Object[] findDetailIdValues(ID idValue);

	/**
	 * Gets the by id.
	 * @param idValue
	 *            the id value
	 * @return the by id
	 */
	@Override
	public SQLOperation getById(ID idValue) {
		try {
			// With a dynamic table context started and a first table name set, the table name in
			// the cached SQL is rewritten.
			if (DynamicTableContextHolder.isStart()) {
				String firstTableName = DynamicTableContextHolder.getFirstTableName();
				if (firstTableName != null) {
					return new SQLOperation(replaceTableName(SQL_SELECT_BY_ID, firstTableName), findIdValues(idValue));
				}
			}
			return new SQLOperation(SQL_SELECT_BY_ID, findIdValues(idValue));
		} catch (Exception e) {
			throw new DbException(e);
		}

	}

	/**
	 * Select all.
	 * @return the sQL operation
	 */
	@Override
	public SQLOperation selectAll() {
		StringBuilder sb = new StringBuilder();
		dialect.selectAll(sb, this);
		return new SQLOperation(sb.toString());
	}

	/**
	 * delete entity .
	 * @param entity
	 *            the entity
	 * @return the SQ lo peration
	 */
	@Override
	public SQLOperation deleteEntity(T entity) {
		if (entity instanceof GenericEntityPO && ((GenericEntityPO) entity).getDynamicTable() != null) {
			return new SQLOperation(replaceTableName(SQL_DELETE_BY_ID, ((GenericEntityPO) entity).getDynamicTable()), findIdValues(entity.getId()));
		}
		return deleteById(entity.getId());
	}

	/**
	 * delete batch entity by id list .
	 * @param ids
	 *            the ids
	 * @return the SQ lb atch operation
	 */
	@Override
	public <S extends ID> SQLBatchOperation deleteBatchEntityByIdList(List<S> ids) {
		List<Object[]> params = new ArrayList<Object[]>();
		for (ID id : ids) {
			params.add(findIdValues(id));
		}
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				return new SQLBatchOperation(replaceTableName(SQL_DELETE_BY_ID, firstTableName), params);
			}
		}
		return new SQLBatchOperation(SQL_DELETE_BY_ID, params);
	}

	/**
	 * Delete batch entity by id list.
	 * @param ids
	 *            the ids
	 * @return the SQ lb atch operation
	 */
	@Override
	public <S extends ID> SQLBatchOperation deleteBatchEntityByIdList(S[] ids) {
		List<Object[]> params = new ArrayList<Object[]>();
		for (ID id : ids) {
			params.add(findIdValues(id));
		}
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				return new SQLBatchOperation(replaceTableName(SQL_DELETE_BY_ID, firstTableName), params);
			}
		}
		return new SQLBatchOperation(SQL_DELETE_BY_ID, params);
	}

	/**
	 * delete batch entity .
	 * @param entities
	 *            the entities
	 * @return the SQ lb atch operation
	 */
	@Override
	public <S extends T> SQLBatchOperation deleteBatchEntity(List<S> entities) {
		List<Object[]> params = new ArrayList<Object[]>();
		for (T entity : entities) {
			params.add(findIdValues(entity.getId()));
		}
		// The first entity decides the table for the whole batch, and the dynamic table context is
		// not consulted here.
		S entity = entities.isEmpty() ? null : entities.get(0);
		if (entity instanceof GenericEntityPO && ((GenericEntityPO) entity).getDynamicTable() != null) {
			return new SQLBatchOperation(replaceTableName(SQL_DELETE_BY_ID, ((GenericEntityPO) entity).getDynamicTable()), params);
		}
		return new SQLBatchOperation(SQL_DELETE_BY_ID, params);

	}

	/**
	 * Delete by id.
	 * @param idValue
	 *            the id value
	 * @return the sQL operation
	 */
	@Override
	public SQLOperation deleteById(ID idValue) {
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				return new SQLOperation(replaceTableName(SQL_DELETE_BY_ID, firstTableName), findIdValues(idValue));
			}
		}
		return new SQLOperation(SQL_DELETE_BY_ID, findIdValues(idValue));
	}

	private void initInsertSQL() {
		if (SQL_INSERT == "") {
			synchronized (SQL_INSERT) {
				if (SQL_INSERT == "") {
					// Placeholder count equals the number of insertable properties, e.g. two
					// properties give "insert into t (a,b) values (?,?)". The subclass's
					// initProperties appends the column names with trailing commas.
					StringBuilder sb = new StringBuilder(128).append("insert into ").append(tableName).append(" (");
					List<String> insertableProperties = initProperties(sb);
					// Replaces the last comma with the closing parenthesis; the same trick closes
					// the values list.
					sb.setCharAt(sb.length() - 1, ')');
					sb.append(" values (");
					for (int i = 0; i < insertableProperties.size(); i++) {
						sb.append("?,");
					}
					sb.setCharAt(sb.length() - 1, ')');
					SQL_INSERT = sb.toString();
					INSERT_PROPERTIES = insertableProperties.toArray(new String[insertableProperties.size()]);
				}
			}
		}
	}

	private void initDeleteSQL() {
		if (SQL_DELETE_BY_ID == "") {
			synchronized (SQL_DELETE_BY_ID) {
				if (SQL_DELETE_BY_ID == "") {
					StringBuilder sb = new StringBuilder();
					dialect.deleteById(sb, this);
					SQL_DELETE_BY_ID = sb.toString();
				}
			}
		}
	}

	private void initSelectSQL() {
		if (SQL_SELECT_BY_ID == "") {
			synchronized (SQL_SELECT_BY_ID) {
				if (SQL_SELECT_BY_ID == "") {
					StringBuilder sb = new StringBuilder();
					dialect.selectById(sb, this);
					SQL_SELECT_BY_ID = sb.toString();
				}
			}
		}
	}

	/**
	 * Inits the properties.
	 * @param sb
	 *            the sb
	 * @return the list
	 */
	public abstract List<String> initProperties(StringBuilder sb);

	/**
	 * Inits the update properties.
	 * @param sb
	 *            the sb
	 * @return the list
	 */
	private List<String> initUpdateProperties(StringBuilder sb) {
		String[] properties = mappings.keySet().toArray(new String[0]);
		PropertyMapping pm = null;
		List<String> updatableProperties = new LinkedList<String>();
		for (String property : properties) {
			pm = getPropertyMapping(property);
			if (pm == null) {
				throw new DbException("Incorrect column " + property + ", in class " + entityClass);
			}
			if (!pm.isTransient() && pm.isUpdatable() && !property.equals(idProperty)) {
				updatableProperties.add(property);
				sb.append(pm.getColumnName()).append("=?,");
			}
		}
		return updatableProperties;
	}

	/**
	 * update batch entity .
	 * @param entities
	 *            the entities
	 * @return the SQ lb atch operation
	 */
	@Override
	public <S extends T> SQLBatchOperation updateBatchEntity(List<S> entities) {
		// The first element decides the table for every row.
		S s = entities.isEmpty() ? null : entities.get(0);
		if (s instanceof GenericEntityPO && ((GenericEntityPO) s).getDynamicTable() != null) {
			GenericEntityPO po = (GenericEntityPO) entities.get(0);
			return new SQLBatchOperation(replaceTableName(SQL_UPDATE_BY_ID, po.getDynamicTable()), parseUpdateParams(entities));
		}
		return new SQLBatchOperation(SQL_UPDATE_BY_ID, parseUpdateParams(entities));

	}

	/**
	 * Each row holds the update values in UPDATE_PROPERTIES order, then one slot per id column.
	 * With 3 updatable properties and 1 id column, the array has 4 slots, and index 3 is left for
	 * updateEntity.
	 */
	private <S extends T> List<Object[]> parseUpdateParams(List<S> entities) {
		List<Object[]> paramList = new ArrayList<Object[]>();
		int length = UPDATE_PROPERTIES.length;
		int idSize = getIdColumns().length;
		for (T entity : entities) {
			Object[] params = new Object[length + idSize];
			for (int i = 0; i < length; i++) {
				params[i] = getPropertyMapping(UPDATE_PROPERTIES[i]).get(entity);
			}
			updateEntity(entity, params, length, idSize);
			paramList.add(params);
		}
		return paramList;
	}

	/**
	 * Update batch entity.
	 * @param entities
	 *            the entities
	 * @param tableName
	 *            the table name
	 * @return the SQ lb atch operation
	 */
	@Override
	public <S extends T> SQLBatchOperation updateBatchEntity(List<S> entities, String tableName) {
		// Rewrites the cached update SQL to the given table name; the parameters are the same as
		// for the default table.
		return new SQLBatchOperation(replaceTableName(SQL_UPDATE_BY_ID, tableName), parseUpdateParams(entities));
	}

	/**
	 * Query by properties.
	 * @param entityCriterion
	 *            the entity criterion
	 * @return the SQL operation
	 */
	@Override
	public SQLOperation queryByProperties(EntityCriterionInterface entityCriterion) {
		StringBuilder queryString = new StringBuilder(64);
		List<Object> paramList = new ArrayList<Object>();
		if (entityCriterion.getSqlSelect() == null) {
			dialect.selectAll(queryString, this);
		} else {
			dialect.selectAll(queryString, this, entityCriterion.getSqlSelect());
		}
		appendCriteria(queryString, paramList, entityCriterion);
		dialect.sortingClauseIfRequired(queryString, this, entityCriterion.getSort());
		dialect.getLimitString(queryString, entityCriterion.getLimit());
		return new SQLOperation(queryString.toString(), paramList.toArray());
	}

	/**
	 * Gets the count by properties.
	 * @param entityCriterion
	 *            the entity criterion
	 * @return the count by properties
	 */
	@Override
	public SQLOperation getCountByProperties(EntityCriterionInterface entityCriterion) {
		StringBuilder queryString = new StringBuilder(64);
		List<Object> paramList = new ArrayList<Object>();
		dialect.selectCountAll(queryString, this);
		appendCriteria(queryString, paramList, entityCriterion);
		// The count query gets sorting but no limit.
		dialect.sortingClauseIfRequired(queryString, this, entityCriterion.getSort());
		return new SQLOperation(queryString.toString(), paramList.toArray());
	}

	/**
	 * Query by properties.
	 * @param entityCriterion
	 *            the entity criterion
	 * @param offset
	 *            the offset
	 * @param limit
	 *            the limit
	 * @return the SQL operation
	 */
	@Override
	public SQLOperation queryByProperties(EntityCriterionInterface entityCriterion, Long offset, int limit) {
		StringBuilder queryString = new StringBuilder(64);
		List<Object> paramList = new ArrayList<Object>();
		if (entityCriterion.getSqlSelect() == null) {
			dialect.selectAll(queryString, this);
		} else {
			dialect.selectAll(queryString, this, entityCriterion.getSqlSelect());
		}
		appendCriteria(queryString, paramList, entityCriterion);
		dialect.sortingClauseIfRequired(queryString, this, entityCriterion.getSort());
		StringBuilder sb = new StringBuilder();
		// The dialect wraps the finished query text into sb with offset and limit; the bound
		// parameters are unchanged.
		dialect.getLimitString(sb, queryString.toString(), offset, limit);
		return new SQLOperation(sb.toString(), paramList.toArray());
	}

	/**
	 * Append 'criteria' to sql where
	 * 
	 * @param whereSql
	 * @param paramList
	 * @param entityCriterion
	 */
	private void appendCriteria(StringBuilder whereSql, List<Object> paramList, EntityCriterionInterface entityCriterion) {
		// The first non-null criterion opens the WHERE and its own operator is dropped. Each later
		// one is prefixed with its operator, and null criteria add neither text nor parameters.
		// Parameters are collected in the same order, so they match the placeholders.
		boolean appendAnd = false;
		for (CriterionOperator operator : entityCriterion.getCriterionList()) {
			if (operator.getCriterion() != null) {
				if (!appendAnd) {
					whereSql.append(" WHERE ");
					appendAnd = true;
				} else {
					whereSql.append(operator.getOperator());
				}
				whereSql.append(operator.getCriterion().toSqlString(this));
				Object[] param = operator.getCriterion().getParameter(this);
				if (param != null) {
					for (Object object : param) {
						paramList.add(object);
					}
				}
			}
		}

	}

	/**
	 * Update entity.
	 * @param entity
	 *            the entity
	 * @param params
	 *            the params
	 * @param length
	 *            the length
	 * @param idSize
	 *            the id size
	 */
	public abstract void updateEntity(T entity, Object[] params, int length, int idSize);

	/**
	 * Gets the property mapping.
	 * @param propertyName
	 *            the property name
	 * @return the property mapping
	 */
	protected PropertyMapping getPropertyMapping(String propertyName) {
		return mappings.get(propertyName);
	}

	/**
	 * Gets the id property mapping.
	 * @param propertyName
	 *            the property name
	 * @return the id property mapping
	 */
	protected PropertyMapping getIdPropertyMapping(String propertyName) {
		return idOperation.getPropertyMapping(propertyName);
	}

	/**
	 * Gets the id property mapping with prefix.
	 * @param propertyName
	 *            the property name
	 * @return the id property mapping with prefix
	 */
	protected PropertyMapping getIdPropertyMappingWithPrefix(String propertyName) {
		// Takes the text after the last dot, e.g. "id.userId" looks up "userId".
		int pos = propertyName.lastIndexOf(".");
		if (pos < 0) {
			return idOperation.getPropertyMapping(propertyName);
		}
		return idOperation.getPropertyMapping(propertyName.substring(pos + 1));
	}

	protected PropertyMapping getColumnMapping(String columnName) {
		// Keys of columnsMappings are expected in lowercase; the lookup lowercases the column
		// name.
		return columnsMappings.get(columnName.toLowerCase());
	}

	protected PropertyMapping getIdColumnMapping(String columnName) {
		return idOperation.getColumnsMappings().get(columnName.toLowerCase());
	}

	/**
	 * Inits the update sql.
	 */
	private void initUpdateSQL() {
		if (SQL_UPDATE_BY_ID == "") {
			synchronized (SQL_UPDATE_BY_ID) {
				if (SQL_UPDATE_BY_ID == "") {
					StringBuilder sb = new StringBuilder(64).append("update ").append(tableName).append(" set ");
					// Skips transient and non-updatable properties and the id property, e.g.
					// "update user set name=?,age=?" followed by the dialect's id condition.
					// UPDATE_PROPERTIES keeps the same order, so parameter arrays built from it
					// line up with the placeholders.
					List<String> updatableProperties = initUpdateProperties(sb);
					// Removes the trailing comma of the last "=?,".
					sb.deleteCharAt(sb.length() - 1);
					dialect.whereByIdClause(sb, this);
					SQL_UPDATE_BY_ID = sb.toString();
					UPDATE_PROPERTIES = updatableProperties.toArray(new String[updatableProperties.size()]);
				}
			}
		}
	}

	/**
	 * Update properties.
	 * @param entity
	 *            the entity
	 * @param ignoreNull
	 *            the ignore null
	 * @param properties
	 *            the properties
	 * @return the SQL operation
	 */
	@Override
	public SQLOperation updateProperties(T entity, boolean ignoreNull, String... properties) {
		// Only the id is checked up front. Each named property must be mapped and updatable,
		// otherwise a DbException is thrown.
		if (entity.getId() == null) {
			throw new DbException("Update entity " + entity.getClass() + " without id");
		}
		StringBuilder sb = new StringBuilder(64);
		// GenericEntityPO instances with a dynamicTable pick their own table name; this local shadows the field.
		String tableName = (entity instanceof GenericEntityPO && ((GenericEntityPO) entity).getDynamicTable() != null) ? ((GenericEntityPO) entity).getDynamicTable() : this.tableName;
		sb.append("update ").append(tableName).append(" set ");
		List<Object> paramList = new ArrayList<Object>();
		for (String property : properties) {
			PropertyMapping pm = getPropertyMapping(property);
			if (pm == null) {
				throw new DbException("Incorrect column " + property + ", in class " + entityClass);
			}
			if (!pm.isUpdatable()) {
				throw new DbException("Could not update property " + property + " because its updatable=false.");
			}
			Object obj = pm.get(entity);
			// With ignoreNull, null values are left out of both the SET list and the parameters,
			// so those columns keep their stored value.
			if (!ignoreNull || obj != null) {
				paramList.add(obj);
				sb.append(pm.getColumnName()).append("=?,");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		dialect.whereByIdClause(sb, this);
		int length = paramList.size();
		int idSize = getIdColumns().length;
		// Update values come first, then idSize slots that updateEntity receives together with the
		// offset length.
		Object[] params = new Object[length + idSize];
		for (int i = 0; i < length; i++) {
			params[i] = paramList.get(i);
		}
		updateEntity(entity, params, length, idSize);
		return new SQLOperation(sb.toString(), params);
	}

	/**
	 * Update By Bean Properties .
	 * @param entity
	 *            the entity
	 * @return the SQ lo peration
	 */
	@Override
	public SQLOperation updateByBeanProperties(T entity) {
		if (UPDATE_PROPERTIES == null) {
			throw new DbException("update properties can not empty!");
		}

		// ignoreNull is true here, so null fields of the entity do not overwrite columns.
		return updateProperties(entity, true, UPDATE_PROPERTIES);
	}

	/**
	 * update By lambdaUpdateWrapper.
	 * @param lambdaUpdate
	 *            the lambdaUpdateWrapper
	 * @return the SQ lo peration
	 */
	@Override
	public SQLOperation updateByBeanProperties(LambdaUpdate<T> lambdaUpdate) {
		if (lambdaUpdate == null) {
			throw new DbException("lambdaUpdateWrapper can not empty!");
		}
		StringBuilder sb = new StringBuilder(64);
		sb.append("update ").append(tableName).append(" set ");
		for (String property : lambdaUpdate.getProperties()) {
			PropertyMapping pm = getPropertyMapping(property);
			if (pm == null) {
				throw new DbException("Incorrect column " + property + ", in class " + entityClass);
			}
			if (!pm.isUpdatable()) {
				throw new DbException("Could not update property " + property + " because its updatable=false.");
			}
			sb.append(pm.getColumnName()).append("=?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		List<Object> paramList = new ArrayList<Object>();

		appendCriteria(sb, paramList, lambdaUpdate.getCriterion());
		dialect.sortingClauseIfRequired(sb, this, lambdaUpdate.getCriterion().getSort());
		dialect.getLimitString(sb, lambdaUpdate.getCriterion().getLimit());

		List<Object> paramListResult = new ArrayList<Object>();
		// The SET values from the wrapper come before the WHERE parameters, matching placeholder
		// order. The statement always targets tableName, never a dynamic table.
		paramListResult.addAll(lambdaUpdate.getParamList());
		paramListResult.addAll(paramList);
		return new SQLOperation(sb.toString(), paramListResult.toArray());
	}

	/**
	 * delete By LambdaDeleteWrapper.
	 * @param lambdaDelete
	 *            the lambdaDeleteWrapper
	 * @return the SQ lo peration
	 */
	@Override
	public SQLOperation deleteByBeanProperties(LambdaDelete<T> lambdaDelete) {
		if (lambdaDelete == null) {
			throw new DbException("lambdaDeleteWrapper can not empty!");
		}

		StringBuilder sb = new StringBuilder(64);
		sb.append("delete from ").append(tableName);

		List<Object> paramList = new ArrayList<Object>();
		appendCriteria(sb, paramList, lambdaDelete.getCriterion());
		dialect.sortingClauseIfRequired(sb, this, lambdaDelete.getCriterion().getSort());
		dialect.getLimitString(sb, lambdaDelete.getCriterion().getLimit());

		List<Object> paramListResult = new ArrayList<Object>();
		paramListResult.addAll(lambdaDelete.getParamList());
		paramListResult.addAll(paramList);

		return new SQLOperation(sb.toString(), paramListResult.toArray());
	}

	/**
	 * Update properties.
	 * @param entities
	 *            the entities
	 * @param givenColumns
	 *            the given columns
	 * @param properties
	 *            the properties
	 * @return the SQ lb atch operation
	 */
	@Override
	public SQLBatchOperation updateProperties(List<T> entities, boolean givenColumns, String... properties) {
		if (entities == null || entities.size() == 0) {
			throw new DbException("entities can not empty");
		}
		// The first entity alone decides the table and the column list. Without givenColumns, its
		// null properties are dropped for the whole batch, while later entities' values are
		// written as they are, null included.
		T entity = entities.get(0);
		if (entity.getId() == null) {
			throw new DbException("Update entity " + entity.getClass() + " without id");
		}
		StringBuilder sb = new StringBuilder(64);
		String tableName = (entity instanceof GenericEntityPO && ((GenericEntityPO) entity).getDynamicTable() != null) ? ((GenericEntityPO) entity).getDynamicTable() : this.tableName;
		sb.append("update ").append(tableName).append(" set ");
		List<Object> paramList = new ArrayList<Object>();
		List<PropertyMapping> hasValuePmList = new ArrayList<PropertyMapping>();
		for (String property : properties) {
			PropertyMapping pm = getPropertyMapping(property);
			// Unknown or non-updatable properties are skipped silently here, unlike the
			// single-entity version, which throws.
			if (pm == null || !pm.isUpdatable()) {
				continue;
			}
			Object obj = pm.get(entity);
			if (obj == null && !givenColumns)
				continue;
			hasValuePmList.add(pm);
			paramList.add(obj);
			sb.append(pm.getColumnName()).append("=?,");
		}
		sb.deleteCharAt(sb.length() - 1);
		dialect.whereByIdClause(sb, this);
		int length = paramList.size();
		int idSize = getIdColumns().length;
		Object[] params = new Object[length + idSize];
		for (int i = 0; i < length; i++) {
			params[i] = paramList.get(i);
		}
		updateEntity(entity, params, length, idSize);
		List<Object[]> paramLists = new ArrayList<Object[]>();
		paramLists.add(params);
		if (entities.size() > 1) {
			for (int i = 1; i < entities.size(); i++) {
				entity = entities.get(i);
				// Every entity in the batch must carry an id.
				if (entity.getId() == null) {
					throw new DbException("Update entity " + entity.getClass() + " without id");
				}
				paramList = new ArrayList<Object>();
				for (PropertyMapping pm : hasValuePmList) {
					if (pm == null) {
						paramList.add(null);
						continue;
					}
					paramList.add(pm.get(entity));
				}
				Object[] remainParams = new Object[length + idSize];
				for (int j = 0; j < length; j++) {
					remainParams[j] = paramList.get(j);
				}
				updateEntity(entity, remainParams, length, idSize);
				paramLists.add(remainParams);
			}
		}
		return new SQLBatchOperation(sb.toString(), paramLists);
	}

	/**
	 * Update by beanProperties.
	 * @param entities
	 *            the entities
	 * @return the sql batch operation
	 */
	@Override
	public SQLBatchOperation updateByBeanProperties(List<T> entities) {
		if (UPDATE_PROPERTIES == null) {
			throw new DbException("update properties can not empty!");
		}

		// givenColumns is false, so the first entity's null properties decide which columns are
		// left out.
		return updateProperties(entities, false, UPDATE_PROPERTIES);
	}

	/**
	 * Gets the from clause.
	 * @return the from clause
	 */
	@Override
	public String getFromClause() {
		return fromClause;
	}

	/**
	 * Puts newTableName in place of the table name after from, into or update in sql, so a column
	 * whose name contains the table name stays as it is.
	 */
	protected String replaceTableName(String sql, String newTableName) {
		return sql.replaceFirst("(?i)\\b(from|into|update) " + Pattern.quote(tableName) + "(?=\\s)", "$1 " + Matcher.quoteReplacement(newTableName));
	}

	/**
	 * Gets the table name.
	 * @return the table name
	 */
	@Override
	public String getTableName() {
		return tableName;
	}

	/**
	 * is entity cachable ?.
	 * @return true, if cachable
	 */
	@Override
	public boolean cachable() {
		return cachable;
	}

	/**
	 * Gets the entity class.
	 * @return the entity class
	 */
	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	/**
	 * Gets the mappings.
	 * @return the mappings
	 */
	@Override
	public Map<String, PropertyMapping> getMappings() {
		return mappings;
	}

	/**
	 * Gets the dialect.
	 * @return the dialect
	 */
	@Override
	public Dialect getDialect() {
		return dialect;
	}

	/**
	 * Gets the id columns.
	 */
	@Override
	public String[] getIdColumns() {
		return idColumns;
	}

	/**
	 * Gets the row mapper.
	 * @return the row mapper
	 */
	@Override
	public RowMapper<T> getRowMapper() {
		return rowMapper;
	}

	/**
	 * Gets the columns mappings.
	 * @return the columns mappings
	 */
	@Override
	public Map<String, PropertyMapping> getColumnsMappings() {
		return columnsMappings;
	}

	/**
	 * @param sort
	 *            sorting list
	 * @return SQLOperation
	 */
	@Override
	public SQLOperation selectAll(Sorting sort) {
		StringBuilder sb = new StringBuilder();
		dialect.selectAllBySorting(sb, this, sort);
		return new SQLOperation(sb.toString());
	}

	/**
	 * SELECT ALL WITH JPQL-LIKE QUERY CRITERIA.
	 * @param query
	 *            the query
	 * @return the SQL operation
	 */

	@Override
	public PageSupportSQLOperation selectAll(AbstractCriteriaQuery query) {

		StringBuilder queryString = new StringBuilder(64);
		StringBuilder allCountString = new StringBuilder(64);
		StringBuilder baseSql = new StringBuilder();

		List<Object> paramList = new ArrayList<Object>();
		// baseSql is shared by the data and count queries, so the one paramList binds both. The
		// count query gets no sorting.
		boolean appendAnd = false;
		for (CriterionOperator operator : query.getCriterionList()) {
			if (operator.getCriterion() != null) {
				if (!appendAnd) {
					baseSql.append(" WHERE ");
					appendAnd = true;
				} else {
					baseSql.append(operator.getOperator());
				}
				baseSql.append(operator.getCriterion().toSqlString(this));
				Object[] param = operator.getCriterion().getParameter(this);
				if (param != null) {
					for (Object object : param) {
						paramList.add(object);
					}
				}
			}
		}

		if (query.getCriterion().getSqlSelect() == null) {
			dialect.selectAll(queryString, this);
		} else {
			dialect.selectAll(queryString, this, query.getCriterion().getSqlSelect());
		}
		queryString.append(baseSql);
		dialect.sortingClauseIfRequired(queryString, this, query.getSort());

		dialect.count(allCountString, this);
		allCountString.append(baseSql);

		return new PageSupportSQLOperation(queryString.toString(), allCountString.toString(), paramList.toArray());

	}

	/**
	 * Query by criterion , it's two-phase queries .
	 * @param idSorting
	 *            the id sorting
	 * @param query
	 *            the query
	 * @return the page support sql operation
	 */

	@Override
	public PageSupportSQLOperation selectQBCAll(Sorting idSorting, AbstractCriteriaQuery query) {
		// Two-phase: an id query built from the criteria and idSorting is handed to the dialect
		// inside the full select. The count query reuses the same WHERE text and parameters.
		StringBuilder queryString = new StringBuilder(64);
		StringBuilder allCountString = new StringBuilder(64);
		StringBuilder queryIdString = new StringBuilder(64);
		StringBuilder baseSql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		boolean appendAnd = false;
		for (CriterionOperator operator : query.getCriterionList()) {
			if (operator.getCriterion() != null) {
				if (!appendAnd) {
					baseSql.append(" WHERE ");
					appendAnd = true;
				} else {
					baseSql.append(operator.getOperator());
				}
				baseSql.append(operator.getCriterion().toSqlString(this));
				Object[] param = operator.getCriterion().getParameter(this);
				if (param != null) {
					for (Object object : param) {
						paramList.add(object);
					}
				}
			}
		}
		dialect.selectId(queryIdString, this);
		queryIdString.append(baseSql);
		dialect.sortingClauseIfRequired(queryIdString, this, idSorting);
		// The literal $LIMIT marker is appended after the sorting and is not replaced in this
		// method.
		queryIdString.append("$LIMIT");
		if (query.getCriterion().getSqlSelect() == null) {
			dialect.selectAll(queryString, this, queryIdString, query.getSort());
		} else {
			dialect.selectAll(queryString, this, query.getCriterion().getSqlSelect(), queryIdString, query.getSort());
		}
		dialect.count(allCountString, this);
		allCountString.append(baseSql);

		return new PageSupportSQLOperation(queryString.toString(), allCountString.toString(), paramList.toArray());

	}

	/**
	 * Gets the id property.
	 * @return the id property
	 */
	public String getIdProperty() {
		return idProperty;
	}

	/**
	 * Gets the id properties.
	 * @return the id properties
	 */
	@Override
	public String[] getIdProperties() {
		return idProperties;
	}

	/**
	 * Gets the id operation.
	 * @return the id operation
	 */
	@Override
	public IdOperation<ID> getIdOperation() {
		return idOperation;
	}

	/**
	 * Fill id value.
	 * @param entity
	 *            the entity
	 * @return the iD
	 */
	@Override
	public abstract ID fillIdValue(T entity);

	/**
	 * Generate id.
	 * @param entity
	 *            the entity
	 * @return the serializable
	 */
	@Override
	public Serializable generateId(T entity) {
		return identifierGenerator.generate(this, entity);
	}

	/**
	 * Generate ids.
	 * @param entities
	 *            the entities
	 * @return the serializable[]
	 */
	@Override
	public Serializable[] generateIds(List entities) {
		return identifierGenerator.generate(this, entities);
	}

	/**
	 * Gets the column name.
	 * @param propertyName
	 *            the property name
	 * @return the column name
	 */
	@Override
	public String getColumnName(String propertyName) {
		// Falls back to composite id parts, which may be given with a prefix; a name found in
		// neither throws.
		PropertyMapping mapping = getPropertyMapping(propertyName);
		if (mapping == null) {
			mapping = getIdPropertyMappingWithPrefix(propertyName);
		}
		if (mapping == null) { // Mapping relationship not found
			throw new DbException("Not properties '" + propertyName + "' in class " + entityClass.getName());
		}
		return mapping.getColumnName();
	}

	/**
	 * Sets the properties.
	 * @param t
	 *            the t
	 * @param labelNamesAndTypes
	 *            the labelNamesAndTypes
	 * @param rs
	 *            the rs
	 * @param i
	 *            the i
	 * @param pm
	 *            the pm
	 * @throws DbException
	 *             the db exception
	 */
	private void setProperties(T t, LabelNamesAndTypes labelNamesAndTypes, ResultSet rs, int i, PropertyMapping pm)
			throws DbException {
		// Wraps any extraction or setter failure with the expected type and, when a value was
		// read, its actual class.
		Object value = null;
		try {
			value = handleProperties(labelNamesAndTypes, rs, i, pm);
			pm.set(t, value);
		} catch (Exception e) {
			StringBuilder desc = new StringBuilder(64);
			desc.append("Expected returnType = ").append(pm.getReturnType());
			if (value != null) {
				desc.append(", Actual type =").append(value.getClass().getName());
			}
			throw new DbException(desc.toString(), e);
		}
	}

	/**
	 * Same as the entity overload, but fills the composite ID object.
	 */
	private void setProperties(ID t, LabelNamesAndTypes labelNamesAndTypes, ResultSet rs, int i, PropertyMapping pm) {
		Object value = null;
		try {
			value = handleProperties(labelNamesAndTypes, rs, i, pm);
			pm.set(t, value);
		} catch (Exception e) {
			StringBuilder desc = new StringBuilder(64);
			desc.append("Expected returnType = ").append(pm.getReturnType());
			if (value != null) {
				desc.append(", Actual type =").append(value.getClass().getName());
			}
			throw new DbException(desc.toString(), e);
		}
	}

	/**
	 * Checks if p is primary key.
	 * @param propertyName
	 *            the propertyName
	 * @return true, if p is primary key
	 */
	protected boolean isPrimaryKey(String propertyName) {
		// Compares property names, not column names.
		for (String idProperty : idProperties) {
			if (idProperty.equals(propertyName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Find id value.
	 * @param entity
	 *            the entity
	 * @return the iD
	 */
	public ID findIdValue(T entity) {
		try {
			// Any failure while reading the id becomes a DbException.
			return entity.getId();
		} catch (Exception e) {
			throw new DbException("Can not load Id");
		}

	}

	/**
	 * get table name from the Table annotation, or else derived from the class name.
	 * 
	 * @param entityClass
	 * @return the table name
	 */
	private String getTableName(Class<?> entityClass) {
		String name = entityClass.getSimpleName();
		Table table = entityClass.getAnnotation(Table.class);
		// A non-empty Table name wins; otherwise the name is derived from the simple class name by
		// Utils.convertTableName.
		if (table != null && !"".equals(table.name())) {
			name = table.name();
		} else {
			name = Utils.convertTableName(name);
		}
		return name;
	}

	/**
	 * Without a Table annotation an entity counts as cachable. The constructor also requires the
	 * factory flag.
	 */
	private boolean getCachable(Class<?> entityClass) {
		Table table = entityClass.getAnnotation(Table.class);
		if (table != null) {
			return table.cachable();
		}
		return true;
	}

	/**
	 * Creates the id properties.
	 */
	protected String[] createIdProperties() {
		// Order follows the key set of the id mappings; createIdColumns keeps the same order, so
		// the two arrays pair by index.
		Set<String> keySet = idOperation.getMappings().keySet();
		String[] names = new String[keySet.size()];
		int i = 0;
		for (String property : keySet) {
			names[i++] = property;
		}
		return names;
	}

	/**
	 * Creates the id columns.
	 */
	protected String[] createIdColumns() {
		String[] idColumns = new String[idProperties.length];
		for (int i = 0; i < idColumns.length; i++) {
			idColumns[i] = idOperation.getPropertyMapping(idProperties[i]).getColumnName();
		}

		return idColumns;
	}

	/**
	 * Gets the resultSetExtractor.
	 * @param rowsExpected
	 *            the rowsExpected
	 * @return the resultSetExtractor
	 */
	@Override
	public ResultSetExtractor<List<?>> getResultSetExtractor(int rowsExpected) {
		return PojoResultSetExtractorFactory.getInstance().getResultSetExtractor(this, rowsExpected);
	}

	/**
	 * Gets the all columns clause.
	 * @return the all columns clause
	 */
	@Override
	public String getAllColumnsClause() {
		return allColumnsClause;
	}

	protected Object handleProperties(LabelNamesAndTypes labelNamesAndTypes, ResultSet rs, int i, PropertyMapping pm)
			throws Exception {
		int[] types = labelNamesAndTypes.getTypes();
		Object value;
		// java.sql.Types codes below BLOB, including ARRAY and the negative codes, go straight to
		// the mapping. CLOB, NCLOB and BLOB are converted by Utils. Any other code at or above
		// BLOB falls back to the mapping too.
		if (types[i] < Types.BLOB) {
			// Column indexes passed to JDBC are i + 1 because the ResultSet is 1-based.
			value = pm.extractResult(rs, i + 1);
		} else {
			if (types[i] == Types.CLOB || types[i] == Types.NCLOB) {
				value = Utils.handleClob(rs.getClob(i + 1));
			} else if (types[i] == Types.BLOB) {
				value = Utils.handleBlob(rs.getBlob(i + 1));
			} else {
				value = pm.extractResult(rs, i + 1);
			}
		}
		return value;
	}

	/**
	 * Gets the id class.
	 * @return the id class
	 */
	@Override
	public Class<ID> getIdClass() {
		return idClass;
	}

	/**
	 * Checks run in this order: nullability, then for strings maxLength, minLength and the
	 * pattern. A limit of 0 or below turns that check off. For example, maxLength 5 with "abcdef"
	 * (length 6) throws.
	 */
	protected Object afterCheckField(PropertyMapping pm, Object fieldValue, T entity) {
		if (!pm.isNullable() && fieldValue == null) {
			throw new DbException("Field '" + pm.getColumnName() + "' in Entity " + entity.getClass().getSimpleName() + " can not empty");
		}
		if (fieldValue != null) {
			// ---- 检测maxLength,minLength,pattern
			if (fieldValue instanceof String) {
				if (pm.maxLength() > 0 && ((String) fieldValue).length() > pm.maxLength()) {
					throw new DbException(
							fieldValue + " field '" + pm.getColumnName() + "' in Entity " + entity.getClass().getSimpleName() + " excess length " + pm.maxLength() + ", actual length " + ((String) fieldValue).length());
				}
				if (pm.minLength() > 0 && ((String) fieldValue).length() < pm.minLength()) {
					throw new DbException(
							fieldValue + " field '" + pm.getColumnName() + "' in Entity " + entity.getClass().getSimpleName() + " less length " + pm.minLength() + ", actual length " + ((String) fieldValue).length());
				}
				// String.matches must match the whole value, not just a part of it.
				if (StringUtils.isNotBlank(pm.test()) && !((String) fieldValue).matches(pm.test())) {
					throw new DbException(fieldValue + " field '" + pm.getColumnName() + "' in Entity " + entity.getClass().getSimpleName() + ", dismatch pattern " + pm.test());
				}
			}
		} else {
			if (StringUtils.isNotBlank(pm.defaultValue())) {
				return pm.defaultValue();
			}
		}

		return fieldValue;
	}

	/**
	 * Gets the pk column value .
	 * @return the pkColumnValue
	 */
	@Override
	public String getPkColumnValue() {
		return pkColumnValue;
	}

	/**
	 * Gets the generator type.
	 * @return the generatorType
	 */
	@Override
	public String getGeneratorType() {
		return generatorType;
	}

}
