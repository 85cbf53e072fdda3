/*
 * Builds insert and update SQL parameters for entities whose ID is a composite object split into
 * several key properties. The whole ID property is expanded into its parts: initProperties writes
 * one column per part, and the parameter builders read each part from entity.getId() through
 * idOperation's mappings. Inserts can be redirected to a dynamic table, taken first from the
 * entity itself and then from DynamicTableContextHolder. Update parameters put the non-key values
 * first and the key parts last, in idProperties order.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.dividetable.DynamicTableContextHolder;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.id.factory.IdentifierGeneratorFactory;
import cn.zalraria.jpaplus.support.GenericEntity;
import cn.zalraria.jpaplus.support.GenericEntityPO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CompositeIdEntityOperationImpl<T extends GenericEntity<ID>, ID extends Serializable> extends AbstractEntityOperation<T, ID> {

	public CompositeIdEntityOperationImpl(boolean embedded, EntityFactory entityFactory, Class<T> entityClass, Class<ID> idClass, Dialect dialect, IdentifierGeneratorFactory identifierGeneratorFactory) {
		super(embedded, entityFactory, entityClass, idClass, dialect, identifierGeneratorFactory);
	}

	@Override
	public Object[] findDetailIdValues(ID idValue) {
		Object[] idValueList = new Object[idProperties.length];
		int i = 0;
		for (String property : idProperties) {
			idValueList[i++] = idOperation.getPropertyMapping(property).get(idValue);
		}
		return idValueList;
	}

	@Override
	public Object[] findIdObjectValues(Object value) {
		// The cast to ID is unchecked, so a value of the wrong type fails inside a key getter
		// rather than at this cast.
		return findDetailIdValues((ID) value);
	}

	@Override
	public SQLOperation insertEntity(T entity) {
		// Table choice order: the entity's own dynamic table, then the holder's first table name
		// if it is non-empty, then the default SQL_INSERT.
		if (DynamicTableContextHolder.isStart()) {
			if (entity instanceof GenericEntityPO && ((GenericEntityPO) entity).getDynamicTable() != null) {
				return new SQLOperation(replaceTableName(SQL_INSERT, ((GenericEntityPO) entity).getDynamicTable()), parseParams(entity));
			}
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null && firstTableName.length() > 0) {
				return new SQLOperation(replaceTableName(SQL_INSERT, firstTableName), parseParams(entity));
			}
		}
		return new SQLOperation(SQL_INSERT, parseParams(entity));
	}

	@Override
	public SQLOperation insertEntity(T entity, String tableName) {
		// An explicit table name bypasses the dynamic-table context entirely.
		return new SQLOperation(replaceTableName(SQL_INSERT, tableName), parseParams(entity));
	}

	/**
	 * Produces one value per INSERT_PROPERTIES entry in the same order. A key part is read from
	 * entity.getId(), any other property from the entity itself, and every value goes through
	 * afterCheckField. A name with no mapping raises DbException.
	 */
	private Object[] parseParams(T entity) {
		Object[] params = new Object[INSERT_PROPERTIES.length];
		PropertyMapping pm = null;
		for (int i = 0; i < INSERT_PROPERTIES.length; i++) {
			String propertyName = INSERT_PROPERTIES[i];
			if (isPrimaryKey(propertyName)) {
				pm = getIdPropertyMapping(propertyName);
				if (pm == null) {
					throw new DbException("PropertyMapping not found by " + INSERT_PROPERTIES[i]);
				}
				params[i] = afterCheckField(pm, pm.get(entity.getId()), entity);
			} else {
				pm = getPropertyMapping(propertyName);
				if (pm == null) {
					throw new DbException("PropertyMapping not found by " + INSERT_PROPERTIES[i]);
				}
				params[i] = afterCheckField(pm, pm.get(entity), entity);
			}
		}
		return params;
	}

	@Override
	public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities) {
		if (DynamicTableContextHolder.isStart()) {
			// The first entity alone picks the table for the whole batch.
			S entity = entities.isEmpty() ? null : entities.get(0);
			// For an empty list the entity is null, the instanceof check fails, and only the
			// holder's table name can apply.
			if (entity instanceof GenericEntityPO && ((GenericEntityPO) entity).getDynamicTable() != null) {
				return new SQLBatchOperation(replaceTableName(SQL_INSERT, ((GenericEntityPO) entity).getDynamicTable()), parseParams(entities));
			}
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null && firstTableName.length() > 0) {
				return new SQLBatchOperation(replaceTableName(SQL_INSERT, firstTableName), parseParams(entities));
			}
		}
		return new SQLBatchOperation(SQL_INSERT, parseParams(entities));
	}

	/**
	 * Builds one parameter row per entity, each shaped exactly as the single-entity parseParams
	 * builds it; an empty list yields an empty list of rows.
	 */
	private <S extends T> List<Object[]> parseParams(List<S> entities) {
		List<Object[]> params = new ArrayList<Object[]>();
		PropertyMapping pm = null;
		for (T entity : entities) {
			Object[] param = new Object[INSERT_PROPERTIES.length];
			for (int i = 0; i < INSERT_PROPERTIES.length; i++) {
				String propertyName = INSERT_PROPERTIES[i];
				if (isPrimaryKey(propertyName)) {
					pm = getIdPropertyMapping(propertyName);
					if (pm == null) {
						throw new DbException("PropertyMapping not found by " + INSERT_PROPERTIES[i]);
					}
					param[i] = afterCheckField(pm, pm.get(entity.getId()), entity);
				} else {
					pm = getPropertyMapping(propertyName);
					if (pm == null) {
						throw new DbException("PropertyMapping not found by " + INSERT_PROPERTIES[i]);
					}
					param[i] = afterCheckField(pm, pm.get(entity), entity);
				}
			}
			params.add(param);
		}
		return params;
	}

	@Override
	public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities, String tableName) {
		return new SQLBatchOperation(replaceTableName(SQL_INSERT, tableName), parseParams(entities));
	}

	@Override
	public List<String> initProperties(StringBuilder sb) {
		String[] properties = mappings.keySet().toArray(new String[0]);
		List<String> insertableProperties = new LinkedList<String>();
		PropertyMapping pm = null;
		for (String property : properties) {
			pm = mappings.get(property);
			if (!pm.isInsertable() || pm.isTransient()) {
				continue;
			}

			if (property.equals(idProperty)) {
				for (String idPart : idProperties) {
					insertableProperties.add(idPart);
					sb.append(idOperation.getPropertyMapping(idPart).getColumnName()).append(',');
				}
			} else {
				insertableProperties.add(property);
				sb.append(pm.getColumnName()).append(',');
			}
		}
		return insertableProperties;
	}

	@Override
	public SQLOperation updateEntity(T entity) {
		return new SQLOperation(SQL_UPDATE_BY_ID, parseUpdateParams(entity));
	}

	/**
	 * Sizes the array as update properties plus key columns. For example, 3 update properties and
	 * 2 key columns give 5 slots: values in 0 to 2, key parts in 3 and 4. The key loop indexes
	 * idProperties up to getIdColumns().length, so the two must match. Key values skip
	 * afterCheckField.
	 */
	private Object[] parseUpdateParams(T entity) {
		int length = UPDATE_PROPERTIES.length;
		int idSize = getIdColumns().length;
		Object[] params = new Object[length + idSize];
		PropertyMapping pm = null;
		for (int i = 0; i < length; i++) {
			pm = getPropertyMapping(UPDATE_PROPERTIES[i]);
			params[i] = afterCheckField(pm, pm.get(entity), entity);
		}
		for (int i = 0; i < idSize; i++) {
			pm = getIdPropertyMapping(idProperties[i]);
			params[length + i] = pm.get(entity.getId());
		}
		return params;
	}

	@Override
	public SQLOperation updateEntity(T entity, String tableName) {
		return new SQLOperation(replaceTableName(SQL_UPDATE_BY_ID, tableName), parseUpdateParams(entity));
	}

	@Override
	public void updateEntity(T entity, Object[] params, int length, int idSize) {
		PropertyMapping pm = null;
		for (int i = 0; i < idSize; i++) {
			pm = getIdPropertyMapping(idProperties[i]);
			params[length + i] = pm.get(entity.getId());
		}
	}

	@Override
	public SQLOperation updateProperties(T entity, boolean ignoreNull, String... properties) {
		// The three overrides here only delegate to the inherited implementations, so they behave
		// exactly as the inherited ones do.
		return super.updateProperties(entity, ignoreNull, properties);
	}

	@Override
	public SQLBatchOperation updateByBeanProperties(List<T> entity) {
		return super.updateByBeanProperties(entity);
	}

	@Override
	public SQLBatchOperation updateProperties(List<T> entities, boolean givenColumns, String... properties) {
		return super.updateProperties(entities, givenColumns, properties);
	}

	@Override
	public ID fillIdValue(T entity) {
		return findIdValue(entity);
	}

	/**
	 * Leaves the entities untouched and always reports false for a list.
	 */
	@Override
	public <S extends T> boolean fillIdValue(List<S> entities) {
		return false;
	}

}
